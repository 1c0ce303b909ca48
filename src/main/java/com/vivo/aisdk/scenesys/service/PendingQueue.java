/*
 * Holds asynchronous requests made while the service is not ready and replays them through
 * SceneServiceClient.asyncRequest once it is. Each added request starts a MSG_REMOVE timer for its
 * own timeout, so a request that waits too long is dropped without a response; adding it again
 * restarts the timer. postPendingRequests posts MSG_FLUSH after a short random delay, and flushing
 * cancels every timer and empties the queue. All messages run on the looper of the thread passed
 * in.
 */
package com.vivo.aisdk.scenesys.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.scenesys.request.SceneRequestBase;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingQueue implements Handler.Callback {
    private static final String TAG = "PendingQueue";

    private static final int MSG_REMOVE = 1;
    private static final int MSG_FLUSH = 2;

    /**
     * addPending can run on any caller thread while removal and flushing run on the handler
     * thread, hence a concurrent queue.
     */
    private Queue<SceneRequestBase> pending;
    private Handler handler;
    private SceneServiceClient client;

    public PendingQueue(SceneServiceClient client, HandlerThread thread) {
        handler = new Handler(thread.getLooper(), this);
        pending = new ConcurrentLinkedQueue<SceneRequestBase>();
        this.client = client;
    }

    /**
     * The request travels as the message object so removeMessages(MSG_REMOVE, request) cancels
     * exactly this request's timer.
     */
    private void scheduleRemoval(SceneRequestBase request) {
        Message message = handler.obtainMessage(MSG_REMOVE, request);
        handler.sendMessageDelayed(message, request.getTimeout());
    }

    public void postPendingRequests() {
        LogUtils.d(TAG, "postPendingRequests " + pending.size());
        if (pending.size() > 0) {
            long delay = SceneUtils.randomInt(50);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, delay);
        }
    }

    public void addPending(SceneRequestBase request) {
        LogUtils.d(TAG, "addPending");
        // add pending requests
        if (!pending.contains(request)) {
            pending.add(request);
        } else {
            handler.removeMessages(MSG_REMOVE, request);
        }
        scheduleRemoval(request); // start count down until timeout
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_REMOVE: {
                // The timed-out request is simply removed; it receives no callback from here.
                pending.remove(message.obj);
                break;
            }
            case MSG_FLUSH: {
                // handle pending requests to call response when got connected
                handler.removeCallbacksAndMessages(null);
                LogUtils.d(TAG, "handle pending size " + pending.size());
                for (SceneRequestBase command : pending) {
                    // Each request goes through the full asyncRequest path again, including its
                    // error callback when sending fails.
                    client.asyncRequest(command);
                }

                pending.clear();
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }
}
