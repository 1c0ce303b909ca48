/*
 * Wraps one scene API call, built through Builder. It owns a SceneRequestBase that the dispatcher
 * sends to the service, and it maps the resulting ApiResponse to a result code and payload for the
 * AISdkApiCallback, posting the call on the main handler. The isCancel and isFinished flags let
 * only the first outcome reach the callback. Finishing notifies the listener, which lets the
 * dispatcher drop the timeout, and records a tracking event with start and end times. An optional
 * JsonConverter turns the response JSON into a typed result.
 */
package com.vivo.aisdk.scenesys.request;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.scenesys.converter.JsonConverter;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SceneApiRequest {
    private static final String TAG = "SceneApiRequest";
    private String mData;
    private AISdkApiCallback mCallback;
    private String mApiType;
    /**
     * -1 means unset; getAisdkApiType then derives the value from mApiType.
     */
    private int mAisdkApiType = -1;
    private JsonConverter mDataParser;
    private long mTimeout;
    private int mPriority;
    private boolean isCancel;
    private boolean isFinished;
    private SceneRequestBase mRequest;
    private IListener mListener;
    private final DataTrackParams.ApiRequestTrackEventParams mTrackParams;

    private SceneApiRequest(Builder builder) {
        this.mCallback = builder.callback;
        this.mData = builder.data;
        this.mApiType = builder.apiType;
        this.mAisdkApiType = builder.aisdkApiType;
        this.mTimeout = builder.timeout;
        this.mPriority = builder.priority;
        this.mDataParser = builder.dataParser;

        // The anonymous subclass feeds the service's reply back into onApiResponse, the same entry
        // point the dispatcher's timeout uses.
        mRequest = new SceneRequestBase(mData, mApiType, mTimeout, mPriority) {
            @Override
            public void onResponse(ApiResponse response) {
                onApiResponse(response);
            }
        };
        mTrackParams = new DataTrackParams.ApiRequestTrackEventParams();
        mTrackParams.setDataApiCode(mApiType);
        mTrackParams.setApiType(getAisdkApiType());
        // The start time is taken at construction, not at submission, so queue wait counts toward
        // the tracked duration.
        mTrackParams.setStartTime(System.currentTimeMillis());
    }

    /**
     * The error code is recorded before the stop check, so the tracking event sent by notifyFinish
     * carries it even when the result is dropped.
     */
    private void callback(final int code, String api, final Object data) {
        if (code != AISdkConstant.ResultCode.OK) {
            // 非正常结果，注意！
            mTrackParams.setErrorCode(code);
        }

        // Cancelled or already finished: finish once if that has not happened, then drop. For
        // example, a timeout response finishes the request first, so a real response arriving
        // afterwards returns here.
        if (!canContinue()) {
            if (!isFinished) {
                notifyFinish();
            }
            return;
        }

        // Finishing before posting means the dispatcher removes the timeout right away on the
        // worker thread, not after the main thread runs the callback.
        notifyFinish();

        LogUtils.d(TAG, "notifyErrorCallback api = " + api + ", code = " + code);
        SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked again because setCancel may be called after the post but
                // before the main thread runs it; the callback is then skipped.
                if (isCancel) {
                    LogUtils.i(TAG, "isCancel is true, stop");
                    if (!isFinished) {
                        notifyFinish();
                    }
                    return;
                }
                // The callback receives the aisdk api type rather than the string api type, and
                // null as the third argument.
                mCallback.onAiResult(code, getAisdkApiType(), null, data);
            }
        });
    }

    private boolean canContinue() {
        if (isCancel) {
            LogUtils.i(TAG, "isCancel is true, stop");
        } else if (isFinished) {
            LogUtils.i(TAG, "is finished, stop");
        } else {
            return true;
        }
        return false;
    }

    private void notifyFinish() {
        // The flag is set before the listener runs, so any response that arrives meanwhile is
        // already seen as finished by canContinue.
        isFinished = true;
        if (mListener != null) {
            mListener.onFinished(this);
        }
        mTrackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(mTrackParams.getMapParams());
    }

    int getAisdkApiType() {
        // Uses the explicit value from the builder unless it is still the -1 sentinel.
        return mAisdkApiType == -1 ?  SceneUtils.toAisdkApiType(mApiType) : mAisdkApiType;
    }

    String getApiType() {
        return mApiType;
    }

    SceneRequestBase getRequest() {
        return mRequest;
    }

    long getTimeout() {
        return mTimeout;
    }

    /**
     * Maps the outcome as follows: null gives NO_RESULT; a non-OK code is passed on with the
     * message as data; OK data is parsed as JSON. The JSON then goes through mDataParser, where a
     * null conversion becomes SDK_ERROR, or is passed on as a raw JSONObject when there is no
     * parser. Malformed JSON gives SDK_ERROR.
     */
    void onApiResponse(ApiResponse response) {
        LogUtils.d("onApiResponse " + response);
        if (response == null) {
            callback(AISdkConstant.ResultCode.NO_RESULT, mApiType, null);
            return;
        }

        if (response.getCode() != AISdkConstant.ResultCode.OK) {
            callback(response.getCode(), mApiType, response.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response.getData());
            if (mDataParser != null) {
                Object sceneResult = mDataParser.convert(jsonObject);
                if (sceneResult != null) {
                    callback(response.getCode(), mApiType, sceneResult);
                } else {
                    callback(AISdkConstant.ResultCode.SDK_ERROR, mApiType, null);
                }
            } else {
                callback(response.getCode(), mApiType, jsonObject);
            }

        } catch (JSONException e) {
            LogUtils.i(TAG, "onResponse, parse data error " + e.getMessage());
            callback(AISdkConstant.ResultCode.SDK_ERROR, mApiType, null);
        }

    }

    /**
     * Also flags the inner request, which the service client can check. A later response then only
     * finishes the request and never calls back.
     */
    public void setCancel() {
        isCancel = true;
        mRequest.setCancel(true);
    }

    void setListener(IListener listener) {
        mListener = listener;
    }

    public static class Builder {
        /**
         * 10 seconds in milliseconds; passing 0 to timeout disables timeout checks in the
         * dispatcher.
         */
        private static final long DEFAULT_TIMEOUT = 10_000L;
        private AISdkApiCallback callback;
        private String data;
        private String apiType;
        private long timeout = DEFAULT_TIMEOUT;
        private int priority;
        private int aisdkApiType = -1;
        private JsonConverter dataParser;

        public Builder() {
            // do nothing
        }

        public Builder aisdkApiType(int aisdkApiType) {
            this.aisdkApiType = aisdkApiType;
            return this;
        }

        public Builder apiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public SceneApiRequest build() {
            // callback is the only required field, because results are always delivered through
            // it.
            if (callback == null) {
                throw new IllegalUseException("callback should not be null!!");
            }
            return new SceneApiRequest(this);
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder dataParser(JsonConverter dataParser) {
            this.dataParser = dataParser;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * @param timeout 单次请求的超时时间，默认10秒，0 表示不检测超时
         * @return builder
         */
        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }
    }

    /**
     * Implemented by RequestDispatcher so it can remove the pending timeout when a request
     * completes.
     */
    public interface IListener {
        void onFinished(SceneApiRequest request);
    }
}
