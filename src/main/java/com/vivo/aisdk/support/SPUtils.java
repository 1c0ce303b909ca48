/*
 * Typed reads and writes over one private SharedPreferences file in FbeCompat's global context;
 * reads return the default for an absent key.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.fbe.FbeCompat;

/**
 * The SDK's preferences, in its AppConfigs file over the SDK's global (direct boot) context.
 */
public final class SPUtils {
    private static final String FILE = "AppConfigs";

    private SPUtils() {
    }

    private static SharedPreferences sp() {
        return FbeCompat.getGlobalContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long readSp(String key, long defValue) {
        // Reading a key that was stored under another type throws ClassCastException, so each key
        // keeps one type.
        return sp().getLong(key, defValue);
    }

    public static String readSp(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean readSp(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void writeSp(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the value.
        sp().edit().putString(key, value).apply();
    }

    public static void writeSp(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void writeSp(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
