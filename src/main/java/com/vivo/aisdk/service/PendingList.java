/*
 * Queues requests that cannot run yet and replays them on a handler thread when postRetryPending
 * signals a connection. addPending stores each request with its command and posts a delayed check
 * that drops the entry after 30 seconds. A connect event runs every entry younger than that, then
 * empties the list. The list is guarded by its own monitor because addPending may be called from
 * other threads while the handler on the given looper reads it. destroy drops both the queued
 * messages and the entries.
 */
package com.vivo.aisdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingList<T> implements Handler.Callback {
    private static final int MSG_CONNECT_EVENT = 1;
    private static final int MSG_CHECK_REQUEST = 2;
    private static final String TAG = "PendingList";
    /**
     * Age limit in milliseconds (30 000), used both as the delay of each per-request check and as
     * the cutoff when a connect event replays entries.
     */
    private static final long DURATION_TIMEOUT = 30 * 1000L;
    private final List<PendingReq> mPendingRequests = new ArrayList<PendingReq>();
    private Handler mHandler;

    public PendingList(Looper looper) {
        // Every message is handled by this object's handleMessage on the given looper's thread.
        mHandler = new Handler(looper, this);
    }

    public void addPending(T request, BaseCommand<T> cmd) {
        PendingReq<T> cmdRequest = new PendingReq<>(request, cmd);
        LogUtils.d(TAG, "addPending");
        synchronized (mPendingRequests) {
            // Entries are equal when their commands share getOptType, so a new request replaces
            // the queued one of the same type, and the replaced entry's timeout goes with it.
            int index = mPendingRequests.indexOf(cmdRequest);
            if (index >= 0) {
                mHandler.removeMessages(MSG_CHECK_REQUEST, mPendingRequests.remove(index));
            }
            mPendingRequests.add(cmdRequest);
        }

        // The entry itself is the message object, so its timeout can later be cancelled by
        // removeMessages, which matches on that exact instance.
        Message message = mHandler.obtainMessage(MSG_CHECK_REQUEST, cmdRequest);
        mHandler.sendMessageDelayed(message, DURATION_TIMEOUT);
    }

    void destroy() {
        // A null token removes every pending timeout and connect event posted on this handler.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mPendingRequests) {
            mPendingRequests.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_EVENT:
                synchronized (mPendingRequests) {
                    LogUtils.d(TAG, "handle pending size " + mPendingRequests.size());
                    for (int i = 0; i < mPendingRequests.size(); i++) {
                        PendingReq pr = mPendingRequests.get(i);
                        // The entry's timeout is cancelled whatever the outcome, because the list
                        // is cleared below.
                        mHandler.removeMessages(MSG_CHECK_REQUEST, pr);
                        // Age is measured from when the entry was built: an entry added at time t
                        // and replayed at t + 31000 gives 31000 > 30000, so it is skipped rather
                        // than run.
                        if ((System.currentTimeMillis() - pr.mTime) > DURATION_TIMEOUT) {
                            LogUtils.d(TAG, "request timeout, ignore");
                        } else {
                            pr.action();
                            LogUtils.d(TAG, "retry connect " + pr.toString());
                        }
                    }
                    mPendingRequests.clear();
                }
                LogUtils.d(TAG, "handle pending end");
                break;
            case MSG_CHECK_REQUEST:
                if (msg.obj == null) {
                    return true;
                }
                PendingReq<T> req = (PendingReq<T>) msg.obj;
                synchronized (mPendingRequests) {
                    // The entry may already be gone after a connect event or destroy; contains and
                    // remove match through equals, that is by operation type.
                    if (!mPendingRequests.contains(req)) {
                        return true;
                    }
                    LogUtils.d(TAG, "request timeout, remove");
                    mPendingRequests.remove(req);
                }
                break;
        }
        return true;
    }

    void postRetryPending() {
        mHandler.sendEmptyMessage(MSG_CONNECT_EVENT);
    }

    static class PendingReq<T> {
        /**
         * Creation time in wall-clock milliseconds, read by the connect-event replay to decide
         * whether the entry is still fresh.
         */
        long mTime = System.currentTimeMillis();
        private final T mRequest;
        private final BaseCommand<T> mCmd;

        public PendingReq(T request, BaseCommand<T> cmd) {
            if (request == null || cmd == null) {
                throw new NullPointerException("params should not be null!");
            }
            mRequest = request;
            mCmd = cmd;
        }

        void action() {
            // Called from handleMessage on the handler thread while the list lock is held.
            mCmd.invoke();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PendingReq) {
                BaseCommand cmd = ((PendingReq) obj).getCmd();
                // The request payloads are not compared, only the values returned by each
                // command's getOptType, through equals.
                if (mCmd.getOptType().equals(cmd.getOptType())) {
                    return true;
                }
            }
            return false;
        }

        public BaseCommand<T> getCmd() {
            return mCmd;
        }

        @Override
        public String toString() {
            return "class = " + mCmd.getClass().getSimpleName();
        }
    }
}
