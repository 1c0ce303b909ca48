/*
 * Turns the base builder's URL, params, tag and headers into an OkHttp GET request.
 */
package com.vivo.aisdk.http.builder;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET whose params go in the query string.
 */
public class GetRequestBuilder extends BaseRequestBuilder<GetRequestBuilder> {
    @Override
    protected Request doBuildRequest() {
        // HttpUrl.get throws IllegalArgumentException on an unparseable URL.
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // Each param is appended and percent-encoded, so {q: "a b"} adds ?q=a%20b; the
                // order follows the map's iteration.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        return builder.url(url.build()).get().build();
    }
}
