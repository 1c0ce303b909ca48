/*
 * Fetches app usage for a caller-given duration through one blocking request to
 * SceneServiceClient. The int goes into a single-entry JSON under the key durationTime, is sent
 * with module id 4 and type 0, and the response is logged and then wrapped in AppUsageInfo.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.AppUsageApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.support.LogUtils;

public class AppUsageApiImpl implements AppUsageApi, InvokeApi {

    private static final String TAG = "AppUsageApiImpl";

    private static final int DEFAULT_TYPE = 0;
    /**
     * JSON key the duration value is sent under; changing it changes the payload the service
     * receives for every call.
     */
    private static final String DURATION_TIME_KEY = "durationTime";

    private AppUsageApiImpl() {
    }

    /**
     * Holder class loaded only when getInstance first runs, which is when the single instance is
     * created.
     */
    static class AppUsageHolder {
        private static AppUsageApiImpl sInstance = new AppUsageApiImpl();

        private AppUsageHolder() {
        }
    }

    public static AppUsageApiImpl getInstance() {
        return AppUsageHolder.sInstance;
    }

    @Override
    public AppUsageInfo getAppUsageInfo(int durationTime) {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), DEFAULT_TYPE, SceneUtils.singleEntryJson(DURATION_TIME_KEY, durationTime));
        LogUtils.i(TAG,"response = " + response);
        return new AppUsageInfo(response);
    }

    @Override
    public int getModuleId() {
        return 4;
    }
}
