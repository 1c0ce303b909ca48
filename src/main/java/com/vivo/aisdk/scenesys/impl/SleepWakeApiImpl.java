/*
 * Serves wake and sleep times in two styles. getWakeTime and getSleepTime put the year, month and
 * date into JSON, build a priority-10 SceneApiRequest with the caller's callback and timeout plus
 * a CalendarParser, submit it to RequestDispatcher and return it at once. predictWakeTime and
 * predictSleepTime instead block on SceneServiceClient under module id 3, sending a day-of-week
 * payload with a string key, and wrap the reply in WakeSleepInfo. Within each pair the methods
 * differ only in their type constant.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.api.SleepWakeApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.converter.CalendarParser;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.utils.SceneUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepWakeApiImpl implements SleepWakeApi, InvokeApi {

    /**
     * API type strings for the dispatched calendar queries; wake and sleep requests are told apart
     * only by which of these the builder receives.
     */
    public static final String WAKE_API_TYPE = "2|3|01";
    public static final String SLEEP_API_TYPE = "2|3|11";

    private static final String DAY_OF_WEEK_KEY = "dayOfWeek";
    /**
     * String keys for syncRequestByKey, unlike the int types that the other modules pass to
     * syncRequestByType.
     */
    private static final String PREDICT_WAKE_TYPE = "00";
    private static final String PREDICT_SLEEP_TYPE = "10";

    private SleepWakeApiImpl() {
    }

    static class SleepWakeHolder {
        private static SleepWakeApiImpl sInstance = new SleepWakeApiImpl();

        private SleepWakeHolder() {
        }
    }

    public static SleepWakeApiImpl getInstance() {
        return SleepWakeHolder.sInstance;
    }

    @Override
    public SceneApiRequest getWakeTime(int year, int month, int date,
            AISdkApiCallback callback, long timeout) {

        JSONObject object = new JSONObject();
        try {
            object.put("year", year);
            object.put("month", month);
            object.put("date", date);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(object.toString())
                .apiType(WAKE_API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .dataParser(new CalendarParser())
                .build();
        RequestDispatcher.getInstance().submit(request);
        return request;
    }

    @Override
    public SceneApiRequest getSleepTime(int year, int month, int date,
            AISdkApiCallback callback, long timeout) {

        JSONObject object = new JSONObject();
        try {
            object.put("year", year);
            object.put("month", month);
            object.put("date", date);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(object.toString())
                .apiType(SLEEP_API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .dataParser(new CalendarParser())
                .build();
        RequestDispatcher.getInstance().submit(request);
        return request;
    }

    @Override
    public WakeSleepInfo predictWakeTime(int dayOfWeek) {

        // For dayOfWeek 2 the payload is a one-entry JSON with key dayOfWeek and value 2, sent
        // with the key 00; predictSleepTime sends the same payload with 10.
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByKey(getModuleId(), PREDICT_WAKE_TYPE, SceneUtils.singleEntryJson(DAY_OF_WEEK_KEY, dayOfWeek));
        return new WakeSleepInfo(response);
    }

    @Override
    public WakeSleepInfo predictSleepTime(int dayOfWeek) {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByKey(getModuleId(), PREDICT_SLEEP_TYPE, SceneUtils.singleEntryJson(DAY_OF_WEEK_KEY, dayOfWeek));
        return new WakeSleepInfo(response);
    }

    @Override
    public int getModuleId() {
        return 3;
    }
}
