/*
 * Builds a POST whose body is one file's contents, with the tag and headers from the base builder;
 * a file is required, and the media type falls back to application/octet-stream.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileRequestBuilder extends BaseRequestBuilder<PostFileRequestBuilder> {

    protected File mFile;

    @Override
    protected Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();

        if(mFile == null){
            throw new IllegalUseException("should invoke file() first");
        }

        if(mTag != null){
            builder.tag(mTag);
        }

        if(mHeaders != null){
            builder.headers(Headers.of(mHeaders));
        }

        // Reached only when mediaType(null) was called after file().
        if(mMediaType == null){
            mMediaType = MediaType.parse("application/octet-stream");
        }

        RequestBody body = RequestBody.create(mMediaType, mFile);
        return builder.url(mUrl)
                .post(body)
                .build();
    }


    public PostFileRequestBuilder file(File file){
        this.mFile = file;
        // Resets the media type on every call, so mediaType() only takes effect when called after
        // file(); the reverse order leaves octet-stream.
        this.mMediaType = MediaType.parse("application/octet-stream");
        return this;
    }

    public PostFileRequestBuilder mediaType(MediaType mediaType){
        this.mMediaType = mediaType;
        return this;
    }
}
