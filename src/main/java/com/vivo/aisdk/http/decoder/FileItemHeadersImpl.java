package com.vivo.aisdk.http.decoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Default implementation of the {@link FileItemHeaders} interface.
 *
 */
public class FileItemHeadersImpl implements FileItemHeaders, Serializable {

    /**
     * Serial version UID, being used, if deserializing an instance.
     */
    private static final long serialVersionUID = -4455695752627032559L;

    /**
     * Mapping of {@link java.lang.String} keys to {@link java.lang.String}
     * objects. The key is the name of the header item, converted to
     * lower case for a case-insensitive comparison. The value may be
     * created by more than one header with the same name. In that
     * case, the map contains a list of header
     * values.
     */
    private final Map<String, List<String>> headerNameToValueListMap =
            new LinkedHashMap<String, List<String>>();

    /**
     * Method to get header values according to the specified header name.
     *
     * <p> The current implementation returns the first header value
     * for a name.
     *
     * @param name Name of the header value to be returned.
     *
     * @return String containing the value of the specified header,
     * or null if the specified header was not found.
     */
    @Override
    public String getHeader(String name) {
        /**
         * We use all lower case for the header name internally,
         * because HTTP headers are not case sensitive.
         */
        name = name.toLowerCase(Locale.ENGLISH);

        List<String> headerValueList =
                headerNameToValueListMap.get(name);
        if (null == headerValueList) {
            return null;
        }
        // A stored list is never empty, because addHeader creates it and adds a value in the same
        // call. get(0) is therefore the first value added for the name.
        return headerValueList.get(0);
    }

    /**
     * Method to return an {@link java.util.Iterator} of header
     * names.
     *
     * @return An {@link java.util.Iterator}, providing access to
     * the header names.
     */
    @Override
    public Iterator<String> getHeaderNames() {
        // Names come back lower-cased and in first-insertion order, since the map is a
        // LinkedHashMap.
        return headerNameToValueListMap.keySet().iterator();
    }

    /**
     * <p> Method to add header values based on name.
     *
     * @param name  Header name.
     * @param value Header value.
     */
    public synchronized void addHeader(String name, String value) {
        /**
         * We use all lower case for the header name internally,
         * because HTTP headers are not case sensitive.
         */
        name = name.toLowerCase(Locale.ENGLISH);

        // Only this method is synchronized; the getters read the map without the lock. Fill the
        // headers before sharing the instance.
        List<String> headerValueList =
                headerNameToValueListMap.get(name);

        if (null == headerValueList) {
            headerValueList = new ArrayList<String>();

            headerNameToValueListMap.put(name, headerValueList);
        }

        // Values are appended, never replaced. Adding "A" then "a" gives two values under "a".
        headerValueList.add(value);
    }

    /**
     * Method to return an {@link java.util.Iterator} of header
     * values for the specified header name.
     *
     * <p> The current implementation returns one ore more values
     * for a name.
     *
     * @param name Name of the header to be returned.
     * @return An {@link java.util.Iterator}, providing access to
     * the header values.
     */
    @Override
    public Iterator<String> getHeaderValues(String name) {
        /**
         * We use all lower case for the header name internally,
         * because HTTP headers are not case sensitive.
         */
        name = name.toLowerCase(Locale.ENGLISH);

        List<String> headerValueList =
                headerNameToValueListMap.get(name);
        if (null == headerValueList) {
            // An unknown name yields an empty iterator rather than null, unlike getHeader.
            headerValueList = Collections.emptyList();
        }
        return headerValueList.iterator();
    }
}
