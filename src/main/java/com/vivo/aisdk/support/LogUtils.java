/*
 * Every print method checks the static mask and picks a tag before calling android.util.Log; the
 * mask and the default tag are process-wide and change only through the two setters.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.util.Log;

import com.vivo.aisdk.AISdkConstant;

/**
 * The SDK's log over android.util.Log. A level is printed when its bit of AISdkConstant.LogValue
 * is in the mask that the caller sets; VERBOSE lets every level through. The forms without a tag
 * use the tag from setTag.
 */
public final class LogUtils {
    private static final String DEFAULT_TAG = "AISdk";
    /**
     * Until setLogValue runs, only errors and warnings print; debug and info lines are dropped.
     */
    private static int sLogValue = AISdkConstant.LogValue.ERROR | AISdkConstant.LogValue.WARN;
    private static String sTag = DEFAULT_TAG;

    private LogUtils() {
    }

    public static void setLogValue(Context context, int logValue) {
        sLogValue = logValue;
    }

    public static void setTag(String tag) {
        // Null restores the default tag instead of storing null.
        sTag = tag == null ? DEFAULT_TAG : tag;
    }

    private static boolean enabled(int level) {
        // A level passes if its bit or the VERBOSE bit is in the mask: with the mask ERROR | WARN,
        // enabled(DEBUG) is false, and adding VERBOSE makes every level true.
        return (sLogValue & (level | AISdkConstant.LogValue.VERBOSE)) != 0;
    }

    private static String tag(String tag) {
        // A null tag, which the tagless forms pass, means the global tag.
        return tag == null ? sTag : tag;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled(AISdkConstant.LogValue.DEBUG)) {
            // String.valueOf prints a null message as the text null instead of handing null to
            // Log.
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled(AISdkConstant.LogValue.INFO)) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled(AISdkConstant.LogValue.WARN)) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled(AISdkConstant.LogValue.ERROR)) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled(AISdkConstant.LogValue.ERROR)) {
            Log.e(tag(tag), String.valueOf(msg), t);
        }
    }
}
