/*
 * Keeps a bound Android service connection alive, using one background looper thread that every
 * instance shares. bind and unbind record the wish to be bound in bindRequested and post
 * MSG_CONNECT or MSG_CHECK_UNBIND. handleMessage then calls back into the ServiceConnector to bind
 * or unbind, but only when the server component exists, the wish still holds and the connected
 * flag fits. Failed binds and lost connections post MSG_RETRY, which schedules the next connect
 * after a delay taken in turn from RETRY_INTERVALS. The package callbacks keep serverExists
 * current, and init stores the context that the existence checks pass on.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionKeeper implements Handler.Callback, PackageManager.IPackageListener{
    private static final String TAG = "ConnectionKeeper";
    /**
     * connect retry interval
     */
    private static final int[] RETRY_INTERVALS = {200, 500, 1000, 1500, 2000, 5000, 8000, 10000,
            30000, 300000};
    private static final int MSG_CONNECT = 2;
    /**
     * connection delay
     */
    private static final int CONNECT_DELAY_MS = 100;
    private static final int MSG_CHECK_UNBIND = 3;
    /**
     * Index of the next retry delay; advanced under lock in MSG_RETRY and set back to 0 by
     * onConnected.
     */
    private volatile int retryIndex = 0;

    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicBoolean serverExists = new AtomicBoolean(false);
    private AtomicBoolean bindRequested = new AtomicBoolean(false);
    /**
     * True only while MSG_CONNECT is inside bindService; a connect handled during that time is
     * skipped.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);

    private final Object lock = new Object();
    private Context context;
    private ServiceConnector connection;

    private static final int MSG_RETRY = 1;
    private static HandlerThread thread = new HandlerThread("ConnectThread");
    /**
     * Static, but each constructor assigns a new Handler, so messages reach the callback of the
     * most recently built keeper.
     */
    private static Handler handler;

    static {
        thread.start();
    }

    /**
     * Stores the connector only; its getters are first called from init and the message handler.
     */
    ConnectionKeeper(ServiceConnector connection) {
        this.connection = connection;
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * A positive delay replaces any queued connect so the newest timing counts (a 500 ms retry
     * removes a queued 200 ms one); a zero delay leaves an already queued connect alone and
     * otherwise posts one at once.
     */
    private void scheduleConnect(long delay) {
        if (delay > 0) {
            // check if connect message delivered
            if (handler.hasMessages(MSG_CONNECT)) {
                handler.removeMessages(MSG_CONNECT);
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delay);
        } else {
            // connect immediately
            if (handler.hasMessages(MSG_CONNECT)) {
                return;
            }
            handler.sendEmptyMessage(MSG_CONNECT);
        }
    }

    private boolean isConnected() {
        return connected.get();
    }

    /**
     * Synchronized on this like bind and unbind, so a read waits until either has finished
     * updating the flag.
     */
    private synchronized boolean isBindRequested() {
        return bindRequested.get();
    }

    /**
     * Re-reads whether the service component is installed; if it has just appeared and a bind is
     * still wanted, a retry follows after CONNECT_DELAY_MS without a new bind call.
     */
    private void checkServerExists() {
        boolean exists = PackageUtils.isComponentExists(context, connection.getServiceAction(),
                connection.getTargetPackage());
        LogUtils.d(TAG, "checkServerExists " + exists);
        if (exists) {
            // server did not exist before, but exists now
            if (!isServerExists() && isBindRequested()) {
                serverExists.set(true);
                // retry bind
                handler.sendEmptyMessageDelayed(MSG_RETRY, CONNECT_DELAY_MS);
            }
            serverExists.set(true);
        } else {
            serverExists.set(false);
        }
    }

    /**
     * Called from onServiceConnected; drops every queued connect, retry or unbind message and
     * restarts the backoff from the first delay.
     */
    void onConnected() {
        connected.set(true); // mark
        handler.removeCallbacksAndMessages(null); // clear all messages
        synchronized (lock) {
            retryIndex = 0; // reset retry
        }
        // an unbind asked for while the bind was on its way runs now
        if (!isBindRequested()) {
            handler.sendEmptyMessage(MSG_CHECK_UNBIND);
        }
    }

    /**
     * init with the context
     *
     * @param context your context
     */
    void init(Context context) {
        // check context
        if (context == null) {
            throw new NullPointerException("can not init with null context");
        }

        // Initial existence check; from here on the package callbacks keep the flag current until
        // release removes the listener.
        this.context = context;
        serverExists.set(PackageUtils.isComponentExists(context, connection.getServiceAction(),
                connection.getTargetPackage()));

        PackageManager.getInstance().addPackageListener(this);
    }

    /**
     * called when the service connection is lost or unbound.
     */
    void onDisconnected() {
        // Also called by ServiceConnector.unbindService right after an explicit unbind; its
        // callers there have cleared bindRequested first, so no retry is posted in that case.
        connected.set(false);

        checkServerExists();
        if (isServerExists() && isBindRequested()) {
            // retry bind
            handler.sendEmptyMessageDelayed(MSG_RETRY, CONNECT_DELAY_MS);
        }
    }

    /**
     * try reconnect the service if needed
     *
     * @return true if request connect, false otherwise.
     */
    boolean requestConnect() {
        // check if bind request
        if (isBindRequested()) {
            scheduleConnect(0);
            return true;
        }
        return false;
    }

    void release() {
        // a release ends the wish to be bound, so the unbind that follows is not retried
        bindRequested.set(false);
        handler.removeCallbacksAndMessages(null); // clear all messages
        PackageManager.getInstance().removePackageListener(this);
    }

    boolean isServerExists() {
        return serverExists.get();
    }

    /**
     * The wish is set first, so a connect message already queued sees it; a live connection needs
     * nothing more.
     */
    synchronized void bind() {
        LogUtils.d(TAG, "bindService");
        bindRequested.set(true);
        if (isConnected()) {
            LogUtils.d(TAG, "is connected, return");
            return;
        }

        scheduleConnect(0);
    }

    synchronized void unbind() {
        LogUtils.d(TAG, "unbindService");
        bindRequested.set(false);
        // A bind still on its way is unbound once it connects (onConnected).
        if (!isConnected()) {
            LogUtils.d(TAG, "is not connected, return");
            return;
        }

        // Queued connects and retries are dropped so they cannot rebind before the unbind message
        // runs.
        handler.removeCallbacksAndMessages(null); // clear all messages
        handler.sendEmptyMessage(MSG_CHECK_UNBIND);
    }

    /**
     * Runs on ConnectThread; returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        long waitTime;
        switch (message.what) {
            case MSG_RETRY:
                LogUtils.d(TAG ,"retry conn ");
                synchronized (lock) {
                    // Wraps after the 300000 ms entry, for retries queued by onDisconnected or
                    // checkServerExists.
                    if (retryIndex >= RETRY_INTERVALS.length) {
                        retryIndex = 0; // reset retry index
                    }

                    // After three retries retryIndex is 3, so the fourth waits 1500 ms.
                    waitTime = RETRY_INTERVALS[retryIndex];
                    LogUtils.d(TAG ,"waitTime = " + waitTime);
                    retryIndex++;

                    // A retry queued before unbind schedules nothing once the wish is gone.
                    if (isBindRequested()) {
                        scheduleConnect(waitTime);
                    }
                }
                break;
            case MSG_CONNECT:
                // Connect goes ahead only when the server exists, a bind is wanted, no connection
                // is up and no bind is in progress.
                if (!isServerExists()) {
                    // server not exist
                    LogUtils.i(TAG, "server app not exist : " + connection.getTargetPackage()
                            + ", " + connection.getServiceAction());
                    break;
                }

                // if request unbind
                if (!isBindRequested()) {
                    break;
                }

                // connected
                if (isConnected()) {
                    break;
                }

                // is connecting
                if (connecting.get()) {
                    break;
                }

                connecting.set(true);

                int res = connection.bindService();
                LogUtils.i(TAG, "try connection, res = " + res);
                // A permission failure clears the wish, so the retry below is not posted and
                // requestConnect returns false until bind is called again.
                if (IPCJsonConstants.HAS_NO_PERMISSION == res) {
                    bindRequested.set(false);
                }
                if (res < 0) {
                    // bind failed, retry
                    if (retryIndex < RETRY_INTERVALS.length && isBindRequested()) {
                        handler.sendEmptyMessage(MSG_RETRY);
                    }
                }

                // Cleared in every case so the next connect message can try again.
                connecting.set(false);
                break;
            // Unbinds only when the server exists, no bind is wanted and the connection is up, so
            // a bind called after unbind wins.
            case MSG_CHECK_UNBIND:
                if (!isServerExists()) {
                    LogUtils.i(TAG, "server app not exist : " + connection.getTargetPackage()
                            + connection.getServiceAction());
                    break;
                }

                // if request bind
                if (isBindRequested()) {
                    break;
                }

                if (!isConnected()) {
                    break;
                }

                LogUtils.d(TAG, "try unbind service");
                connection.unbindService();

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPackageAdded(String pkgName) {
        LogUtils.d(TAG, "onPackageAdded " + pkgName);
        String targetPkg = connection.getTargetPackage();
        if (TextUtils.equals(targetPkg, pkgName)) {
            checkServerExists();
            connection.updateVersionCode();
        }
    }

    @Override
    public void onPackageRemoved(String pkgName) {
        // Only the flag changes; the connection is left as is, and MSG_CONNECT skips binding until
        // the package is added again.
        LogUtils.d(TAG, "onPackageRemoved " + pkgName);
        if (TextUtils.equals(connection.getTargetPackage(), pkgName)) {
            serverExists.set(false);
        }
    }
}
