/*
 * Base for a bound-service connection: subclasses supply the package, action and log tag and
 * receive the binder, while this class calls bindService and unbindService on the context.
 * Connection events are forwarded to a ConnectionKeeper, which decides when to bind again. bind
 * and requestUnbind go through the keeper's message thread, whereas unbind releases the keeper and
 * unbinds at once.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

public abstract class ServiceConnector implements ServiceConnection {
    protected volatile long versionCode;
    /**
     * Field initializers run before the subclass constructor body, so the getters below are called
     * before any subclass field is assigned.
     */
    protected ConnectionKeeper keeper = new ConnectionKeeper(this); // handle auto retry connection
    protected String targetPackage = getTargetPackage();
    protected String serviceAction = getServiceAction();
    private String logTag = getLogTag();
    /**
     * Time of the last accepted bind attempt; reset to 0 by unbindService so a rebind is not
     * throttled.
     */
    private long lastBindTime;

    protected Context context;

    ServiceConnector() {}

    protected abstract void onBinderConnected(IBinder binder);
    protected abstract void onBinderDisconnected();

    protected abstract String getLogTag();
    protected abstract String getTargetPackage();
    protected abstract String getServiceAction();

    protected abstract void onServiceUnbound();

    void init(Context context) {
        this.context = context;
        keeper.init(context);
        updateVersionCode();
    }

    boolean requestConnect() {
       return keeper.requestConnect();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        keeper.onConnected();
        LogUtils.d(logTag, "onServiceConnected " + name);
        onBinderConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        keeper.onDisconnected();
        LogUtils.d(logTag, "onServiceDisconnected");
        onBinderDisconnected();
    }

    /**
     * release clears the wish to be bound first, so the onDisconnected call inside unbindService
     * queues no retry.
     */
    public void unbind() {
        try {
            keeper.release();
            unbindService();
            onServiceUnbound();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void requestUnbind() {
        keeper.unbind();
    }

    void bind() {
        // Bind requested
        keeper.bind();
    }

    /**
     * Attempts less than 200 ms after the previous one return HIGH_FREQUENCY_ERROR without
     * binding; a bind at t and another at t plus 150 ms gives that code for the second.
     */
    int bindService() {
        long now = System.currentTimeMillis();
        long interval = now - lastBindTime;
        if (interval < 200) { // too frequent
            return IPCJsonConstants.HIGH_FREQUENCY_ERROR;
        }

        lastBindTime = now; // record time
        Intent intent = new Intent(serviceAction);
        intent.setPackage(targetPackage);
        try {
            // BIND_AUTO_CREATE starts the service if needed; true only means the request was
            // accepted, and the binder arrives later in onServiceConnected.
            if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                LogUtils.d(logTag, "connected to " + targetPackage + ", " + serviceAction);
                // ConnectionKeeper treats negative codes as failures and may retry them.
                return 0;
            } else {
                return IPCJsonConstants.SERVICE_NOT_CONNECT_ERROR;
            }
        } catch (SecurityException e) {
            LogUtils.e("bindService error " + e);
            // This code makes the keeper drop the wish to be bound.
            return IPCJsonConstants.HAS_NO_PERMISSION;
        } catch (Exception e) {
            LogUtils.e("bindService error " + e);
            return IPCJsonConstants.UNEXPECTED_ERROR;
        }
    }

    /**
     * Android does not call onServiceDisconnected for an explicit unbind, so the keeper and
     * subclass are told here; when context.unbindService throws, those steps are skipped.
     */
    void unbindService() {
        try {
            context.unbindService(this);
            keeper.onDisconnected();
            lastBindTime = 0;
            onBinderDisconnected();
        } catch (SecurityException e) {
            LogUtils.e("unbindService error " + e);
            return;
        } catch (Exception e) {
            LogUtils.e("unbindService error " + e);
            return;
        }
    }

    void updateVersionCode() {
        // Called from init and, after the target package is reinstalled, from
        // ConnectionKeeper.onPackageAdded.
        versionCode = PackageUtils.getVersionCode(context, targetPackage);
    }
}
