/*
 * Queues an intention lookup through RequestDispatcher instead of blocking. requestIntentionData
 * packs the id into a JSON object, builds a SceneApiRequest carrying API_TYPE, the caller's
 * callback and timeout at priority 10, submits it and returns that same request object to the
 * caller.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.api.IntentionApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentionApiImpl implements IntentionApi, InvokeApi {

    private static final String LOG_TAG = "e";

    public static final String API_TYPE = "2|10|1";

    private IntentionApiImpl() {
    }

    static class IntentionHolder {
        private static IntentionApiImpl sInstance = new IntentionApiImpl();

        private IntentionHolder() {
        }
    }

    public static IntentionApiImpl getInstance() {
        return IntentionHolder.sInstance;
    }

    @Override
    public SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeout) {
        JSONObject object = new JSONObject();
        try {
            // For intentionId 7 the data string becomes {"intentionId":7}.
            object.put("intentionId", intentionId);

        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, "requestIntentionData put json error", e);
            // If the JSON cannot be built, nothing is submitted and the caller gets null instead
            // of a request, so the result must be null-checked.
            return null;
        }

        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(object.toString())
                .apiType(API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .build();
        RequestDispatcher.getInstance().submit(request);
        return request;
    }

    @Override
    public int getModuleId() {
        return 10;
    }

}
