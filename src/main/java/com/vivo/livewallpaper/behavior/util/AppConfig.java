/*
 * Holds the process context and user id in one static instance; the fields stay null and 0 until
 * the application sets them.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;

/**
 * Process-wide values that the application fills in onCreate.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public Context context;
    public int userId;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
