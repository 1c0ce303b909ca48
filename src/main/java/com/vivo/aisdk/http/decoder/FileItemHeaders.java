/*
 * Read access to one multipart part's headers: by first value, by all names, or by all values of
 * one name.
 */
package com.vivo.aisdk.http.decoder;

import java.util.Iterator;

/**
 * The headers of one part of a multipart body.
 */
public interface FileItemHeaders {
    /** The first value of the header, or null. */
    String getHeader(String name);

    Iterator<String> getHeaderNames();

    Iterator<String> getHeaderValues(String name);
}
