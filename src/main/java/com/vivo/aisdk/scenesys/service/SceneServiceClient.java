/*
 * Process-wide singleton through which callers reach the remote scene service: asynchronous and
 * synchronous requests, event observers and pull-up scenes all go through a SceneSysConnection. An
 * asynchronous request gets a serial number and stays in requestsBySerial until onJsonResult takes
 * it back out; while the service helper is not ready it waits in PendingQueue instead. Observers
 * and pull-up scenes are kept locally, so after onServiceReady the MSG_REGISTER_ALL message sends
 * them all again, and onServiceNotReady posts MSG_ATTACH to attach once more. Both messages and
 * the pending queue run on the PendingThread looper.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.scenesys.base.Event;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.request.SceneRequestBase;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneServiceClient implements Handler.Callback, SceneClientStub.Callback {
    private static final String TAG = "SceneServiceClient";

    private static final int MSG_REGISTER_ALL = 1;
    private static final int MSG_ATTACH = 2;

    // message loop
    private Handler handler;
    // handler thread
    private HandlerThread pendingThread = new HandlerThread("PendingThread");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile SceneServiceClient instance;
    // serial number for request
    private int serial = 0;
    // lock for serial
    private final Object serialLock = new Object();

    // connection
    private SceneSysConnection connection;
    /**
     * Shares pendingThread with this client's own handler.
     */
    private PendingQueue pendingQueue;

    // callback by serial
    private SparseArray<SceneRequestBase> requestsBySerial;

    // observers of event
    private final SparseArray<Map<SceneEventObserver, String>> observersByEvent;
    // lock to operate the map
    private final Object observerLock = new Object();

    /**
     * Scenes registered for pull-up, guarded by locking the list itself; a scene added twice
     * appears twice and unregisterPullUp removes one copy.
     */
    private final List<Integer> pullUpEvents;

    // constructor
    private SceneServiceClient() {
        // The thread must be started before the Handler and PendingQueue ask for its looper.
        pendingThread.start();
        handler = new Handler(pendingThread.getLooper(), this);
        connection = new SceneSysConnection(this);
        pendingQueue = new PendingQueue(this, pendingThread);
        requestsBySerial = new SparseArray<SceneRequestBase>();
        observersByEvent = new SparseArray<Map<SceneEventObserver, String>>();
        pullUpEvents = new ArrayList<Integer>();
    }

    /**
     * Checks run in order: null request, api type, scene support, cancellation, readiness; only a
     * request passing all of them gets a serial and is sent.
     */
    private int doAsyncRequest(SceneRequestBase request) {
        if (request == null) {
            // request was null.
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }

        String apiType = request.getApiType();
        if (!isApiTypeValid(apiType)) {
            // api type invalid.
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }

        if (!connection.isSceneSupported()){
            // api type valid, but server doesn't has the ability.
            return AISdkConstant.ResultCode.NOT_SUPPORT;
        }

        if (request.isCancel()) {
            // request was cancel.
            return AISdkConstant.ResultCode.CANCEL;
        }

        // check if service ready
        if (!connection.isHelperReady()) {
            // service not ready
            if (connection.requestConnect()) {
                // bind was requested, we connect it afterward
                pendingQueue.addPending(request); // add to pending queue
                // 2 is the pending code that asyncRequest does not report as a failure.
                return 2; // pending
            } else {
                return AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT;
            }
        }

        // The request is stored under its serial before sending, so a reply arriving at once can
        // find it.
        int serial = nextSerial(request);
        LogUtils.d(TAG, "doAsyncRequest apiType = " + apiType + ", data = " + request.getData());
        int res = connection.sendAsyncRequest(apiType, request.getData(), serial);
        if (res != AISdkConstant.ResultCode.OK) {
            // not sent: no reply will take it out of the serial map
            takeRequest(serial);
        }
        return res;
    }

    private boolean isApiTypeValid(String apiType) {
        // Accepts every value, including null.
        return true;
    }

    private ApiResponse newResponse(int code, String apiType, String msg) {
        ApiResponse response = new ApiResponse();
        response.setCode(code);
        response.setApiType(apiType);
        response.setMsg(msg);
        return response;
    }

    /**
     * Hands out 0, 1, 2 and so on, recording each request under its serial; past Integer.MAX_VALUE
     * the int counter wraps to negative values.
     */
    private int nextSerial(SceneRequestBase request) {
        LogUtils.d(TAG, "increaseSerial ");
        synchronized (serialLock) {
            int curSerial = serial;
            serial++;
            // add to callback list
            requestsBySerial.put(curSerial, request);
            return curSerial;
        }
    }

    /**
     * Returns null for an unknown or already taken serial, so each request is taken out at most
     * once.
     */
    private SceneRequestBase takeRequest(int serial) {
        LogUtils.d(TAG,"getCallbackBySerial  serial = " + serial);
        synchronized (serialLock) {
            SceneRequestBase request = requestsBySerial.get(serial);
            requestsBySerial.remove(serial);
            return request;
        }
    }

    /**
     * use single instance
     */
    public static SceneServiceClient getInstance() {
        if (instance == null) {
            synchronized (SceneServiceClient.class) {
                if (instance == null) {
                    instance = new SceneServiceClient();
                }
            }
        }
        return instance;
    }

    /**
     * pull up the service
     * @param scene scene id
     * @return  result code
     */
    public int registerPullUp(int scene) {
        if (!connection.isSceneSupported()) {
            // server invalid.
            LogUtils.i(TAG, "server not exist! can not register");
            return AISdkConstant.ResultCode.NOT_SUPPORT;
        }

        // add to pull up
        synchronized (pullUpEvents) {
            pullUpEvents.add(scene);
        }

        int res =  connection.registerPullUp(scene, 1);
        LogUtils.d(TAG, "registerPullUp " + scene + " res = " + res);
        // A disconnected service is reported as 0 because the stored scene is registered once the
        // service is ready.
        if (res == AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT) {
            LogUtils.i(TAG, "server not connected! delay");
            return 0; // delay
        }
        return res;
    }

    /**
     * The observer and its dataJson are stored before any remote call, so a later MSG_REGISTER_ALL
     * registers it even when the service is not yet ready.
     */
    public int registerEvent(int event, String dataJson, SceneEventObserver observer) {
        DataTrackParams.ApiRequestTrackEventParams params = new DataTrackParams.ApiRequestTrackEventParams();
        trackStart(5102, String.valueOf(event), params);
        int res;
        LogUtils.d(TAG, "register event = " + event);
        if (observer == null) {
            res = AISdkConstant.ResultCode.PARAMS_ILLEGAL;
            trackEnd(res, params);
            LogUtils.i("registerEvent callback SHOULD NOT BE NULL!");
            return res;
        }

        if (!connection.isSceneSupported()) {
            // server invalid.
            res = AISdkConstant.ResultCode.NOT_SUPPORT;
            trackEnd(res, params);
            LogUtils.i(TAG, "server not exist! can not register");
            return res;
        }

        synchronized (observerLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(event);
            // Observers are keyed by identity of the map's key, so registering the same observer
            // again for an event replaces its dataJson.
            if (observers == null) {
                observers = new ArrayMap<SceneEventObserver, String>();
            }
            observers.put(observer, dataJson);
            observersByEvent.put(event, observers);
        }

        // check service helper readiness
        if (connection.isHelperReady()) {
            // service connected, call registerEvent
            int serial = SceneUtils.observerHash(observer);
            res = connection.registerEvent(event, serial, dataJson);
            trackEnd(res, params);
            return res;
        } else {
            // service not connected, pending
            res = 0;
            trackEnd(res, params);
            return 0;
        }
    }

    /**
     * @param event event to deliver
     * @param callback use to call back
     * @return result code
     */
    @Deprecated
    public int registerEvent(Event event, SceneEventObserver callback) {
        return registerEvent(event.getEventId(), event.getDataJson(), callback);
    }

    /**
     * 返回值是提交请求的结果码，请求未成功提交时立即通过Callback回调通知调用方
     *
     * @param request 通用请求参数
     * @return 业务错误码
     * 403 业务不支持
     * 401 服务未绑定
     * 2   服务未就绪，加入待处理队列
     * 200 成功
     */
    public int asyncRequest(SceneRequestBase request) {
        // Any code other than OK or 2 is also delivered to the request's onResponse before
        // returning; a null request gets no callback.
        int res = doAsyncRequest(request);
        if (request == null) {
            return res;
        }
        LogUtils.d(TAG, "asyncRequest code = " + res +", apiType = " + request.getApiType());
        if (res != AISdkConstant.ResultCode.OK && res != 2) {
            ApiResponse response = newResponse(res, request.getApiType(), null);
            request.onResponse(response);
        }

        return res;
    }

    /**
     * 同步请求
     */
    public ApiResponse syncRequestByType(int moduleId, int apiType, String data) {
        return syncRequestByKey(moduleId, String.valueOf(apiType), data);
    }

    /**
     * 同步请求
     */
    public ApiResponse syncRequestByKey(int moduleId, String apiType, String data) {
        // Builds the key with SceneUtils.buildKey and sends it as the api type.
        return syncRequest(SceneUtils.buildKey(true, moduleId, apiType), data);
    }

    /**
     * 同步请求
     */
    public ApiResponse syncRequest(String apiType, String data) {
        LogUtils.d(TAG, "syncRequest apiType = " + apiType + ", data = " + data);
        DataTrackParams.ApiRequestTrackEventParams trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        trackStart(5100, apiType, trackParams);

        if (!connection.isSceneSupported()){
            // api type valid, but server doesn't has the ability.
            int code = AISdkConstant.ResultCode.NOT_SUPPORT;
            trackEnd(code, trackParams);

            String msg = "Server not ready!";
            LogUtils.i(TAG, "syncRequest mConnection is not ServerExist");
            return SceneUtils.buildResponse(apiType, code, msg);
        }

        ApiResponse response = connection.syncRequest(apiType, data);
        // A null response is tracked as NO_RESULT but still returned as null.
        trackEnd(response == null ? AISdkConstant.ResultCode.NO_RESULT : response.getCode(), trackParams);
        return response;
    }

    /**
     * An OK code leaves the error code unset; the end time is stamped and the params are sent to
     * DataTrackerHelper.
     */
    public void trackEnd(int errorCode, DataTrackParams.ApiRequestTrackEventParams trackParams) {
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsEnd trackParams == null");
            return;
        }

        if (errorCode != AISdkConstant.ResultCode.OK) {
            trackParams.setErrorCode(errorCode);
        }
        trackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }

    public void trackStart(int apiType, String dataApiCode, DataTrackParams.ApiRequestTrackEventParams trackParams) {
        if (trackParams == null) {
            LogUtils.d(TAG, "setTrackParamsStart trackParams == null");
            return;
        }
        trackParams.setStartTime(System.currentTimeMillis());
        trackParams.setDataApiCode(dataApiCode);
        trackParams.setApiType(apiType);
    }

    @Override
    public void onNotifyEvent(int event, int serial, String json) {
        // handle event notification
        LogUtils.d(TAG, "onNotifyEvent " + event + ", serial = " + serial + ", data = " + json);
        synchronized (observerLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(event);
            if (observers == null || observers.size() == 0) {
                LogUtils.d(TAG, "event " + event +" has no observers");
                // no observers, return
                return;
            }

            JSONObject eventJson = null;
            if (json != null) {
                try {
                    eventJson = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtils.i(TAG, "onNotify parse json error " + e.getMessage());
                    e.printStackTrace();
                }

                if (eventJson == null) {
                    // wrong json
                    return;
                }
            }

            // find the specified observer
            for (final SceneEventObserver observer : observers.keySet()) {
                // Only the first observer whose hash equals the serial is notified, and the call
                // is posted through the holder's main handler rather than made on the binder
                // thread.
                if (serial == SceneUtils.observerHash(observer)) {
                    // callback to the caller
                    final JSONObject finalEventJson = eventJson;
                    SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onNotify(event, finalEventJson);
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onJsonResult(String json, int serial) {
        // try find the request object
        SceneRequestBase request = takeRequest(serial);
        LogUtils.d(TAG, "onJsonResult " + json + ", serial = " + serial);
        if (request != null) {
            if (!request.isCancel()) {
                ApiResponse response = new ApiResponse(json);
                // A result without an api type is delivered as a null response.
                if (response.getApiType() == null) {
                    LogUtils.i("server response result is null");
                    response = null;
                }
                request.onResponse(response);
            } else {
                LogUtils.d(TAG, "callback is cancel!! RETURN");
            }
        } else {
            LogUtils.d(TAG, "callback is null!");
        }
    }

    @Override
    public void onServiceReady() {
        LogUtils.d(TAG, "onServiceReady ");
        pendingQueue.postPendingRequests();

        long delay = SceneUtils.randomInt(200);
        handler.sendEmptyMessageDelayed(MSG_REGISTER_ALL, delay);
    }

    @Override
    public void onServiceNotReady() {
        LogUtils.d(TAG, "onServiceNotReady ");
        long delay = SceneUtils.randomInt(200);
        handler.sendEmptyMessageDelayed(MSG_ATTACH, delay);
    }

    /**
     * Binding is requested right away; ConnectionKeeper retries until the service connects.
     */
    public void init(Context context) {
        LogUtils.d(TAG, "init scene service");
        connection.init(context);
        connection.bind();
    }

    /**
     * Removes the observer from every event, telling the service only when the helper is ready;
     * maps that become empty stay in place.
     */
    public void unregisterAllEvents(SceneEventObserver callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d(TAG, "unregisterAllEvents");
        synchronized (observerLock) {
            for (int i = 0; i < observersByEvent.size(); i++) {
                int event = observersByEvent.keyAt(i);
                Map<SceneEventObserver, String> observers = observersByEvent.get(event);
                if (observers == null) {
                    continue; // skip
                }

                SceneEventObserver remove = null;
                for (SceneEventObserver observer : observers.keySet()) {
                    if (callback.equals(observer)) {
                        // find the observer want to be remove.
                        if (connection.isHelperReady()) {
                            int serial = SceneUtils.observerHash(observer);
                            LogUtils.d(TAG, "register event " + event + ", serial = " + serial);
                            connection.unregisterEvent(event, serial);
                        }
                        remove = observer;
                        break;
                    }
                }

                if (remove != null) {
                    // remove the observer
                    observers.remove(remove);
                }

                // refresh the map
                observersByEvent.put(event, observers);
            }
        }
    }

    public void unregisterPullUp(int scene) {
        LogUtils.d(TAG, "unregisterPullUp");
        if (!connection.isSceneSupported()) {
            // server invalid.
            LogUtils.i(TAG, "server not exist! can not unregister");
            return;
        }

        // tell the server to stop pulling up
        connection.registerPullUp(scene, 0);

        synchronized (pullUpEvents) {
            // Integer.valueOf makes List.remove drop the value rather than the element at index
            // scene.
            pullUpEvents.remove(Integer.valueOf(scene));
        }
    }

    /**
     * @param event event to remove
     * @param observer the callback of event
     */
    @Deprecated
    public void unregisterEvent(Event event, SceneEventObserver observer) {
        unregisterEvent(event.getEventId(), observer);
    }

    /**
     * Removes locally first, then tells the service if it is reachable; an event with no observers
     * left is stored as null, which the null checks elsewhere skip.
     */
    public void unregisterEvent(int event, SceneEventObserver observer) {
        LogUtils.d(TAG, "unregister event = " + event);
        synchronized (observerLock) {
            Map<SceneEventObserver, String> observers = observersByEvent.get(event);
            if (observers == null || observers.size() == 0) {
                // no observers, return
                LogUtils.i(TAG, "not register before");
                return;
            }

            observers.remove(observer);

            if (connection.isSceneSupported() && connection.isHelperReady()) {
                int serial = SceneUtils.observerHash(observer);
                connection.unregisterEvent(event, serial);
            }

            Map<SceneEventObserver, String> newValue = observers.size() == 0 ? null : observers;
            observersByEvent.put(event, newValue);
        }
    }

    /**
     * add CONN stub listener
     */
    public void addConnListener(SceneIpcConnListener listener) {
        if (listener != null) {
            connection.addConnListener(listener);
        }
    }

    /**
     * remove CONN stub listener
     */
    public void removeConnListener(SceneIpcConnListener listener) {
        if (listener != null) {
            connection.removeConnListener(listener);
        }
    }

    /**
     * release all resources
     */
    public void destroy() {
        connection.unbind();
        pendingQueue.clear();
        requestsBySerial.clear();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_REGISTER_ALL : {
                // If the helper is not ready by the time this runs, re-registration waits for the
                // next onServiceReady.
                if (!connection.isHelperReady()) {
                    return true;
                }

                // finally, register all observers
                synchronized (observerLock) {
                    // reregister all observers
                    for (int i = 0; i < observersByEvent.size(); i++) {
                        int event = observersByEvent.keyAt(i);
                        Map<SceneEventObserver, String> observerList = observersByEvent.get(event);
                        if (observerList == null) {
                            continue; // skip
                        }

                        for (SceneEventObserver observer : observerList.keySet()) {
                            int serial = SceneUtils.observerHash(observer);
                            LogUtils.d(TAG, "register event " + event + ", serial = " + serial);
                            connection.registerEvent(event, serial, observerList.get(observer));
                        }
                    }
                }

                // register all pull-up
                synchronized (pullUpEvents) {
                    for (Integer pullUp : pullUpEvents) {
                        LogUtils.d(TAG, "registerPullUp event " + pullUp);
                        connection.registerPullUp(pullUp, 1);
                    }
                }
                break;
            }
            case MSG_ATTACH: {
                if (!connection.isSceneSupported()) {
                    return true;
                }

                // Attaches only while the helper is still not ready.
                if (!connection.isHelperReady()) {
                    connection.attach();
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }
}
