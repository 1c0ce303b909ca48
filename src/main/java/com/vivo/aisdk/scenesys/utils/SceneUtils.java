/*
 * Assorted helpers for the scene module: random numbers, observer hashing, api-type mapping,
 * response building, hour and minute extraction from times, small JSON building and registration
 * keys.
 */
package com.vivo.aisdk.scenesys.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.TimePair;
import com.vivo.aisdk.support.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SceneUtils {
    private SceneUtils() {

    }

    /**
     * 生成随机数
     */
    public static int randomInt(final int maxValue) {
        // nextInt returns 0 to maxValue - 1 and throws IllegalArgumentException when maxValue is
        // zero or negative.
        Random random = new Random();
        return random.nextInt(maxValue);
    }

    /**
     * observer hash
     *
     * @param observer 观察者
     * @return hash
     */
    public static int observerHash(final SceneEventObserver observer) {
        // The hash follows observer.toString() and the host app's package name, so two observers
        // with equal toString text in one app hash alike.
        return (observer.toString() +
                SdkGlobalHolder.getInstance().getContext().getPackageName()).hashCode();
    }

    /**
     * Maps known api types to the SDK's api type codes; null or any other value gives -1.
     */
    public static int toAisdkApiType(final String apiType) {
        if (apiType == null) {
            return -1;
        }
        switch (apiType) {
            case "2|3|01":
                return 5001;
            case "2|3|11":
                return 5002;
            case "2|10|1":
                return 5003;
            default:
                return -1;
        }
    }

    public static ApiResponse buildResponse(final String apiType, final int code, final String msg) {
        // Sets only api type, code and message on a new ApiResponse.
        ApiResponse response = new ApiResponse();
        response.setApiType(apiType);
        response.setCode(code);
        response.setMsg(msg);
        return response;
    }

    public static TimePair timePairFromMillis(final long timeInMillis) {
        // Uses the default time zone and keeps only hour of day and minute, so a time of 14:05:59
        // gives TimePair(14, 5).
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new TimePair(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static TimePair parseTimePair(final String timeStr, final String pattern) {
        if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(pattern)) {
            try {
                // Unparseable text or an invalid pattern throws, is logged and leads to null, as
                // do empty inputs; for example "08:30" with "HH:mm" gives TimePair(8, 30).
                final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                final Date date = sdf.parse(timeStr);
                return timePairFromMillis(date.getTime());
            } catch (Exception e) {
                LogUtils.e("parseTimePairByTimeStr error");
            }
        }
        return null;
    }

    public static String singleEntryJson(final String key, final Object value) {
        final Map<String, Object> map = new ArrayMap<>();
        map.put(key, value);
        return mapToJson(map);
    }

    public static String mapToJson(final Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    public static String buildKey(final boolean pullUp, final int eventId, final String dataJson) {
        // Keys start with 1 for pull-up and 2 otherwise, so buildKey(true, 5, "{}") gives
        // "1|5|{}"; a null dataJson appears as the text "null".
        return (pullUp ? 1 : 2) + "|" + eventId + "|" + dataJson;
    }
}
