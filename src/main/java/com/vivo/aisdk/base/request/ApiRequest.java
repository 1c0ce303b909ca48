/*
 * Runs one SDK request on a single shared background thread and hands at most one result to the
 * caller's callback. start() queues a start message, plus a delayed timeout message when a timeout
 * is set, on the worker handler. handleMessage then calls the subclass's doWork() or onTimeout().
 * Subclasses report through the notifySuccessCallback variants or notifyErrorCallback. These
 * either call the callback inline, when the response handler uses the worker looper, or post to
 * the response handler and recheck state there. notifyFinish marks the request done once, drops
 * pending worker messages and tells the finish listener, so checkContinue rejects any later
 * result.
 */
package com.vivo.aisdk.base.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.response.ApiResponse2;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 所有接口请求的基类统一继承自本类
 */
public abstract class ApiRequest implements Handler.Callback {
    protected static final int MSG_BASE = 0;
    /**
     * 超时，这里的超时表示整个请求链路的超时，而不是某次网络的超时。
     */
    protected static final int MSG_TIMEOUT = MSG_BASE + 1;
    protected static final int MSG_START = MSG_BASE + 2;
    /**
     * Shared by every instance and started in the static block, so the doWork and onTimeout calls
     * of all requests run one at a time on this single looper.
     */
    protected static final HandlerThread mRequestThread = new HandlerThread("AISdk-RequestThread");

    static {
        mRequestThread.start();
    }

    /**
     * Volatile because setCancel can be called from a thread other than the worker thread that
     * reads it.
     */
    protected volatile boolean mIsCancel = false;
    protected int mApiType;
    protected ApiStat mApiStat;
    protected String mLogTag;
    protected String mRequestId;
    /**
     * Set once, inside notifyFinish, and read by checkContinue on both the worker thread and the
     * response thread.
     */
    protected volatile boolean mHasFinish;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    // 结果回调线程
    protected Handler mResponseHandler;
    // 工作线程
    protected Handler mRequestHandler;
    protected AISdkApiCallback mCallback;
    // 超时处理
    protected long mTimeout;
    //统计时长
    protected long startTime;
    protected IRequestFinish mFinishListener;

    protected ApiRequest(ApiRequestBuilder builder) {
        mApiType = builder.mApiType;
        mResponseHandler = builder.mResponseHandler;
        mCallback = builder.mCallback;
        mRequestHandler = new Handler(mRequestThread.getLooper(), this);
        mTimeout = builder.mTimeout;

        mParams = builder.mParams;
        mMultiParams = builder.mMultiParams;

        // The id in mParams wins over the one in mMultiParams; a value in mMultiParams must be a
        // String or the cast throws.
        if (mParams != null && mParams.containsKey(AISdkConstant.PARAMS.KEY_REQUEST_ID)) {
            mRequestId = mParams.get(AISdkConstant.PARAMS.KEY_REQUEST_ID);
        } else if (mMultiParams != null && mMultiParams.containsKey(AISdkConstant.PARAMS.KEY_REQUEST_ID)) {
            mRequestId = (String) mMultiParams.get(AISdkConstant.PARAMS.KEY_REQUEST_ID);
        }
        // An id that is present but empty still gets a random UUID; it does not fall back to
        // mMultiParams, e.g. mParams holding an empty requestId yields a fresh UUID.
        if (mRequestId == null || TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }

        mLogTag = this.getClass().getSimpleName();
        LogUtils.d(mLogTag, "request Timeout = " + mTimeout);
        mApiStat = new ApiStat();
        mApiStat.setApiType(mApiType);
        // Timing starts at construction, so the total reported by getApiStat includes any wait
        // before start() runs.
        startTime = System.currentTimeMillis();
    }

    /**
     * 检查是否需要继续调用下一步逻辑
     *
     * @return true if is ok to be continued
     * false otherwise
     */
    protected boolean checkContinue() {
        // Cancel and a missing callback both finish the request so resources are released. An
        // already finished request only returns false, because notifyFinish has already run.
        if (isCancel()) {
            LogUtils.d(mLogTag, "the request has been cancel, return!");
            notifyFinish();
            return false;
        }
        if (mCallback == null) {
            LogUtils.d(mLogTag, "callback is null, return!");
            notifyFinish();
            return false;
        }
        if (mHasFinish) {
            LogUtils.d(mLogTag, "the request has finished, return!");
            return false;
        }
        return true;
    }

    /**
     * 真正执行请求的入口
     */
    protected abstract void doWork();

    /**
     * 当前请求被取消时，调用这个方法
     * 子类需要实现这个方法并进行相应的取消动作
     */
    protected abstract void notifyRequestCancel();

