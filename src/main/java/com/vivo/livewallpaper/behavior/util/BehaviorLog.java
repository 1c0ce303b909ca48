/*
 * Passes every message to android.util.Log at the matching level and puts "Behavior_" in front of
 * the tag, so all of the wallpaper's log lines can be filtered by one prefix.
 */
package com.vivo.livewallpaper.behavior.util;

import android.util.Log;

/**
 * The wallpaper's log, over android.util.Log; every tag gets the common prefix.
 */
public final class BehaviorLog {
    private static final String PREFIX = "Behavior_";

    private BehaviorLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, msg, t);
    }

    /**
     * A short alias that goes through debug, so it gets the same prefix.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }
}
