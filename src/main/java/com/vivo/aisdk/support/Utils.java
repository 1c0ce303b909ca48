/*
 * Static helpers: a build-property check, version numbers from the AI service's manifest
 * meta-data, and lenient parsing of intervals and booleans.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

/**
 * Device facts and small parsers of the SDK.
 */
public final class Utils {
    /**
     * The package whose application meta-data getNlpMeta and getCvMeta read.
     */
    private static final String SERVICE_PKG = "com.vivo.aiservice";

    private Utils() {
    }

    /** An overseas product, as the ROM's build property says. */
    public static boolean isOverseas() {
        // Only the exact lowercase yes counts; a missing property reads as no.
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    /** The NLP engine version that the AI service declares in its meta-data, -1 when unknown. */
    public static int getNlpMeta(Context context) {
        return getServiceMeta(context, "nlp_version");
    }

    /** The CV engine version that the AI service declares in its meta-data, -1 when unknown. */
    public static int getCvMeta(Context context) {
        return getServiceMeta(context, "cv_version");
    }

    private static int getServiceMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(SERVICE_PKG,
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.getInt also returns -1 when the key holds a non-int value, such as a string.
            return meta != null ? meta.getInt(key, -1) : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** A sync interval must be a positive time. */
    public static boolean isQueryIntervalValid(long interval) {
        // Zero and negative values are rejected.
        return interval > 0;
    }

    /** "true" or "false" in any case; anything else gives the default. */
    public static boolean parse2Bool(String value, boolean defValue) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        // Null, empty and other words such as yes give the default.
        return defValue;
    }
}
