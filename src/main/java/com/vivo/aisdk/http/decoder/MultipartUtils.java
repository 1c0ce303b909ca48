package com.vivo.aisdk.http.decoder;

import org.apache.commons.fileupload.ParameterParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * <p> A utility class for the handling of files transferred as a multipart
 * stream as part of a file upload or form post.</p>
 */
public class MultipartUtils {

    /**
     * <p> The HTTP content type header name.</p>
     */
    public static final String CONTENT_TYPE = "Content-type";

    /**
     * <p> The HTTP content disposition header name.</p>
     */
    public static final String CONTENT_DISPOSITION = "Content-disposition";

    /**
     * <p> The HTTP content length header name.</p>
     */
    public static final String CONTENT_LENGTH = "Content-length";

    /**
     * <p> The content disposition for form data.</p>
     */
    public static final String FORM_DATA = "form-data";

    /**
     * <p> The content disposition for an attachment.</p>
     */
    public static final String ATTACHMENT = "attachment";

    /**
     * <p> The prefix of multipart content types.</p>
     */
    public static final String MULTIPART_PREFIX = "multipart/";

    /**
     * <p> The multipart form data content type.</p>
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * <p> The multipart mixed content type.</p>
     */
    public static final String MULTIPART_MIXED = "multipart/mixed";

    /**
     * @deprecated No longer used.
     */
    @Deprecated
    public static final int BUFFER_SIZE = 1024;

    /**
     * Utility method for {@link #parseHeaders(String)}.
     *
     * @param headers String with all headers.
     * @param end Index at which the search for the line end starts.
     *
     * @return Index of the last character, before the indicator for the
     *   end of the header or parts header block.
     *
     * @throws IllegalStateException parsing headers results in unexpected
     *                               state.
     */
    public static int indexOfHeaderEnd(final String headers,
                                       final int end) throws IllegalStateException {
        // Scans from end for a CR immediately followed by LF; a lone CR is skipped. Example: "A:
        // b\r\n\r\n" with end 0 returns 4. Throws when no CRLF remains, so header text must end
        // with a blank line.
        int index = end;
        for (;;) {
            int offset = headers.indexOf('\r', index);
            // A CR at the last position has nothing after it and cannot start a CRLF.
            if (offset == -1  ||  offset + 1 >= headers.length()) {
                throw new IllegalStateException(
                        "Expected headers to be terminated by an empty line.");
            }
            if (headers.charAt(offset+1) == '\n') {
                return offset;
            }
            index = offset + 1;
        }
    }

    /**
     * Creates a new instance of {@link FileItemHeadersImpl}.
     *
     * @return The instances new instance.
     */
    protected static FileItemHeadersImpl newHeaders() {
        return new FileItemHeadersImpl();
    }

    /**
     * Retrieves the file name from the <code>Content-disposition</code>
     * header.
     *
     * @param headers The headers of the current part.
     *
     * @return The file name for the current <code>encapsulation</code>.
     */
    public static String getFileName(FileItemHeaders headers) {
        return parseFileName(headers.getHeader(CONTENT_DISPOSITION));
    }

    /**
     * Returns the given content-disposition headers file name.
     *
     * @param pContentDisposition The content-disposition headers value.
     * @return The file name
     */
    public static String parseFileName(final String pContentDisposition) {
        if (pContentDisposition != null) {
            final String cdl = pContentDisposition.toLowerCase(Locale.ENGLISH);
            // Only form-data and attachment dispositions are searched for a file name; any other
            // disposition yields null.
            if (cdl.startsWith(FORM_DATA)  ||  cdl.startsWith(ATTACHMENT)) {
                final ParameterParser parser = new ParameterParser();
                parser.setLowerCaseNames(true);
                final Map<String,String> params = parser.parse(pContentDisposition, ';');
                if (params.containsKey("filename")) {
                    String fileName = params.get("filename");
                    // A filename parameter with no value returns "" rather than null, so
                    // MultipartFormParser still stores the part as bytes.
                    return fileName != null ? fileName.trim() : "";
                }
            }
        }
        return null;
    }

    /**
     * Extracts the <code>boundary</code> parameter from the <code>Content-type</code> header.
     *
     * @param contentType Value of the <code>Content-type</code> header.
     *
     * @return The boundary, or null if the header is empty or has none.
     */
    public static String getBoundary(String contentType) {
        // A null or empty header yields null, which makes MultiPartConverter return null.
        if (contentType != null && !contentType.isEmpty()) {
            return extractParameter(contentType, "boundary");
        }
        return null;
    }

    /**
     * Parses the <code>header-part</code> and returns as key/value
     * pairs.
     *
     * <p> If there are multiple headers of the same names, the name
     * will map to a comma-separated list containing the values.
     *
     * @param headerPart The <code>header-part</code> of the current
     *                   <code>encapsulation</code>.
     *
     * @return A <code>Map</code> containing the parsed HTTP request headers.
     */
    @Deprecated
    protected Map<String, String> parseHeadersToMap(
            final String headerPart) {
        final FileItemHeaders headers = parseHeaders(headerPart);
        final Map<String, String> map = new HashMap<String, String>();
        for (final Iterator<String> iter = headers.getHeaderNames();  iter.hasNext();) {
            final String headerName = iter.next();
            final Iterator<String> iter2 = headers.getHeaderValues(headerName);
            // next() is called without hasNext() because every stored name has at least one value.
            final StringBuilder headerValue = new StringBuilder(iter2.next());
            while (iter2.hasNext()) {
                headerValue.append(",").append(iter2.next());
            }
            map.put(headerName, headerValue.toString());
        }
        return map;
    }

