/*
 * Queries the package manager for another app's version code and for whether it exports a service
 * for an action.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * What the package manager knows of other apps.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The version code of the package, -1 when it isn't installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            // getLongVersionCode holds the major version in its high 32 bits; the int cast keeps
            // only the low ones, so major 1 with code 5 returns 5.
            return (int) context.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Whether the package has a service that answers the action. */
    public static boolean isComponentExists(Context context, String action, String pkg) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(action).setPackage(pkg), 0);
        // A null list, or no resolved service, gives false.
        return services != null && !services.isEmpty();
    }
}
