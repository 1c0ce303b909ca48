/*
 * Presents the scene ability as one frame that implements every scene API interface and forwards
 * each call. Queries go to a per-API singleton implementation. Event registration, synchronous
 * requests and IPC connection listeners go to the SceneServiceClient singleton. Generic
 * asynchronous calls are built into a SceneApiRequest and queued on the RequestDispatcher
 * singleton. The frame keeps no state of its own, so separate instances reach the same singletons.
 * A pull-up registration can follow an event registration, but only after that registration
 * returned 0.
 */
package com.vivo.aisdk.scenesys;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.scenesys.api.AppPredictApi;
import com.vivo.aisdk.scenesys.api.AppUsageApi;
import com.vivo.aisdk.scenesys.api.CarModeApi;
import com.vivo.aisdk.scenesys.api.PlaceApi;
import com.vivo.aisdk.scenesys.api.IntentionApi;
import com.vivo.aisdk.scenesys.api.SceneEventRegistry;
import com.vivo.aisdk.scenesys.api.SleepWakeApi;
import com.vivo.aisdk.scenesys.api.SunTimeApi;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.impl.AppPredictApiImpl;
import com.vivo.aisdk.scenesys.impl.AppUsageApiImpl;
import com.vivo.aisdk.scenesys.impl.CarModeApiImpl;
import com.vivo.aisdk.scenesys.impl.IntentionApiImpl;
import com.vivo.aisdk.scenesys.impl.PlaceApiImpl;
import com.vivo.aisdk.scenesys.impl.SunTimeApiImpl;
import com.vivo.aisdk.scenesys.impl.SleepWakeApiImpl;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;
import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.model.response.WeatherInfo;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.service.SceneIpcConnListener;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.utils.BundleUtils;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

/**
 * Entry point of the scene ability. Each API call is passed to its singleton manager or to
 * SceneServiceClient.
 */
