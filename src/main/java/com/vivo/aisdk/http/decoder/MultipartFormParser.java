/*
 * Splits a multipart stream into a map from each part's form-data field name to its content, using
 * the commons-fileupload MultipartStream with the given boundary bytes. The input stream is closed
 * before the method returns or throws.
 */
package com.vivo.aisdk.http.decoder;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * mulit-part form parser
 */
public class MultipartFormParser {

    /**
     * 解析MultipartForm数据
     */
    public static Map<String, Object> parseMultipart(InputStream requestContent,
            byte[] bytes) throws IOException {
        // A repeated field name keeps only the value of its last part, because put replaces the
        // earlier one.
        Map<String, Object> resultData = new HashMap<String, Object>();

        MultipartStream multipartStream = new MultipartStream(requestContent,
                bytes);
        boolean nextPart = false;
        try{
            // Returns false when the first boundary is not found, which leaves the map empty.
            nextPart = multipartStream.skipPreamble();
            while (nextPart) {
                //parse the headers line
                FileItemHeaders headers = MultipartUtils.parseHeaders(multipartStream.readHeaders());
                String _fileName = MultipartUtils.getFileName(headers);
                String fieldName = MultipartUtils.getFieldName(headers);

                //read the multipart stream body
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Every body is read, even for parts dropped below, so that readBoundary starts at
                // the next boundary.
                multipartStream.readBodyData(output);
                //when the param is file,must be processed individually
                if (fieldName != null) {
                    // A filename parameter, even an empty one, makes the value a byte array;
                    // otherwise the bytes are decoded as UTF-8.
                    if (_fileName == null) {//no file key must is string value
                        resultData.put(fieldName,new String(output.toByteArray(),"UTF-8"));
                    } else { //the file must write byte array
                        resultData.put(fieldName,output.toByteArray());
                    }
                }
                nextPart = multipartStream.readBoundary();
            }
        }finally {
            if(null != requestContent){
                try{
                    // A failure to close is only printed, so it never replaces the result or an
                    // earlier exception.
                    requestContent.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return resultData;
    }
}
