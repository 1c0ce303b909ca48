package vivo.util;

import android.util.Log;

/**
 * Stand-in for the vendor's logging class (vivo.util.VLog, part of the device's framework): it
 * passes each line to android.util.Log.
 */
public final class VLog {
    private VLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
