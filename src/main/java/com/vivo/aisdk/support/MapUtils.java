/*
 * Map lookup with a default.
 */
package com.vivo.aisdk.support;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /** The value of key, or the default when the map is null or lacks it. */
    public static String get(Map<String, String> map, String key, String defValue) {
        // containsKey decides, not a null check, so a key mapped to null returns null, not the
        // default.
        if (map == null || !map.containsKey(key)) {
            return defValue;
        }
        return map.get(key);
    }
}