    /**
     * Retrieves the file name from the <code>Content-disposition</code> header.
     * 
     * @param headers A <code>Map</code> containing the HTTP request headers.
     *
     * @return The file name for the current <code>encapsulation</code> or null if field is not a file.
     */
    protected String getFileName(final Map<String, String> headers) {
        return parseFileName(getHeaderValue(headers, CONTENT_DISPOSITION));
    }

    /**
     * <p> Returns a header value as extracted from a {@link #parseHeadersToMap(String)}
     * classes map of headers.</p>
     *
     */
    @Deprecated
    protected final String getHeaderValue(Map<String, String> headers, String name) {
        return headers.get(name.toLowerCase(Locale.ENGLISH));
    }

    private long fileSizeMax = -1;

    public void setFileSizeMax(final long fileSizeMax){
        this.fileSizeMax = fileSizeMax;
    }

    public long getFileSizeMax() {
        return fileSizeMax;
    }

    private long partSizeMax = -1;

    public void setPartSizeMax(final long partSizeMax){
        this.partSizeMax = partSizeMax;
    }

    public long getPartSizeMax() {
        return partSizeMax;
    }

    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName){
        this.fieldName = fieldName;
    }

    public static String getFieldName( final FileItemHeaders headers) {
        return parseFieldName(headers.getHeader(CONTENT_DISPOSITION));
    }

    public static String parseFieldName(final String pContentDisposition) {
        String fieldName = null;
        // Unlike parseFileName, only form-data gives a field name. An attachment part gets null,
        // and MultipartFormParser drops it.
        if (pContentDisposition != null
                &&  pContentDisposition.toLowerCase(Locale.ENGLISH)
                .startsWith(FORM_DATA)) {
            final ParameterParser parser = new ParameterParser();
            parser.setLowerCaseNames(true);
            final Map<String,String> params = parser.parse(pContentDisposition, ';');
            fieldName = params.get("name");
            if (fieldName != null) {
                fieldName = fieldName.trim();
            }
        }
        return fieldName;
    }

    /**
     * Retrieves the field name from the <code>Content-disposition</code>
     * header.
     * 
     * @param headers A <code>Map</code> containing the HTTP request headers.
     * 
     * @return The field name for the current <code>encapsulation</code>.
     */
    @Deprecated
    protected String getFieldName(final Map<String, String> headers) {
        return parseFieldName(getHeaderValue(headers, CONTENT_DISPOSITION));
    }

    /**
     * Splits CRLF-terminated header lines up to the blank line. Lines starting with a space or tab
     * are folded into the previous header with one space. Example: "A: x\r\n  y\r\n\r\n" gives
     * header "a" with value "x y".
     */
    public static FileItemHeaders parseHeaders(final String headerPart) {
        final int len = headerPart.length();
        final FileItemHeadersImpl headers = newHeaders();
        int start = 0;
        for (;;) {
            final int end = indexOfHeaderEnd(headerPart, start);
            // start == end means the CRLF sits at the start of a line. That is the blank line
            // ending the block.
            if (start == end) {
                break;
            }
            final StringBuilder header = new StringBuilder(headerPart.substring(start, end));
            // Skips the two CRLF characters to reach the next line.
            start = end + 2;
            while (start < len) {
                int nonWs = start;
                while (nonWs < len) {
                    final char c = headerPart.charAt(nonWs);
                    if (c != ' ') {
                        if (c != '\t') {
                            break;
                        }
                    }
                    ++nonWs;
                }
                // A line not starting with a space or tab is a new header, so folding stops here.
                if (nonWs == start) {
                    break;
                }
                // continuation line found
                final int nextEnd = indexOfHeaderEnd(headerPart, nonWs);
                header.append(" ").append(headerPart.substring(nonWs, nextEnd));
                start = nextEnd + 2;
            }
            addHeaderLine(headers, header.toString());
        }
        return headers;
    }

    public static void addHeaderLine(final FileItemHeadersImpl headers, final String headerLine) {
        // Lines without a colon are dropped. The split is at the first colon, so "Host: a:80"
        // gives the value "a:80".
        final int idx = headerLine.indexOf(':');
        if (idx == -1) {
            // invalid header line
        } else {
            headers.addHeader(headerLine.substring(0, idx).trim(), headerLine.substring(headerLine.indexOf(':') + 1).trim());
        }
    }

    /**
     * Extracts the value of the specified parameter from the header.
     * e.g. Extracts the boundary from:
     *
     * <pre> multipart/form-data; boundary="myboundary"</pre>
     *
     * @param header The header specified
     * @param paramName The name of the parameter to extract e.g.
     *                  'boundary'
     *
     * @return The value of the specified parameter or null if it could not be found.
     */
    public static String extractParameter(final String header, final String paramName){
        if ( header == null || paramName == null ){
            return null;
        }
        final String[] parts = header.split(";");
        for (String part : parts) {
            final String trimmed = part.trim();
            // The match is a prefix test that ignores case, as parameter names do, so a parameter
            // whose name only begins with paramName also matches. A bare name gives null.
            if (trimmed.regionMatches(true, 0, paramName, 0, paramName.length())) {
                if (trimmed.length() == paramName.length()) {
                    return null;
                }
                // Cuts the name plus one separator character, then removes the outer quotes.
                // Example: boundary="abc" gives abc.
                return trimmed.substring(paramName.length() + 1)
                        .replaceAll("(^\")|(\"$)","")
                        .trim();
            }
        }
        return null;
    }

}
