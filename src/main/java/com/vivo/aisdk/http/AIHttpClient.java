/*
 * Lazily built singleton that owns one shared OkHttpClient, plus static factories that return a
 * fresh request builder on every call. The holder class defers construction until getInstance
 * first runs. The constructor builds the client with a connect timeout and no retry after a
 * connection failure.
 */
package com.vivo.aisdk.http;

import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostFileRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.builder.PostStringRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AIHttpClient {
    /**
     * Milliseconds: 10 * 1000 = 10 000 ms, or 10 s. Only the connect timeout uses it, so read and
     * write timeouts keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private static class SingletonHolder {
        private static AIHttpClient INSTANCE = new AIHttpClient();
    }

    public static AIHttpClient getInstance() {
        return AIHttpClient.SingletonHolder.INSTANCE;
    }

    /**
     * Static but filled by the private constructor; getOkHttpClient is an instance method, so
     * obtaining the instance first guarantees this is set.
     */
    private static OkHttpClient sOkHttpClient;

    private AIHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        sOkHttpClient = builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    public static GetRequestBuilder get()
    {
        return new GetRequestBuilder();
    }

    public static PostStringRequestBuilder postString()
    {
        return new PostStringRequestBuilder();
    }

    public static PostParamsRequestBuilder post()
    {
        return new PostParamsRequestBuilder();
    }

    public static PostFileRequestBuilder postFile()
    {
        return new PostFileRequestBuilder();
    }

    public static PostMultiPartRequestBuilder postMultiPart()
    {
        return new PostMultiPartRequestBuilder();
    }
}
