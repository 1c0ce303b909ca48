/*
 * Converts an OkHttp Response into the caller's typed result, reporting read failures as
 * IOException.
 */
package com.vivo.aisdk.http.convert;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an HTTP answer into the caller's result.
 */
public interface IConverter<T> {
    T convert(Response response) throws IOException;
}
