/*
 * Builds a POST whose body is a string; content is required, and the media type defaults to UTF-8
 * plain text.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequestBuilder extends BaseRequestBuilder<PostStringRequestBuilder> {

    /**
     * Leaves the media type untouched, so calling it after jsonString() keeps the JSON type.
     */
    public PostStringRequestBuilder content(String content){
        this.mContent = content;
        return this;
    }

    @Override
    protected Request doBuildRequest() {
        if(mContent == null){
            throw new IllegalUseException("PostStringRequestBuilder content should not be null");
        }

        // Applies only when neither jsonString() nor a non-null mediaType() set a type.
        if(mMediaType == null){
            mMediaType = MEDIA_TYPE_PLAIN;
        }

        Request.Builder builder = new Request.Builder();

        if(mTag != null){
            builder.tag(mTag);
        }

        if(mHeaders != null){
            builder.headers(Headers.of(mHeaders));
        }

        // Logs the full body at debug level before it is sent.
        LogUtils.d("MediaType = " + mMediaType + ", mContent = " + mContent);
        RequestBody body = RequestBody.create(mMediaType, mContent);
        return builder.url(mUrl).post(body).build();
    }

    public PostStringRequestBuilder jsonString(String jsonString){
        this.mMediaType = MEDIA_TYPE_JSON;
        this.mContent = jsonString;
        return this;
    }

    /**
     * Calling it after jsonString() replaces the JSON type.
     */
    public PostStringRequestBuilder mediaType(MediaType mediaType){
        this.mMediaType = mediaType;
        return this;
    }
}
