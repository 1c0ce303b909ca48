/*
 * Adds a shared appId to API-request tracking parameters and uploads them through DataTracker
 * under one fixed event id.
 */
package com.vivo.aisdk.datatrack;

import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

public class DataTrackerHelper {
    private static final String TAG = DataTrackerHelper.class.getName();
    /**
     * Uses the app id when it is non-empty, and otherwise the user id. Writes into the caller's
     * map, so the caller sees the added entry.
     */
    private static void addCommParam(Map<String, String> params) {

        String appId;
        if (!TextUtils.isEmpty(SdkGlobalHolder.getInstance().getAppId())) {
            appId = SdkGlobalHolder.getInstance().getAppId();
        } else {
            appId = SdkGlobalHolder.getInstance().getUserId();
        }

        params.put("appId", appId);

    }


    /**
     * 上传Api请求
     *
     * @param params
     */
    public static void trackApiRequestEvent(Map<String, String> params) {
        // params must be non-null, since addCommParam calls put on it.
        addCommParam(params);
        DataTracker.getInstance().upload("S352|10001", params);
    }


}
