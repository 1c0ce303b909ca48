/*
 * Helpers that decide whether a bundle-carried event should be delivered and that turn a bundle
 * into a JSON string.
 */
package com.vivo.aisdk.scenesys.utils;

import android.os.Bundle;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtils {
    public static boolean shouldDeliver(final int eventId, final Bundle bundle) {
        // Events 301 and 302 pass only with a non-null bundle whose int "level" is non-zero;
        // getInt returns 0 when the key is absent or not an int.
        if (eventId == 301 || eventId == 302) {
            if (bundle == null) {
                return false;
            }
            final int level = bundle.getInt("level");
            return level != 0;
        }
        return true;
    }

    public static String bundleToJson(final Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final JSONObject obj = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                obj.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogUtils.e("convertBundle2JsonStr error " + e);
            }
        }
        return obj.toString();
    }
}
