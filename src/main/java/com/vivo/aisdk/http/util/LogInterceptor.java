/*
 * Logs a line before and after each call at debug level, so LogUtils prints them only when DEBUG
 * or VERBOSE is set.
 */
package com.vivo.aisdk.http.util;

import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer under the caller's tag: method, URL, status and time taken.
 */
public class LogInterceptor implements Interceptor {
    private final String tag;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d(tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        // If proceed throws, the exception passes on and no answer line is logged.
        Response response = chain.proceed(request);
        LogUtils.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