    //直接回调结果，不拼接requestId
    protected void notifySuccessCallbackNoRequestId(final String resultJson) {
        // Passes the string through unchanged, unlike notifySuccessCallback(String), which wraps
        // it in ApiResponse2 JSON with the request id.
        if (!checkContinue()) {
            return;
        }
        //已经在工作线程里面，直接
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            // The response handler runs on the shared worker looper, so the callback is called
            // right here on the current thread.
            mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), resultJson);
            notifyFinish();
            return;
        }

        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        // The check is repeated inside the Runnable because a cancel, timeout or other result can
        // land between posting and running.
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!checkContinue()) {
                    return;
                }

                mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), resultJson);
                notifyFinish();
            }
        });
    }

    protected void notifySuccessCallback(final String body) {
        if (!checkContinue()) {
            return;
        }
        // The body is wrapped with the request id, e.g. body "[1,2]" becomes
        // {"data":[1,2],"requestId":"<id>"} when delivered.
        final ApiResponse2 response = new ApiResponse2();
        response.setRequestId(mRequestId);
        response.setBody(body);

        //已经在工作线程里面，直接
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response.toString());
            notifyFinish();
            return;
        }

        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!checkContinue()) {
                    return;
                }

                mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response.toString());
                notifyFinish();
            }
        });
    }


    protected void notifySuccessCallback(final byte[] response) {
        if (!checkContinue()) {
            return;
        }

        //已经在工作线程里面，直接
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response);
            notifyFinish();
            return;
        }

        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!checkContinue()) {
                    return;
                }

                mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response);
                notifyFinish();
            }
        });
    }

    protected void notifySuccessCallback(final Bitmap response) {
        // Logged before the check, so this line also appears for a result that is then dropped.
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);

        if (!checkContinue()) {
            return;
        }
        //已经在工作线程里面，直接
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response);
            notifyFinish();
            return;
        }

        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!checkContinue()) {
                    return;
                }

                mCallback.onAiResult(AISdkConstant.ResultCode.OK, mApiType, getApiStat(), response);
                notifyFinish();
            }
        });
    }

    /**
     * 当请求完成的时候(不管成功与否)都会被调用
     */
    protected abstract void onFinish();

    protected void notifyErrorCallback(final int errCode) {
        if (!checkContinue()) {
            return;
        }

        //已经在工作线程了，直接回调
        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            // Inline path used when the response handler shares the worker looper.
            mCallback.onAiResult(errCode, mApiType, getApiStat());
            notifyFinish();
            return;
        }

        LogUtils.d(mLogTag, "notifyErrorCallback api = " + mApiType + ", requestId = " + mRequestId);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }

                // The posted path passes the request id along with the error code.
                mCallback.onAiResult(errCode, mApiType, getApiStat(), mRequestId);
                notifyFinish();
            }
        });
    }

    /**
     * 当任务超时的时候被调用，子类需要处理一下超时后需要处理的事情，比如设置cancel等
     */
    protected abstract void onTimeout();

    /**
     * 在原超时时间基础上延长超时
     */
    protected void extendTimeout() {
        // Only a live request is extended. The pending timeout is replaced by one firing mTimeout
        // + 10000 ms from now, e.g. 5000 ms becomes 15 s from this call. With mTimeout 0, a 10 s
        // timeout is created where none existed.
        if (checkContinue()) {
            // 清除超时处理
            mRequestHandler.removeMessages(MSG_TIMEOUT);
            // 重新设置超时
            mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout + 10000L);
            LogUtils.d("try to extend timeout");
        }
    }

    public void setCancel() {
        // The flag is set before the subclass cancel runs, so checkContinue from either thread
        // then finishes the request and drops results.
        mIsCancel = true;
        notifyRequestCancel();
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    /**
     * 请求完成，释放资源
     */
    protected synchronized void notifyFinish() {
        // synchronized plus the flag make the body run once even when the worker and response
        // threads race. Clearing the handler drops a still-pending timeout or start message, and
        // onFinish runs before the listener is told.
        if (!mHasFinish) {
            mHasFinish = true;
            onFinish();
            //先清空一下这个handler
            mRequestHandler.removeCallbacksAndMessages(null);
            if (mFinishListener != null) {
                mFinishListener.onFinish(this);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any exception from doWork or onTimeout becomes an UNEXPECTED_ERROR callback instead of
        // escaping the looper; returning true marks the message handled.
        try {
            switch (msg.what) {
                case MSG_START:
                    if (checkContinue()) {
                        doWork();
                    }
                    break;
                case MSG_TIMEOUT:
                    // No checkContinue here; notifyFinish removes this message, so it normally
                    // fires only while the request is still live.
                    onTimeout();
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
            notifyErrorCallback(AISdkConstant.ResultCode.UNEXPECTED_ERROR);
        }
        return true;
    }

    public int getApiType() {
        return mApiType;
    }

    public void start() {
        int errorCode = AISdkConstant.ResultCode.SDK_ERROR;
        // The timeout is queued before the start message, so it counts from start(); mTimeout of 0
        // or less sets no timeout.
        try {
            if (checkContinue()) {
                if (mTimeout > 0) {
                    mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
                }
                mRequestHandler.sendEmptyMessage(MSG_START);
            }
            return;
        } catch (AISdkInnerException e) {
            // 保持默认错误码
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = AISdkConstant.ResultCode.UNEXPECTED_ERROR;
        }
        notifyErrorCallback(errorCode);
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }

    protected ApiStat getApiStat() {
        // The cloud total is filled only once, if unset and a call start was recorded. The overall
        // total is recomputed each call, e.g. startTime 1000 and now 1800 give 800.
        if (mApiStat.getCloudStat() != null && mApiStat.getCloudStat().getTotal() == 0
                && mApiStat.getCloudStat().getCallStart() > 0) {
            mApiStat.getCloudStat().setTotal((int) (System.currentTimeMillis() - mApiStat.getCloudStat().getCallStart()));
        }
        mApiStat.setTotal((int) (System.currentTimeMillis() - startTime));
        return mApiStat;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * The listener is called once, from notifyFinish, after onFinish, with this request.
     */
    public void setFinishListener(IRequestFinish finishListener) {
        this.mFinishListener = finishListener;
    }

    public interface IRequestFinish {
        void onFinish(ApiRequest request);
    }
}
