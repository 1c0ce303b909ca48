/*
 * Answers content resolver calls by parsing the URI path, typing the value by its type segment,
 * and passing the work to queryKey, insertValues or SettingsStore; insert notifies observers,
 * while update changes nothing.
 */
package com.vivo.livewallpaper.behavior.settings.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

/**
 * A typed key/value store served as a content provider, on the URIs that BehaviorProvider2 builds:
 * content://AUTH/<string|integer|long|float|boolean>/<table>/<key>/<default or value> for query
 * and insert, content://AUTH/delete/<table>/<key> and content://AUTH/puts. A query answers one
 * row in valueColumn. Subclasses name their authority and may handle keys of their own in
 * queryKey and insertValues; by default both go to SettingsStore.
 */
public abstract class BaseSettingsProvider extends ContentProvider {
    /**
     * Name of the single column of query results; clients must read this name, and a subclass may
     * change it.
     */
    protected String valueColumn = "SPCOLUMNNAME";

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The stored value of key in table, or defaultValue; its type follows defaultValue's. */
    public Object queryKey(Context context, String tableName, String key, Object defaultValue) {
        // The default's runtime class picks the type: Integer and Boolean read typed values,
        // others read a string, so a long query with default 5 returns the stored text or "5".
        if (defaultValue instanceof Integer) {
            return SettingsStore.getInt(context, tableName, key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return SettingsStore.getBoolean(context, tableName, key, (Boolean) defaultValue);
        }
        return SettingsStore.getString(context, tableName, key, String.valueOf(defaultValue));
    }

    /** Stores each value under its key in table. */
    public void insertValues(Context context, String tableName, ContentValues values) {
        for (String key : values.keySet()) {
            Object value = values.get(key);
            // Only Integer keeps its type; everything else is stored as text, so Boolean true is
            // stored as "true".
            if (value instanceof Integer) {
                SettingsStore.putInt(context, tableName, key, (Integer) value);
            } else {
                SettingsStore.putString(context, tableName, key, String.valueOf(value));
            }
        }
    }

    private static Object typedValue(String type, String value) {
        // Integer, long or float text that won't parse throws NumberFormatException out of query;
        // boolean text other than true gives false; other types return the text.
        switch (type) {
            case "integer":
                return Integer.parseInt(value);
            case "long":
                return Long.parseLong(value);
            case "float":
                return Float.parseFloat(value);
            case "boolean":
                return Boolean.parseBoolean(value);
            default:
                return value;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return null;
        }
        Object result = queryKey(getContext(), segments.get(1), segments.get(2),
                typedValue(segments.get(0), segments.get(3)));
        if (result == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {valueColumn});
        cursor.addRow(new Object[] {result});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        insertValues(getContext(), segments.size() > 1 ? segments.get(1) : null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        // Unlike query and insert, delete skips the overridable hooks and returns 1 only when
        // SettingsStore reports a removal.
        if (segments.size() < 3 || !"delete".equals(segments.get(0))) {
            return 0;
        }
        return SettingsStore.remove(getContext(), segments.get(1), segments.get(2)) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update changes nothing and reports zero rows, so writes go through insert.
        return 0;
    }
}
