/*
 * Converts between JSON text and Java objects with Gson. The two-argument fromJson overloads
 * delegate to the three-argument ones, which return null for a null or empty string instead of
 * parsing it.
 */
package com.vivo.datashare.permission.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Gson工具
 *
 */
public class GsonTool {

    /**
     * 获取object
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, false);
    }

    /**
     * 获取object
     */
    public static <T> T fromJson(String json, Class<T> clazz, boolean isNeedDoubleQuotes) {
        if (!TextUtils.isEmpty(json)) {
            // A new Gson instance is built on each call, so callers share no parser state.
            // Malformed JSON throws Gson's parse exception to the caller, because nothing here
            // catches it.
            return new GsonBuilder().create().fromJson(json, clazz);
        }
        return null;
    }

    /**
     * 获取list
     */
    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, false);
    }

    /**
     * 获取list
     */
    public static <T> T fromJson(String json, Type type, boolean isNeedDoubleQuotes) {
        if (!TextUtils.isEmpty(json)) {
            return new GsonBuilder().create().fromJson(json, type);
        }
        return null;
    }

    /**
     * object转换为json
     */
    public static String toJson(Object src) {
        // Uses default Gson settings. A null src yields the text null.
        return new Gson().toJson(src);
    }
}
