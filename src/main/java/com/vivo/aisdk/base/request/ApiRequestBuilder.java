/*
 * Holds the settings every API request shares, set by a module's subclass before its build makes
 * the ApiRequest; string parameters and mixed-type parameters live in separate maps.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;

import java.util.Map;

/**
 * What an ApiRequest is made of; each module's builder fills it and builds its request.
 */
public abstract class ApiRequestBuilder {
    protected int mApiType;
    /** The handler whose looper gets the results. */
    protected Handler mResponseHandler;
    protected AISdkApiCallback mCallback;
    protected long mTimeout;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;

    public abstract ApiRequest build();
}
