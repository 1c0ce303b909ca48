package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the vendor analytics SDK's event transport: it logs each event with its
 * parameters instead of sending it.
 */
public final class EventTransferProxy {
    private static final String TAG = "VCodeEvent";

    private EventTransferProxy() {
    }

    public static void singleEvent(String appId, String eventId, long startTime, long duration,
                                   HashMap<String, String> params) {
        Log.i(TAG, "single " + appId + " " + eventId + " start=" + startTime + " duration=" + duration + " " + params);
    }

    public static void traceEvent(String appId, String eventId, HashMap<String, String> pierceParams,
                                  HashMap<String, String> params) {
        Log.i(TAG, "trace " + appId + " " + eventId + " pierce=" + pierceParams + " " + params);
    }
}