public class SceneFrame implements IFrame, AppPredictApi, AppUsageApi, CarModeApi, PlaceApi, IntentionApi,
        SceneEventRegistry, SleepWakeApi, SunTimeApi {


    @Override
    public void clearTasks() {

    }

    /**
     * Wraps a generic call as a dispatched request. The params map becomes JSON through
     * SceneUtils.mapToJson, and the request is tagged with ability code 5101 and priority 10. The
     * result arrives through the callback, and the returned request is the one already handed to
     * the dispatcher.
     */
    public SceneApiRequest asyncRequest(String apiType, AISdkApiCallback callback, long timeoutMS, Map<String, Object> params) {
        // An empty or null apiType is reported as PARAMS_ILLEGAL with code 5101 through the
        // callback, and null is returned. With a null callback this line throws
        // NullPointerException.
        if (TextUtils.isEmpty(apiType)) {
            callback.onAiResult(AISdkConstant.ResultCode.PARAMS_ILLEGAL, 5101, null);
            return null;
        }
        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(SceneUtils.mapToJson(params))
                .apiType(apiType)
                .aisdkApiType(5101)
                .callback(callback)
                .timeout(timeoutMS)
                .priority(10)
                .build();
        RequestDispatcher.getInstance().submit(request);
        return request;
    }

    /**
     * Blocks on SceneServiceClient.syncRequest and returns its response. An empty apiType is only
     * logged and yields null, with no result code to explain why.
     */
    public ApiResponse syncRequest(String apiType, Map<String, Object> params) {
        if (TextUtils.isEmpty(apiType)) {
            LogUtils.e("syncRequest", "apiType is empty!");
            return null;
        }
        return SceneServiceClient.getInstance().syncRequest(apiType, SceneUtils.mapToJson(params));
    }

    /**
     * 预测当前APP使用状况
     *
     * @param paramsMap
     * @return
     */
    @Override
    public AppPredictInfo getAppPredictInfo(Map<String, Object> paramsMap) {
        // Synchronous queries such as this one return the implementation's result directly, with
        // no callback or timeout.
        return AppPredictApiImpl.getInstance().getAppPredictInfo(paramsMap);
    }

    /**
     * 查询当前APP使用时长
     *
     * @param duration
     * @return
     */
    @Override
    public AppUsageInfo getAppUsageInfo(int duration) {
        return AppUsageApiImpl.getInstance().getAppUsageInfo(duration);
    }

    /**
     * 判断是否处于车载环境
     *
     * @return
     */
    @Override
    public Bool isInCarMode() {
        return CarModeApiImpl.getInstance().isInCarMode();
    }

    /**
     * 获取家的位置信息
     *
     * @return
     */
    @Override
    public PlaceInfo getHomeInfo() {
        return PlaceApiImpl.getInstance().getHomeInfo();
    }

    /**
     * 获取公司的位置信息
     *
     * @return
     */
    @Override
    public PlaceInfo getOfficeInfo() {
        return PlaceApiImpl.getInstance().getOfficeInfo();
    }

    /**
     * 判断是否处于家的环境
     *
     * @return
     */
    @Override
    public Bool isAtHome() {
        return PlaceApiImpl.getInstance().isAtHome();
    }

    /**
     * 判断是否处于公司的环境
     *
     * @return
     */
    @Override
    public Bool isAtOffice() {
        return PlaceApiImpl.getInstance().isAtOffice();
    }

    /**
     * 查询意图
     *
     * @param intentionId
     * @param callback
     * @param timeoutMs
     * @return
     */
    @Override
    public SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeoutMs) {
        // The intention result arrives through the callback; the returned request stands for the
        // pending call.
        return IntentionApiImpl.getInstance().requestIntentionData(intentionId, callback, timeoutMs);
    }

    /**
     * 注册关注的场景事件
     *
     * @param eventType      事件类型
     * @param callJsApi      注册成功后是否调用事件接口
     * @param paramsMap      参数
     * @param sceneObserver
     * @return
     */
    @Override
    public int registerEvent(int eventType, boolean callJsApi, String paramsMap, SceneEventObserver sceneObserver) {
        // A null observer is rejected before any service call, so nothing is registered.
        if (sceneObserver == null) {
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }
        int ret = SceneServiceClient.getInstance().registerEvent(eventType, paramsMap, sceneObserver);
        // Pull-up is registered only when requested and when the event registration returned 0.
        // Its result then replaces that 0, so a failed pull-up is reported as the call's result
        // even though the event registration itself succeeded.
        if (callJsApi && ret == 0) {
            return SceneServiceClient.getInstance().registerPullUp(eventType);
        }
        return ret;
    }

    /**
     * 注册关注的场景事件
     *
     * @param eventType      事件类型
     * @param callJsApi      注册成功后是否调用事件接口
     * @param bundleParams   参数
     * @param sceneObserver
     * @return
     */
    @Override
    public int registerEvent(int eventType, boolean callJsApi, Bundle bundleParams, SceneEventObserver sceneObserver) {
        if (sceneObserver == null) {
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }

        // The Bundle must pass BundleUtils.shouldDeliver for this event type; otherwise
        // PARAMS_ILLEGAL is returned without contacting the service.
        if (!BundleUtils.shouldDeliver(eventType, bundleParams)) {
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }
        // The Bundle is turned into a JSON string, so both overloads reach the same string-based
        // registerEvent on the client.
        int ret = SceneServiceClient.getInstance().registerEvent(eventType, BundleUtils.bundleToJson(bundleParams), sceneObserver);
        if (callJsApi && ret == 0) {
            return SceneServiceClient.getInstance().registerPullUp(eventType);
        }
        return ret;
    }

    /**
     * 注册关注的场景事件
     *
     * @param eventType      事件类型
     * @param bundleParams   参数
     * @param sceneObserver
     * @return
     */
    @Override
    public int registerEvent(int eventType, Bundle bundleParams, SceneEventObserver sceneObserver) {
        // Passes callJsApi as false, so this overload never registers the pull-up.
        return registerEvent(eventType, false, bundleParams, sceneObserver);
    }

    /**
     * 注册关注的场景事件
     *
     * @param eventType      事件类型
     * @param paramsMap      参数
     * @param sceneObserver
     * @return
     */
    @Override
    public int registerEvent(int eventType, String paramsMap, SceneEventObserver sceneObserver) {
        // String-parameter counterpart of the overload above, likewise without pull-up.
        return registerEvent(eventType, false, paramsMap, sceneObserver);
    }


    /**
     * 取消某一项的监听关注的事件
     *
     * @param eventType
     * @param sceneObserver
     */
    @Override
    public void unregisterEvent(int eventType, SceneEventObserver sceneObserver) {
        // Forwarded unchanged; unlike registration, a null observer is not checked here.
        SceneServiceClient.getInstance().unregisterEvent(eventType, sceneObserver);
    }

    /**
     * 取消所有场景事件的监听
     *
     * @param sceneObserver
     */
    @Override
    public void unregisterAllEvents(SceneEventObserver sceneObserver) {
        SceneServiceClient.getInstance().unregisterAllEvents(sceneObserver);
    }

    /**
     * 查询睡眠时间
     *
     * @param year
     * @param month
     * @param date
     * @param callback
     * @param timeout
     * @return
     */
    @Override
    public SceneApiRequest getSleepTime(int year, int month, int date, AISdkApiCallback callback, long timeout) {
        // The sleep time for the given date is delivered through the callback within the timeout,
        // and the returned request stands for the pending call.
        return SleepWakeApiImpl.getInstance().getSleepTime(year, month, date, callback, timeout);
    }

    /**
     * 查询醒来时间
     *
     * @param year
     * @param month
     * @param date
     * @param callback
     * @param timeout
     * @return
     */
    @Override
    public SceneApiRequest getWakeTime(int year, int month, int date, AISdkApiCallback callback, long timeout) {
        return SleepWakeApiImpl.getInstance().getWakeTime(year, month, date, callback, timeout);
    }

    /**
     * 预测睡眠时间
     *
     * @param dayOfWeek
     * @return
     */
    @Override
    public WakeSleepInfo predictSleepTime(int dayOfWeek) {
        // Predictions are returned synchronously, unlike the date-based queries above.
        return SleepWakeApiImpl.getInstance().predictSleepTime(dayOfWeek);
    }

    /**
     * 预测醒来时间
     *
     * @param dayOfWeek
     * @return
     */
    @Override
    public WakeSleepInfo predictWakeTime(int dayOfWeek) {
        return SleepWakeApiImpl.getInstance().predictWakeTime(dayOfWeek);
    }

    /**
     * 获取日出时间
     *
     * @return
     */
    @Override
    public WeatherInfo getSunriseTime(int dayType) {
        return SunTimeApiImpl.getInstance().getSunriseTime(dayType);
    }

    /**
     * 获取日落时间
     *
     * @return
     */
    @Override
    public WeatherInfo getSunsetTime(int dayType) {
        return SunTimeApiImpl.getInstance().getSunsetTime(dayType);
    }

    /**
     * 添加IPC连接状态监听
     *
     * @param listener
     */
    public void addIpcConnListener(SceneIpcConnListener listener) {
        // A null listener is ignored rather than forwarded to the client.
        if (listener != null) {
            SceneServiceClient.getInstance().addConnListener(listener);
        }
    }

    /**
     * 移除IPC连接状态监听
     *
     * @param listener
     */
    public void removeIpcConnListener(SceneIpcConnListener listener) {
        // Removal skips a null listener in the same way.
        if (listener != null) {
            SceneServiceClient.getInstance().removeConnListener(listener);
        }
    }

}
