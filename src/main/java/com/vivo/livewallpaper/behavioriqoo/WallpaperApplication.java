/*
 * Keeps the application's base Context in a static field and, on creation, copies it into the
 * AppConfig singleton with a user id read by reflection.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.app.Application;
import android.content.Context;

import com.vivo.livewallpaper.behavior.util.AppConfig;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.util.ReflectUtils;

public class WallpaperApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Android calls attachBaseContext before onCreate, so appContext is already set when onCreate
     * reads it.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        appContext = context;
    }

    public void onCreate() {
        AppConfig config = AppConfig.getInstance();
        config.context = appContext;
        int userId = 0;
        // If the reflective getUserId call throws, or returns null and fails unboxing, the
        // exception is logged and userId stays 0.
        try {
            userId = (Integer) ReflectUtils.invoke(config.context, "getUserId");
        } catch (Exception e) {
            BehaviorLog.d("DeviceUtils", "e:" + e);
        }
        config.userId = userId;
    }
}
