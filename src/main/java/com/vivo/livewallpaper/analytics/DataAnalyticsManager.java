/*
 * Builds analytics payloads for the behavior wallpaper and hands them to DataAnalyticsUtils, which
 * forwards them to the event proxy. Preview reports go out as trace events, with a source code
 * derived from the intent's requester extra. Setting and status reports go out as single events
 * whose behavior_set field holds the JSON string from buildBehaviorSet. Each report carries a
 * fresh random uuid and behavior_type 2, and all share one app id.
 */
package com.vivo.livewallpaper.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavioriqoo.WallpaperApplication;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * <p>
 * 数据上报管理
 */
public final class DataAnalyticsManager {

    private static final String TAG = "DataAnalyticsManager";

    /**
     * DataAnalyticsUtils prefixes every event id with this value and a bar.
     */
    private static final String APP_ID = "A637";

    /**
     * 获取桌面类型
     *
     * @return deskType 桌面类型加1，无应用上下文时为1
     */
    public static int getDeskType() {
        Context context = WallpaperApplication.getAppContext();
        // Defaults to 1 when no app context exists, so reports still carry a desk type. Otherwise
        // the value from BehaviorUtils is shifted up by one, so 0 becomes 1 and 1 becomes 2.
        int deskType = 1;
        if (context == null) {
            BehaviorLog.error(TAG, "getCurrentDeskType(): app context is null");
        } else {
            deskType = BehaviorUtils.getDesktopType(context) + 1;
        }
        return deskType;
    }

    /**
     * 获取行为集合
     *
     * @param modeType 模式类型
     * @param innerId     innerId
     * @param stepValue   步数
     * @return behaviorSet
     */
    public static String buildBehaviorSet(int innerId,int modeType, int stepValue) {
        String behaviorSet;
        try {
            JSONObject behaviorSetObj = new JSONObject();
            behaviorSetObj.put("inner_id", innerId);

            // Modes 1 and 4 add only a name, while modes 2 and 3 also record stepValue. For
            // example, (5, 2, 300) gives {"inner_id":5,"mode_name":"pstep","mode_value":300}. Any
            // other mode adds no mode fields, so (5, 9, 300) gives just {"inner_id":5}.
            switch (modeType) {
                case 1:
                    behaviorSetObj.put("mode_name", "music");
                    break;
                case 2:
                    behaviorSetObj.put("mode_name", "pstep");
                    behaviorSetObj.put("mode_value", stepValue);
                    break;
                case 3:
                    behaviorSetObj.put("mode_name", "vstep");
                    behaviorSetObj.put("mode_value", stepValue);
                    break;
                case 4:
                    behaviorSetObj.put("mode_name", "screen");
                    break;
                default:
                    break;
            }
            behaviorSet = (behaviorSetObj.toString());
        } catch (Exception e) {
            // A null result makes setStep2 and recordStatus2 return early, since both test it with
            // TextUtils.isEmpty before reporting.
            behaviorSet = null;
            BehaviorLog.error(TAG, "getBehaviorSet(): behaviorSet is exception:" + e.getMessage());
        }
        return behaviorSet;
    }

    /**
     * 上报预览事件2
     * @param from 预览来源：1-桌面 2-主题 3-快捷启动 4-主题设置
     */
    private static void sendPreviewEvent(int from) {
        BehaviorLog.debug(TAG, "startPreview(): behaviorType=2 from=" + from);
        HashMap<String, String> map = new HashMap<>(5);
        map.put("uuid", UUID.randomUUID().toString());
        map.put("from", String.valueOf(from));
        map.put("behavior_type", "2");
        // After DataAnalyticsUtils adds the prefix, the trace id becomes A637|1|2|7.
        DataAnalyticsUtils.reportTraceEvent(APP_ID, "1|2|7", map);
    }

