/*
 * Reads and sets a one-time flag: reads go through BehaviorProvider, writes go straight to
 * SettingsStore, and nothing here clears it.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.Context;

import com.vivo.livewallpaper.behavior.settings.storage.SettingsStore;

/**
 * Whether the help tip of the step level mode has shown by itself once.
 */
public final class BehaviorPreferences {
    private BehaviorPreferences() {
    }

    public static boolean hasShownVstepPop(Context context) {
        return BehaviorProvider.hasShownVstepPop(context);
    }

    public static void setVstepPopShown(Context context) {
        // The table and the key share the same name.
        SettingsStore.putBoolean(context, "has_show_vstep_pop_message", "has_show_vstep_pop_message", true);
    }
}
