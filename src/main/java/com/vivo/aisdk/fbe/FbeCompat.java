/*
 * Holds one process-wide Context chosen at startup and moves selected SharedPreferences files from
 * credential-protected into device-protected storage. appInit must run first: on N or later it
 * stores a device-protected context when the app is direct-boot aware, otherwise the context it
 * was given. Later calls keep that first choice. migrateData works only when the stored context is
 * device-protected; it moves the files once the user has unlocked and then records completion in a
 * preference flag.
 */
package com.vivo.aisdk.fbe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.SPUtils;

import java.io.File;
import java.io.FilenameFilter;

@Keep
public class FbeCompat {
    private static final String TAG = "FbeCompat";
    private static final String IS_MIGRATED = "aisdk_fbe_migrated";
    /**
     * Volatile so a context stored on one thread is seen by the others; it stays null until
     * appInit runs.
     */
    private static volatile Context sGlobalContext;

    public static void appInit(Context context) {
        appContextInit(context);
    }

    private static void appContextInit(Context context) {
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }
        // The first init wins; a later call, even with a different context, changes nothing.
        if (sGlobalContext != null) {
            return;
        }
        LogUtils.i(TAG, "FbeCompat app context init");
        if (!ContextCompat.isAtLeastN()) {
            LogUtils.i(TAG, "before Android N, will not compat fbe");
            setupContext(context);
            return;
        }
        // A caller that already passed a device-protected context has it stored as is.
        if (ContextCompat.isDeviceProtected(context)) {
            LogUtils.i(TAG, "already compat");
        } else {
            boolean isUseDirectBoot = ContextCompat.supportsDirectBoot(context);
            LogUtils.i(TAG, "isUseDirectBoot = " + isUseDirectBoot);
            if (isUseDirectBoot) {
                Context deContext = ContextCompat.createDEContext(context);
                LogUtils.i(TAG, "create deContext " + deContext);
                // If the device-protected context can't be created, the original context is stored
                // instead, so every init with a non-null context leaves sGlobalContext set.
                if (deContext != null) {
                    setupContext(deContext);
                    return;
                } else {
                    setupContext(context);
                    return;
                }
            }
        }
        setupContext(context);
    }

    private static void setupContext(Context context) {
        if (ContextCompat.isAtLeastN()) {
            LogUtils.i(TAG, "setupContext " + context.isDeviceProtectedStorage());
        }
        sGlobalContext = context;
    }

    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    /**
     * data migration, should be call in DE context
     */
    public static void migrateData() {
        // The credential-protected context is derived from the stored one; if creating it fails it
        // is null and the overload below returns without doing anything.
        if (getGlobalContext() != null && ContextCompat.isDeviceProtected(getGlobalContext())) {
            migrateData(getGlobalContext(), ContextCompat.createCEContext(getGlobalContext()));
        }
    }

    @SuppressLint("ApplySharedPref")
    private static void migrateData(Context deContext, Context ceContext) {
        LogUtils.d(TAG, "FbeCompat migrateData");
        if (deContext == null || ceContext == null) {
            return;
        }
        // The flag makes migration run once. It is written even when no matching files were found,
        // so later calls never retry; before the first unlock the source can't be read, so
        // migration waits for a call after it.
        boolean isMigrated = SPUtils.readSp(IS_MIGRATED, false);
        if (isMigrated) {
            LogUtils.d(TAG, "has already migrated");
        } else if (!deContext.getSystemService(UserManager.class).isUserUnlocked()) {
            LogUtils.d(TAG, "user locked, migrate later");
        } else {
            migrateSharedPreferences(deContext, ceContext);
            SPUtils.writeSp(IS_MIGRATED, true);
        }
    }

    private static void migrateSharedPreferences(Context deContext, Context ceContext) {
        if (ContextCompat.isAtLeastN()) {
            LogUtils.d(TAG, "migrateSharedPreferences");
            // Files are listed in the credential-protected data directory because that is where
            // they are moved from.
            File dirPath = new File(ceContext.getDataDir(), "shared_prefs");
            String[] list = dirPath.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && (name.equals("AppConfigs.xml") || name.equals("vcode_impl_common.xml")
                            || name.startsWith("FNKConfigs-"));
                }
            });
            // File.list returns null when the directory is missing or can't be read; both cases
            // end here with no move.
            if (list == null || list.length <= 0) {
                LogUtils.e(TAG, "migrateSharedPreferences sp list is null or empty");
                return;
            } else {
                for (String file : list) {
                    // moveSharedPreferencesFrom takes a name without its extension, so
                    // "AppConfigs.xml" becomes "AppConfigs"; a name whose last dot is at index 0
                    // is skipped.
                    if (file.lastIndexOf(".") > 0) {
                        deContext.moveSharedPreferencesFrom(ceContext, file.substring(0, file.lastIndexOf(".")));
                    }
                }
            }
        }
    }
}
