/*
 * Static helpers for moving between Android's device-protected and credential-protected storage
 * contexts. Each helper checks the API level first, so devices before N get a fallback instead of
 * calling methods that exist only from N on. supportsDirectBoot reads the app's own
 * ApplicationInfo and asks two direct-boot flags through reflection, and createCEContext also uses
 * reflection, while createDEContext calls the public API. Lookup and reflection failures are
 * logged and returned as false or null, so callers must handle a null context.
 */
package com.vivo.aisdk.fbe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.aisdk.support.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextCompat {
    private static final String TAG = "ContextCompat";

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsDirectBoot(Context context) {
        if (!isAtLeastN()) {
            return false;
        }
        // A context that already sits on device-protected storage counts as direct-boot support
        // without any package lookup.
        if (context.isDeviceProtectedStorage()) {
            return true;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                LogUtils.d(TAG, "app info " + packageInfo.applicationInfo);
                Method isPartiallyDirectBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
                Method isDirectBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
                // Either the partial or the full direct-boot flag is enough; the partial one is
                // asked first and short-circuits the second.
                return (boolean) isPartiallyDirectBootAwareMethod.invoke(packageInfo.applicationInfo) ||
                        (boolean) isDirectBootAwareMethod.invoke(packageInfo.applicationInfo);
            } else {
                LogUtils.i(TAG, "package info is null!");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "get appInfo error!!! " + e.getMessage());
            return false;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e(TAG, " Get isDirectBootAware " + e.getMessage());
            return false;
        }
    }

    public static Context createCEContext(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "createCEContext Context is null");
            return null;
        }
        if (!isAtLeastN()) {
            // Before N the input context comes back unchanged, whereas createDEContext returns
            // null in the same case.
            return context;
        }
        try {
            Method createMethod = Context.class.getDeclaredMethod("createCredentialProtectedStorageContext");
            return (Context) createMethod.invoke(context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e(TAG, "createCEContext error : ", e);
            return null;
        }
    }

    public static Context createDEContext(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "createDEContext context is null");
            return null;
        }
        if (!isAtLeastN()) {
            // Returning null here lets the caller fall back to the context it already has.
            return null;
        }

        try {
            return context.createDeviceProtectedStorageContext();
        } catch (Exception e) {
            LogUtils.e(TAG, "createDEContext error : ", e);
        }

        return null;
    }

    public static boolean isDeviceProtected(Context context) {
        // Always false before N, so callers need no version check of their own.
        return isAtLeastN() && context.isDeviceProtectedStorage();
    }

    public static boolean isCredentialProtected(Context context) {
        if (isAtLeastN()) {
            // From N on the public method answers directly; the reflective path below runs only on
            // older releases, where any lookup or invoke failure ends in false.
            return context.isCredentialProtectedStorage();
        }
        try {
            Method isCredentialProtectedMethod = Context.class.getDeclaredMethod("isCredentialProtectedStorage");
            return (boolean) isCredentialProtectedMethod.invoke(context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e(TAG, "createCEContext error : ", e);
        }
        return false;
    }
}
