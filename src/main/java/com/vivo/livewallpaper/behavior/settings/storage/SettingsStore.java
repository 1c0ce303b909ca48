/*
 * Stores single int, boolean and string values under a key in named preference tables. Each call
 * resolves its table afresh through table(), and every write commits synchronously, returning
 * false when the value could not be written to disk.
 */
package com.vivo.livewallpaper.behavior.settings.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed key/value store. A table is a preferences file in device-protected storage, so the
 * wallpaper can read it while the user is still locked.
 */
public final class SettingsStore {
    private SettingsStore() {
    }

    /**
     * Builds the device-protected context on every call. getSharedPreferences returns the
     * process's cached instance for a name, so all calls with the same table see one shared set of
     * values.
     */
    private static SharedPreferences table(Context context, String table) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String table, String key, int defValue) {
        return table(context, table).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String table, String key, int value) {
        return table(context, table).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String table, String key, boolean defValue) {
        return table(context, table).getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String table, String key, boolean value) {
        return table(context, table).edit().putBoolean(key, value).commit();
    }

    /**
     * Tells a stored value from a missing one, which a getter can't do when the stored value
     * equals the default it was given.
     */
    public static boolean contains(Context context, String table, String key) {
        return table(context, table).contains(key);
    }

    public static String getString(Context context, String table, String key, String defValue) {
        return table(context, table).getString(key, defValue);
    }

    public static boolean putString(Context context, String table, String key, String value) {
        return table(context, table).edit().putString(key, value).commit();
    }

    public static boolean remove(Context context, String table, String key) {
        return table(context, table).edit().remove(key).commit();
    }
}
