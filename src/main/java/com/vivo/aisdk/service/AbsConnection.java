/*
 * Base ServiceConnection that binds to a remote service and keeps request callbacks keyed by
 * serial number. Binding goes through ConnectionKeeper, which runs connect, retry and disconnect
 * steps on one shared background thread and calls back into connect and disconnect. A subclass
 * calls serviceReady once the remote side can take requests; that sets the ready flag and asks the
 * PendingList to retry requests queued in the meantime. increaseSerial stores a callback under a
 * new serial and decreaseSerial takes it out again when the reply arrives. init must run before
 * bindService, since connect and disconnect use the context that init stores.
 */
package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsConnection<T> implements ServiceConnection {

    private static final String TAG = "AbsConnection";

    /**
     * One thread for the whole process, started when the class loads; every instance's keeper and
     * pending list post to its looper.
     */
    private static HandlerThread sConnectionThread
            = new HandlerThread("AISdk-Connection-Thread");

    static {
        sConnectionThread.start();
    }

    /**
     * Guards mSerial and mCallbacks together, so one serial is never handed out twice.
     */
    private final Object mSync = new Object();
    //消息id与Callback的关系
    //可以做指定释放
    private final Map<Integer, T> mCallbacks = new HashMap<>();
    protected final ConnectionKeeper mKeeper;
    private Context mContext;
    private long mLastConnectTime;
    protected final PendingList<T> mPendingList;
    private String mTag;
    /**
     * 消息id,递增
     */
    private int mSerial = 0;

    /**
     * Set true only by serviceReady; binder connection alone does not make it true.
     */
    protected final AtomicBoolean isServiceReady = new AtomicBoolean(false);

    public AbsConnection() {
        // getName is called during the superclass constructor, before subclass fields are set.
        mTag = getName() != null ? getName() : TAG;
        mKeeper = new ConnectionKeeper(sConnectionThread.getLooper(), this);
        mPendingList = new PendingList<>(sConnectionThread.getLooper());
    }

    protected abstract String getName();

    protected int getReqServiceVersion() {
        return 1;
    }

    /**
     * Takes the callback out of the map; an unknown serial gives null, and a second call for the
     * same serial also gives null.
     */
    protected final T decreaseSerial(int serial) {
        synchronized (mSync) {
            T callback = mCallbacks.get(serial);
            mCallbacks.remove(serial);
            return callback;
        }
    }

    /**
     * Order matters: the keeper's queued messages and the pending list are stopped first, so no
     * retry can rebind after the unbind below.
     */
    public void destroy() {
        try {
            mKeeper.destroy();
            mPendingList.destroy();
            disconnect();
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void disconnect() {
        try {
            mContext.unbindService(this);
            // The keeper only schedules a reconnect when binding is still wanted, so an unbind
            // driven by unbindService stays unbound.
            mKeeper.postDisconnected();
            isServiceReady.set(false);
            // Resetting the time lets the next connect bypass the 200 ms throttle.
            mLastConnectTime = 0;
            onDestroy();
        } catch ( SecurityException e) {
            LogUtils.e("unbindService error " + e);
        }catch (Exception e){
            LogUtils.e("unbindService error " + e);
        }
    }

    protected void onDestroy() {

    }

    /**
     * 分配递增的序列号并保存对应的回调
     *
     * @return 序列号
     */
    protected final int increaseSerial(T callback) {
        int serial;
        synchronized (mSync) {
            // Post-increment, so the first serial is 0; after Integer.MAX_VALUE the counter wraps
            // to negative values.
            serial = mSerial++;
            mCallbacks.put(serial, callback);
        }
        return serial;
    }

    public abstract String getDefaultPackage();

    public abstract String getDefaultAction();

    public void init(Context context, String packageName, String action) {
        mContext = context;
        mKeeper.init(packageName, action, context);
    }

    public void bindService() {
        mKeeper.bindService();

    }

    public void unbindService() {
        mKeeper.unbindService();
    }

    boolean isRemoteServiceReady() {
        return isServiceReady.get();
    }

    /**
     * Returns 0 when the bind request was issued, not when the service is connected; that is
     * reported later through onServiceConnected.
     */
    int connect(String action, String packageName) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            LogUtils.w(mTag, "Connection error, parameter empty :" + action + "," + packageName);
            return IPCJsonConstants.PARAMETER_ERROR;
        }
        long connectTime = System.currentTimeMillis();
        // Throttle: if the last attempt was at 1000 ms and this one at 1150 ms, 150 is below 200,
        // so it fails and mLastConnectTime stays at 1000.
        if (connectTime - mLastConnectTime < 200) {
            return IPCJsonConstants.HIGH_FREQUENCY_ERROR; // connect too busy
        }
        mLastConnectTime = connectTime;
        Intent connectIntent = new Intent(action);
        connectIntent.setPackage(packageName);
        try {
            mContext.bindService(connectIntent, AbsConnection.this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e("bindService error " + e);
            return IPCJsonConstants.HAS_NO_PERMISSION; // SecurityException
        }catch (Exception e){
            LogUtils.e("bindService error " + e);
            return IPCJsonConstants.UNEXPECTED_ERROR; // unknown exception
        }
        LogUtils.d(mTag, "connect to " + action + ", " + packageName);
        return 0; // success
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // Only tells the keeper that the binder is up, which stops its retries; readiness waits
        // for serviceReady.
        mKeeper.postConnected();
        LogUtils.d(mTag, "onServiceConnected " + componentName);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The flag is cleared before the keeper decides whether to schedule a reconnect.
        isServiceReady.set(false);
        mKeeper.postDisconnected();
        //断开重连
        LogUtils.d(mTag, "onServiceDisconnected");
    }

    protected void serviceReady() {
        LogUtils.d(mTag, "on service Ready");
        isServiceReady.set(true);
        mPendingList.postRetryPending();
    }

    /**
     * Stores under a serial chosen by the caller and replaces any callback already held for it.
     */
    protected final void increaseSerial(T callback, int serial) {
        synchronized (mSync) {
            mCallbacks.put(serial, callback);
        }
    }
}
