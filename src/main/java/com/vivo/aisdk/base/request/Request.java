/*
 * Holds the positional arguments, callback, timeout, stats and id of one request. It is itself an
 * AISdkCallback, so it can be passed where a callback is expected. It forwards success and error
 * results to the wrapped callback and ignores them when none is set. Cancel is only a flag for
 * whoever checks isCancel.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.model.CloudApiStat;
import com.vivo.aisdk.model.LocalApiStat;

/**
 * Request 代表着请求，包含请求执行过程中所需的参数和回调等信息
 */
public class Request implements AISdkCallback {
    protected int mApiType;
    protected boolean mIsCancel;
    protected AISdkCallback mCallback;
    /**
     * 本次请求的统计信息
     */
    protected ApiStat mApiStat;
    /**
     * 采用可变参数，其实就是用对象数组的方式传递参数而已
     */
    protected Object[] mData;
    protected long mTimeout;
    protected String requestId;

    public Request(AISdkCallback<?> callback, long timeout, Object... data) {
        // Without an api type the request uses -1.
        this(-1, callback, timeout, data);
    }

    public Request(int apiType, AISdkCallback<?> callback, long timeout, Object... data) {
        mApiType = apiType;
        // The varargs array is kept as given; getData(index, cls) reads it by position.
        mData = data;
        mCallback = callback;
        mTimeout = timeout;
    }

    @Override
    public void onSuccess(Object response) {
        // A missing callback silently drops the result.
        if (getCallback() == null) {
            return;
        }
        getCallback().onSuccess(response);
    }

    @Override
    public void onError(int errCode) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onError(errCode);
    }

    public int getApiType() {
        return mApiType;
    }

    public Object[] getData() {
        return mData;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public AISdkCallback getCallback() {
        return mCallback;
    }

    public ApiStat getApiStat() {
        return mApiStat;
    }

    public void setApiStat(ApiStat apiStat) {
        mApiStat = apiStat;
    }

    public void setCancel() {
        // Only sets the flag; no work is stopped here.
        mIsCancel = true;
    }

    public <T> T getData(int index, Class<T> cls) {
        // Returns null for a missing array, an out-of-range index, a null slot or a wrong type,
        // e.g. with data ("a", 3), getData(1, String.class) is null and getData(1, Integer.class)
        // is 3. The index must not be negative.
        if (cls == null || mData == null || mData.length <= index || mData[index] == null) {
            return null;
        }
        Object obj = mData[index];
        if (cls.isAssignableFrom(obj.getClass())) {
            return (T) obj;
        }
        return null;
    }

    public LocalApiStat getLocalApiStat() {
        // Stats stay null until setApiStat is called.
        if (mApiStat == null) {
            return null;
        }
        return mApiStat.getLocalStat();
    }

    public CloudApiStat getCloudApiStat() {
        if (mApiStat == null) {
            return null;
        }
        return mApiStat.getCloudStat();
    }

    public void timeout(long timeout) {
        this.mTimeout = timeout;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
