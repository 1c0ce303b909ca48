/*
 * Turns a caller's prediction parameters into one blocking request to SceneServiceClient and wraps
 * the reply. getAppPredictInfo converts the map to JSON with SceneUtils.mapToJson, sends it under
 * module id 6 with request type 0, logs the raw response and hands it to AppPredictInfo, so the
 * caller waits until syncRequestByType returns.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.AppPredictApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

public class AppPredictApiImpl implements AppPredictApi, InvokeApi {

    private static final String TAG = "AppPredictApiImp";

    /**
     * Type 0 is the only request type this module sends.
     */
    private static final int DEFAULT_TYPE = 0;

    private AppPredictApiImpl() {
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * shares the single instance built here.
     */
    static class AppPredictHolder {
        private static AppPredictApiImpl sInstance = new AppPredictApiImpl();

        private AppPredictHolder() {
        }
    }

    public static AppPredictApiImpl getInstance() {
        return AppPredictHolder.sInstance;
    }

    @Override
    public AppPredictInfo getAppPredictInfo(Map<String, Object> map) {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), DEFAULT_TYPE, SceneUtils.mapToJson(map));
        LogUtils.i(TAG,"response = " + response);
        return new AppPredictInfo(response);
    }

    @Override
    public int getModuleId() {
        return 6;
    }
}
