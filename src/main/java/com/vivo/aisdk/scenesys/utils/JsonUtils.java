/*
 * Null-tolerant readers over org.json: each getter returns null, false, 0 or an empty list instead
 * of throwing when a key is missing, null or of the wrong type, and the numeric getters read the
 * value as a string and parse it.
 */
package com.vivo.aisdk.scenesys.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static final String NULL_STRING = "null";

    private JsonUtils() {
    }

    public static String getStringOrNull(final String name, final JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, and getString
            // turns numbers and booleans into their text, so 5 becomes "5".
            if (jsonObject != null && !jsonObject.isNull(name)) {
                return jsonObject.getString(name);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray parseArray(final String dataStr) {
        JSONArray entries = null;
        try {
            // Any failure, including malformed text, is printed and yields null.
            entries = new JSONArray(dataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    public static JSONArray getJsonArray(String name, JSONObject jsonObject) {
        if (name == null || jsonObject == null) {
            return null;
        }
        try {
            if (jsonObject.isNull(name)) {
                return null;
            }
            return jsonObject.getJSONArray(name);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseObject(final String dataStr) {
        if (dataStr == null) {
            return null;
        }
        JSONObject entry = null;
        try {
            entry = new JSONObject(dataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    private static int toIntSafe(final String value) {
        // The literal text "null" maps to 0 just like an empty string.
        if (TextUtils.isEmpty(value) || NULL_STRING.equals(value)) {
            return 0;
        }
        try {
            // Fractions and overflow also give 0: 2.5 read through getString is "2.5", which
            // parseInt rejects, as it does "3000000000".
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Boolean getBoolean(final String name, final JSONObject jsonObject) {
        try {
            // Short-circuiting makes a null object or a missing key give false; a string "true" is
            // accepted by getBoolean, while other non-boolean values throw and give false.
            return jsonObject != null && !jsonObject.isNull(name) && jsonObject.getBoolean(name);
        } catch (JSONException e) {
            return false;
        }
    }

    private static long toLongSafe(final String value) {
        if (TextUtils.isEmpty(value) || NULL_STRING.equals(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JSONObject getJsonObject(final String name, final JSONObject jsonObject) {
        try {
            // A missing key or a value that is not an object gives null.
            if (jsonObject.isNull(name)) {
                return null;
            }
            return jsonObject.getJSONObject(name);
        } catch (JSONException e) {
            return null;
        }
    }

    private static float toFloatSafe(final String value) {
        if (TextUtils.isEmpty(value) || NULL_STRING.equals(value)) {
            return 0;
        }
        try {
            // Float.valueOf accepts forms that parseInt rejects, such as "2.5" or "1e3".
            return Float.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(final String name, final JSONObject jsonObject) {
        // Digit strings work too: both {"n":42} and {"n":"42"} give 42, while a missing key gives
        // 0.
        String value = getStringOrNull(name, jsonObject);
        return toIntSafe(value);
    }

    public static List<String> getStringList(String name, JSONObject jsonObject) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key or a non-array value is caught below, leaving the list empty rather
            // than null.
            JSONArray jsonArray = jsonObject.getJSONArray(name);
            for (int i = 0; i < jsonArray.length(); ++i) {
                String value = jsonArray.getString(i);
                list.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static long getLong(final String name, final JSONObject jsonObject) {
        String value = getStringOrNull(name, jsonObject);
        return toLongSafe(value);
    }

    public static float getFloat(final String name, final JSONObject jsonObject) {
        String value = getStringOrNull(name, jsonObject);
        return toFloatSafe(value);
    }
}
