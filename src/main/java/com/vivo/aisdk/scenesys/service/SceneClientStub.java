/*
 * Binder stub that the remote service calls into. Each callback is forwarded to the Callback given
 * at construction, and onServiceReady and onServiceNotReady also set a ready flag that callers can
 * poll. Binder calls arrive on binder threads, so the flag is atomic.
 */
package com.vivo.aisdk.scenesys.service;

import com.vivo.aiengine.remote.scenesys.ISceneClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class SceneClientStub extends ISceneClient.Stub {

    /**
     * Implemented by SceneServiceClient, which receives every forwarded call.
     */
    public interface Callback {
        void onServiceReady();

        void onNotifyEvent(int event, int serial, String dataJson);

        void onJsonResult(String resultJson, int serial);

        void onServiceNotReady();
    }

    /**
     * 业务尚未可用
     */
    public static final int STATUS_NOT_READY = 0;

    /**
     * 业务可用
     */
    public static final int STATUS_READY = 1;

    private Callback callback;
    private AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * A null callback is refused here, so the forwarding methods never check it.
     */
    public SceneClientStub(Callback callback) {
        if (callback == null) {
            throw new NullPointerException("Callback should not be null!");
        }
        this.callback = callback;
    }

    public boolean isServiceReady() {
        return ready.get();
    }

    /**
     * Clears the flag without notifying the callback.
     */
    public void resetReady() {
        ready.set(false);
    }

    @Override
    public void onNotify(int event, int serial, String dataJson) {
        callback.onNotifyEvent(event, serial, dataJson);
    }

    @Override
    public void onJsonResult(String resultJson, int serial) {
        callback.onJsonResult(resultJson, serial);
    }

    @Override
    public void onServiceReady() {
        ready.set(true);
        callback.onServiceReady();
    }

    @Override
    public void onServiceNotReady() {
        ready.set(false);
        callback.onServiceNotReady();
    }
}
