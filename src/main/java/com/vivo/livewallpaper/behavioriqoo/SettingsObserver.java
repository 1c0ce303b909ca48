/*
 * Watches settings changes and, when the changed URI's last path segment is power_save_type,
 * rereads that setting. It then reports to the listener whether the setting equals 5. The public
 * constructor creates the Handler on the calling thread, so changes arrive on that thread's
 * looper. The listener must be set before a change is delivered.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import vivo.util.VLog;

public final class SettingsObserver extends ContentObserver
{
    PowerSaveListener listener;
    private Context context;

    private final String tag="SettingsObserver";

    private boolean powerSaveActive=false;

    public SettingsObserver(Context context) {
        // this(...) must come first, so the context can only be stored after the Handler-backed
        // super constructor runs.
        this(new Handler());
        this.context=context;
    }

    private SettingsObserver(Handler handler) {
        super(handler);
    }

    // 获取当前的省电模式状态
    public static boolean isPowerSaveMode(Context context) {
        // power_save_type 当前的省电模式
        int powerSaveType=Settings.System.getInt(context.getContentResolver(),"power_save_type",-1);
        if (powerSaveType==5) return true;
        return false;
    }

    public void onChange(boolean selfChange,Uri uri)
    {
        super.onChange(selfChange);

        String lastPathSegment=uri.getLastPathSegment();
        VLog.i (tag, "SettingsObserver onChange name: "+lastPathSegment);

        switch (lastPathSegment) {
            case "power_save_type":
                // Stores the fresh reading, then passes it straight to the listener.
                powerSaveActive=isPowerSaveMode(context);
                listener.onPowerSaveChanged(powerSaveActive);
                break;
        }
    }

    public interface PowerSaveListener {
        void onPowerSaveChanged(boolean powerSaveStatus);
    }

}
