/*
 * Builds a multipart/form-data POST from a map whose value types choose each part: a string
 * becomes a field, a file or byte array becomes a JPEG-typed file part, and a string array repeats
 * the field once per element. Values of any other type add no part.
 */
package com.vivo.aisdk.http.builder;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostMultiPartRequestBuilder extends BaseRequestBuilder<PostMultiPartRequestBuilder> {

    protected Map<String, Object> mMultiParams;

    @Override
    protected Request doBuildRequest() {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if(mMultiParams != null){
            for(Map.Entry<String, Object> entry : mMultiParams.entrySet()){
                Object o = entry.getValue();
                if(o instanceof String){
                    builder.addFormDataPart(entry.getKey(), (String) o);
                }else if(o instanceof File){
                    File file = (File) o;
                    // Every file is sent as image/jpeg under its own file name, whatever its real
                    // content.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file));
                }else if(o instanceof byte[]){
                    // Byte arrays get the fixed file name image.jpg.
                    builder.addFormDataPart(entry.getKey(), "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), (byte[]) o));
                }else if(o instanceof String[]){
                    String[] array = (String[]) o;
                    // For example {"a","b"} under key k adds two fields both named k, so the
                    // server sees k twice.
                    for(int i = 0; i < array.length; i++){
                        builder.addFormDataPart(entry.getKey(), array[i]);
                    }
                }
            }
        }

        // OkHttp's multipart builder throws when it has no parts, so a null or empty map, or one
        // holding only other value types, fails here.
        MultipartBody body = builder.build();
        Request.Builder request = new Request.Builder();
        if(mTag != null){
            request.tag(mTag);
        }
        if(mHeaders != null){
            request.headers(Headers.of(mHeaders));
        }
        return request.url(mUrl)
                .post(body)
                .build();
    }

    public PostMultiPartRequestBuilder multiParams(Map<String, Object> params){
        this.mMultiParams = params;
        return this;
    }
}
