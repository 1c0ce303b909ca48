/*
 * Turns the base builder's URL, params, tag and headers into an OkHttp form POST.
 */
package com.vivo.aisdk.http.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * A POST whose params go in a form body.
 */
public class PostParamsRequestBuilder extends BaseRequestBuilder<PostParamsRequestBuilder> {
    @Override
    protected Request doBuildRequest() {
        // With no params the POST still goes out, with an empty form body.
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // Fields keep the map's iteration order, so {a: "1", b: "2"} in that order gives
                // the body a=1&b=2.
                form.add(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        return builder.url(mUrl).post(form.build()).build();
    }
}
