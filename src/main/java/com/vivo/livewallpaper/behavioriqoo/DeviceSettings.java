/*
 * Reads two device values on demand through the stored Context: the screen_brightness system
 * setting and the current volume of audio stream 3. Nothing is cached, so each call queries the
 * system again.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public final class DeviceSettings
{
    Context context;
    public DeviceSettings(Context context) {
        this.context=context;
    }

    public int getScreenBrightness() {
        // 读取屏幕亮度，读取失败时为 0
        int brightness=0;
        ContentResolver contentResolver=context.getContentResolver();
        try {
            // The two-argument getInt throws when the setting is absent, which leaves brightness
            // at its starting value.
            brightness=Settings.System.getInt(contentResolver,"screen_brightness");
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    public int getMediaVolume() {
        AudioManager audioManager=(AudioManager) context.getSystemService("audio");
        int volume=audioManager.getStreamVolume(3);
        return volume;
    }

}
