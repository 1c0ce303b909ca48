/*
 * Keeps one service binding alive by running connect, retry and disconnect steps as messages on
 * the shared connection thread's handler. bindService sets the wish to be bound and posts
 * MSG_CONNECT; a failed connect posts MSG_RETRY_CONNECT, which schedules the next MSG_CONNECT
 * after the next delay in RETRY_FREQ. postConnected cancels every queued message and resets the
 * delay, and postDisconnected starts the retry cycle again while binding is still wanted.
 * unbindService clears the wish and posts MSG_DISCONNECT. As a package listener it tracks whether
 * the target package is installed, and falls back to the connection's default package and action
 * when it is not.
 */
package com.vivo.aisdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionKeeper implements Handler.Callback, PackageManager.IPackageListener {

    private static final String TAG = "ConnectionKeeper";
    private Context mContext;
    private String mAction;
    private String mPackage;
    private Handler mHandler;
    /**
     * Index into RETRY_FREQ for the next delay; written under LOCK.
     */
    private volatile int mCurrentRetryStep = 0;
    //按以下间隔（毫秒）依次重试
    private static final int[] RETRY_FREQ =
            {200, 500, 1000, 1500, 2000, 5000, 8000, 10000, 30000, 5 * 60 * 1000};

    private AtomicBoolean mConnected;

    private AbsConnection mConnection;
    private static final int MSG_RETRY_CONNECT = 1;
    private static final int MSG_CONNECT = 2;
    private static final int MSG_DISCONNECT = 3;
    private AtomicBoolean isServerExists = new AtomicBoolean(false);
    /**
     * True between bindService and unbindService; also cleared when binding throws
     * SecurityException, which ends retries.
     */
    private AtomicBoolean shouldBindService = new AtomicBoolean(false);

    private final Object LOCK = new Object();

    /**
     * Synchronized on the same monitor as bindService and unbindService, so it reads the flag only
     * after either has finished.
     */
    private synchronized boolean shouldConnect() {
        return shouldBindService.get() ;
    }

    ConnectionKeeper(Looper looper, AbsConnection connection) {
        mConnection = connection;
        mHandler = new Handler(looper, this);
        mConnected = new AtomicBoolean(false);
    }

    public void postConnected() {
        mConnected.set(true);
        // Removes every queued message, including delayed connects still waiting out a retry
        // delay.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (LOCK) {
            mCurrentRetryStep = 0;
        }
    }

    public void postDisconnected() {
        mConnected.set(false);
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
        }
    }

    void init(String packageName, String action, Context context) {
        if (context == null) {
            throw new NullPointerException("can not init with null context");
        }
        mContext = context;
        mAction = action;
        mPackage = packageName;
        // The existence check is made once here and then kept up to date by package events.
        isServerExists.set(PackageUtils.isComponentExists(context, action, packageName));
        // If PackageManager has not been initialised its listener list is null, and this
        // registration is dropped.
        PackageManager.getInstance().addPackageListener(this);

    }

    public boolean isServeExist() {
        return isServerExists.get();
    }

    public boolean isConnected() {
        return mConnected.get();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_CONNECT:
                synchronized (LOCK) {
                    // Wraps the index, as in the RETRY_FREQ example, so retries never stop while
                    // binding is wanted.
                    if (mCurrentRetryStep >= RETRY_FREQ.length) {
                        mCurrentRetryStep = 0;
                    }
                    long waitTime = RETRY_FREQ[mCurrentRetryStep];
                    LogUtils.d(TAG, "waitTime = " + waitTime);
                    mCurrentRetryStep++;
                    //一直重试
                    if (shouldConnect()) {
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, waitTime);
                    }
                }
                break;
            case MSG_CONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    //如果已经是默认的了，也不要继续下面流程了
                    if (TextUtils.equals(mPackage, mConnection.getDefaultPackage())
                            && TextUtils.equals(mAction, mConnection.getDefaultAction())) {
                        break;
                    }
                    mPackage = mConnection.getDefaultPackage();
                    mAction = mConnection.getDefaultAction();
                    // Switches to the defaults for good; the existence flag is checked again for
                    // them but not tested before connecting.
                    isServerExists.set(PackageUtils.
                            isComponentExists(mContext, mAction, mPackage));
                }

                if (!shouldConnect()) {
                    break;
                }
                LogUtils.d(TAG, "connect to " + mPackage + ", " + mAction);

                // A late connect message after the binder is up does nothing.
                if (isConnected()) {
                    break;
                }
                int res = mConnection.connect(mAction, mPackage);
                LogUtils.i(TAG, "try connection, res = " + res);
                if (IPCJsonConstants.PARAMETER_ERROR == res) {
                    //自定义的值为空时，改用默认值
                    if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mPackage)) {
                        mPackage = mConnection.getDefaultPackage();
                        mAction = mConnection.getDefaultAction();
                    }
                } else if (IPCJsonConstants.HAS_NO_PERMISSION == res) { // SecurityException
                    shouldBindService.set(false);
                }
                //连接失败
                if (res < 0
                        && shouldConnect()
                        ) {
                    mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
                }
                break;
            case MSG_DISCONNECT:
                // Disconnect runs only when the package is present, binding is no longer wanted
                // and a binder is up.
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    break;
                }
                if (shouldConnect()) {
                    break;
                }
                if (!isConnected()) {
                    break;
                }
                LogUtils.d(TAG, "try unbind service " + mPackage);
                mConnection.disconnect();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage also run, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * Posts a connect only while binding is wanted; the return value says whether one was posted.
     */
    public boolean needConnect() {
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_CONNECT);
            return true;
        }
        return false;
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Compared with the current target, which may already be the default after a fallback.
        if (TextUtils.equals(mPackage, packageName)) {
            isServerExists.set(true);
            SdkGlobalHolder.getInstance().checkServiceVersion();
            LogUtils.d(TAG, mPackage + " add");
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        if (TextUtils.equals(mPackage, packageName)) {
            isServerExists.set(false);
            //断开连接在ServiceDisconnected中执行
            LogUtils.d(TAG, mPackage + " remove");
        }
    }

    synchronized void bindService() {
        LogUtils.d(TAG, "bindService");
        shouldBindService.set(true);
        if (isConnected()) {
            LogUtils.d(TAG, "is connected, return");
            return ;
        }
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    synchronized void unbindService() {
        LogUtils.d(TAG, "unbindService");
        shouldBindService.set(false);
        if (!isConnected()) {
            LogUtils.d(TAG, "is not connected, return");
            return ;
        }
        // Clearing the queue first keeps a pending connect or retry from binding again after the
        // unbind.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * Leaves the binding alone; AbsConnection.destroy calls disconnect afterwards.
     */
    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        PackageManager.getInstance().removePackageListener(this);
    }
}
