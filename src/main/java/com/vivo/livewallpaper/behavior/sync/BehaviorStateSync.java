/*
 * Keeps one static state bean for the whole process. Callers fill it in place through getState(),
 * and getCurrentState() turns it into JSON. The notify methods only post a change on a URI built
 * from the bean's authorities, so watchers must then fetch the state themselves.
 */
package com.vivo.livewallpaper.behavior.sync;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.protocol.BehaviorStateBean;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;

/**
 * Holds the one shared state bean and tells the apps that watch the provider when an apply or a
 * target change has updated it: they observe content://<authorities>/apply and /target and read
 * the state back through the provider's get_current_state call.
 */
public final class BehaviorStateSync {
    private static final BehaviorStateBean STATE = new BehaviorStateBean();

    private BehaviorStateSync() {
    }

    public static BehaviorStateBean getState() {
        return STATE;
    }

    /** The state as JSON, or null while nothing has filled it. */
    public static String getCurrentState() {
        // A null pkgName marks the bean as not yet filled. Once it is set, the whole bean is
        // serialised with a new Gson on each call.
        return STATE.common.pkgName == null ? null : new Gson().toJson(STATE);
    }

    public static void notifyApply(Context context) {
        notifyChange(context, "apply");
    }

    public static void notifyTargetChanged(Context context) {
        notifyChange(context, "target");
    }

    private static void notifyChange(Context context, String path) {
        Uri uri = Uri.parse("content://" + STATE.common.authorities + "/" + path);
        BehaviorLog.debug("BehaviorStateSync", "[notifyChange]:" + uri);
        context.getContentResolver().notifyChange(uri, null);
    }
}