    /**
     * 上报预览事件，根据Intent判断来源
     *
     */
    public static void startPreview2(Intent intent) {
        BehaviorLog.debug(TAG, "startPreview(): behaviorType=2");
        if (intent == null) {
            BehaviorLog.error(TAG, "startPreview(): intent is null");
            return;
        }
        // Both a null intent and an intent without extras are logged and dropped without
        // reporting.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            BehaviorLog.error(TAG, "startPreview(): bundle is null");
            return;
        }

        String requester = bundle.getString("requester");
        BehaviorLog.debug(TAG, "startPreview(): requester from:" + requester);

        // Maps the requester to a source code. The three itheme requesters give 2, desk and
        // desk_deformer give 1, quick_start gives 3 and itheme_settings gives 4. A missing or
        // unrecognised requester falls through every branch and reports nothing.
        if ("itheme_online".equals(requester)) {
            sendPreviewEvent(2);
            return;
        } else if ("itheme".equals(requester)) {
            sendPreviewEvent(2);
            return;
        } else if ("itheme_res_list".equals(requester)) {
            sendPreviewEvent(2);
            return;
        } else if ("desk".equals(requester)) {
            sendPreviewEvent(1);
            return;
        } else if ("desk_deformer".equals(requester)) {
            sendPreviewEvent(1);
            return;
        } else if ("quick_start".equals(requester)) {
            sendPreviewEvent(3);
            return;
        } else if ("itheme_settings".equals(requester)) {
            sendPreviewEvent(4);
        }
    }

    /**
     * 上报设置事件2
     *
     * @param innerId   innerId
     * @param modeType  模式
     * @param stepValue 步数
     */
    public static void setStep2(int innerId, int modeType, int stepValue) {
        BehaviorLog.debug(TAG, "setStep(): behaviorType=2, " + "innerId="
                + innerId + ", modeType=" + modeType + ", " + "steps=" + stepValue);

        // Building the set first lets a failed JSON build stop the report before the desk type or
        // uuid is computed.
        String behaviorSet = buildBehaviorSet(innerId, modeType, stepValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            BehaviorLog.error(TAG, "setStep(): behaviorSet is empty");
            return;
        }

        HashMap<String, String> map = new HashMap<>(5);
        map.put("uuid", UUID.randomUUID().toString());
        map.put("behavior_type", "2");
        // The desk type is sent as a decimal string, for example "2" when BehaviorUtils returns 1.
        map.put("desk_type", "" + getDeskType());
        map.put("behavior_set", behaviorSet);
        // This wall-clock timestamp fills the eventDuration slot of reportSingleEvent, which logs
        // it as the start time.
        long time = System.currentTimeMillis();
        // Event 10001 marks a setting change. recordStatus2 sends the same fields under 10002.
        DataAnalyticsUtils.reportSingleEvent(APP_ID, "10001", time, map);
    }

    /**
     * 上报状态事件2
     *
     * @param innerId   innerId
     * @param modeType  模式
     * @param stepValue 步数
     */
    public static void recordStatus2(int innerId, int modeType, int stepValue) {
        BehaviorLog.debug(TAG, "recordStatus(): behaviorType=2, " + "innerId="
                + innerId + ", modeType=" + modeType + ", " + "steps=" + stepValue);

        String behaviorSet = buildBehaviorSet(innerId, modeType, stepValue);
        if (TextUtils.isEmpty(behaviorSet)) {
            BehaviorLog.error(TAG, "recordStatus(): behaviorSet is empty");
            return;
        }

        HashMap<String, String> map = new HashMap<>(5);
        map.put("uuid", UUID.randomUUID().toString());
        map.put("behavior_type", "2");
        map.put("desk_type", "" + getDeskType());
        map.put("behavior_set", behaviorSet);
        long time = System.currentTimeMillis();
        // Differs from setStep2 only in the event id and its log tags.
        DataAnalyticsUtils.reportSingleEvent(APP_ID, "10002", time, map);
    }
}
