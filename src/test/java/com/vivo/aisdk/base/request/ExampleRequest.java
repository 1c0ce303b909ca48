/*
 * Gives tests a concrete request built on the SDK's ApiRequest base. The builder fills the base's
 * protected fields, sending responses through a main-looper handler with an empty params map, and
 * adds an answer text and a work delay. doWork waits for the delay and then reports the answer as
 * a success. With no answer it reports nothing, so only the timeout path, through onTimeout, can
 * end the request.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkConstant;

import java.util.HashMap;

/**
 * The library's example request: it answers its text after a delay, or never when it has none,
 * and reports a timeout as SDK_ERROR_TIMEOUT. Results come on the main looper.
 */
public final class ExampleRequest extends ApiRequest {
    private final String answer;
    private final long workMillis;

    private ExampleRequest(Builder builder) {
        super(builder);
        answer = builder.answer;
        workMillis = builder.workMillis;
    }

    public static final class Builder extends ApiRequestBuilder {
        private final String answer;
        private final long workMillis;

        public Builder(int apiType, AISdkApiCallback callback, long timeout, String answer, long workMillis) {
            mApiType = apiType;
            // Results are posted to the main looper, so a test has to let that looper run before
            // it can see them.
            mResponseHandler = new Handler(Looper.getMainLooper());
            mCallback = callback;
            mTimeout = timeout;
            mParams = new HashMap<>();
            this.answer = answer;
            this.workMillis = workMillis;
        }

        @Override
        public ExampleRequest build() {
            return new ExampleRequest(this);
        }
    }

    @Override
    protected void doWork() {
        if (answer != null) {
            // SystemClock.sleep blocks the calling thread for the whole delay, so a delay longer
            // than the timeout makes the success race the timeout error.
            SystemClock.sleep(workMillis);
            notifySuccessCallback(answer);
        }
    }

    @Override
    protected void notifyRequestCancel() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onTimeout() {
        notifyErrorCallback(AISdkConstant.ResultCode.SDK_ERROR_TIMEOUT);
    }
}
