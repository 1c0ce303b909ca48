/*
 * Thin wrappers that prefix the event id with the app id and a bar, log the parameters, and
 * forward the event to EventTransferProxy. Exceptions from the proxy are caught and logged at
 * debug level rather than thrown to callers.
 */
package com.vivo.livewallpaper.analytics;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;

/**
 * <p>
 * 数据上报工具类
 */
public final class DataAnalyticsUtils {

    /**
     * 单点上报
     *
     * @param appId         appId
     * @param eventId       事件ID
     * @param eventDuration eventDuration
     * @param singleParams  singleParams
     */
    public static void reportSingleEvent(String appId, String eventId, long eventDuration,
                                         HashMap<String, String> singleParams) {
        BehaviorLog.debug("DataAnalyticsUtils", String.format("eventId{%s}, startTime{%s}"
                        + ", duration{%s}, params[%s]", eventId, eventDuration, 0L, singleParams));
        try {
            // The caller's eventDuration goes in the slot the log labels start time, and the
            // following argument is fixed at 0, matching the logged duration.
            EventTransferProxy.singleEvent(appId, appId + "|" + eventId,
                    eventDuration, 0L, singleParams);
        } catch (Exception e) {
            BehaviorLog.debug("DataAnalyticsUtils", "singleEvent() Exception:", e);
        }
    }

    /**
     * 轨迹事件上报
     *
     * @param appId        appId
     * @param eventId      事件ID
     * @param singleParams singleParams
     */
    public static void reportTraceEvent(String appId, String eventId, HashMap<String, String> singleParams) {
        BehaviorLog.debug("DataAnalyticsUtils", String.format("eventId{%s}, pierceParams{%s}"
                + ", params[%s]", eventId, null, singleParams));
        try {
            // No pierce parameters are sent. For example, appId A637 with eventId 1|2|7 gives
            // A637|1|2|7.
            EventTransferProxy.traceEvent(appId,
                    appId + "|" + eventId, null, singleParams);
        } catch (Exception e) {
            BehaviorLog.debug("DataAnalyticsUtils", "traceEvent() Exception:", e);
        }
    }
}
