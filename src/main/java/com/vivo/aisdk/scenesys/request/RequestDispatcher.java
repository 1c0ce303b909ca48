/*
 * Process-wide singleton that runs request submission on one background HandlerThread and races
 * each request against a delayed timeout message. submit queues MSG_SUBMIT and, for a nonzero
 * timeout, MSG_TIMEOUT. handleMessage either hands the request to SceneServiceClient or delivers a
 * timeout response. onFinished removes the pending timeout once the request completes. Both
 * messages carry the request itself as obj, which is how hasMessages and removeMessages find them.
 */
package com.vivo.aisdk.scenesys.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;

public class RequestDispatcher implements Handler.Callback, SceneApiRequest.IListener {
    private static final int MSG_SUBMIT = 1;
    private static final int MSG_TIMEOUT = 2;

    private HandlerThread handlerThread;
    private Handler handler;

    private RequestDispatcher() {
        handlerThread = new HandlerThread("Scene-RequestThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public static RequestDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void submit(SceneApiRequest request) {
        // The listener is set before queuing, so that when the request finishes it can call
        // onFinished and cancel the timeout.
        request.setListener(this);
        Message msg = handler.obtainMessage();
        msg.obj = request;
        msg.what = MSG_SUBMIT;
        msg.sendToTarget();

        // 超时检测
        if (request.getTimeout() != 0) {
            Message timeoutMsg = handler.obtainMessage();
            timeoutMsg.obj = request;
            timeoutMsg.what = MSG_TIMEOUT;
            handler.sendMessageDelayed(timeoutMsg, request.getTimeout());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUBMIT: {
                SceneApiRequest request = (SceneApiRequest) msg.obj;
                SceneServiceClient.getInstance().asyncRequest(request.getRequest());
                break;
            }

            case MSG_TIMEOUT: {
                SceneApiRequest request = (SceneApiRequest) msg.obj;
                // If the timeout fires while the submit is still queued, the submit is removed and
                // the service never receives the request.
                if (handler.hasMessages(MSG_SUBMIT, request)) {
                    // 还未执行，移除
                    handler.removeMessages(MSG_SUBMIT, request);
                }

                ApiResponse response = new ApiResponse();
                response.setApiType(request.getApiType());
                response.setCode(AISdkConstant.ResultCode.SDK_ERROR_TIMEOUT);
                // The timeout is delivered through the request's normal response path, so the
                // request marks itself finished and ignores any later real response.
                request.onApiResponse(response);
                break;
            }
            default:
                break;
        }

        // Returning true tells Handler that every message was handled here.
        return true;
    }

    @Override
    public void onFinished(SceneApiRequest request) {
        // Removes the timeout after the first completion, so a request that finished normally
        // never gets a late timeout response.
        if (handler.hasMessages(MSG_TIMEOUT, request)) {
            handler.removeMessages(MSG_TIMEOUT, request);
        }
    }

    /**
     * Holder idiom: the dispatcher and its thread are created on the first getInstance call, under
     * the JVM's thread-safe class initialisation.
     */
    static class InstanceHolder {
        private static RequestDispatcher instance = new RequestDispatcher();

        private InstanceHolder() {}
    }
}
