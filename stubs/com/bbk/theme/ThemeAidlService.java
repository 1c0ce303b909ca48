package com.bbk.theme;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.theme.service.aidl.IThemeService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the theme app's service (package com.bbk.theme, action com.bbk.theme.aidl). Its
 * setWallpaper does the theme app's part: it makes the live wallpaper that the JSON names the
 * system's wallpaper and sends com.vivo.action.livewallpaper.changed. A JSON that names no live
 * wallpaper is refused: nothing is set and nothing is sent.
 */
public class ThemeAidlService extends Service {
    private static final String TAG = "ThemeAidlService";

    private final IThemeService.Stub binder = new IThemeService.Stub() {
        @Override
        public void setWallpaper(String json) {
            Log.i(TAG, "setWallpaper " + json);
            ComponentName component;
            try {
                JSONObject request = new JSONObject(json);
                if (!request.getBoolean("isLiveWallpaper")) {
                    Log.w(TAG, "refused: not a live wallpaper");
                    return;
                }
                component = new ComponentName(request.getString("wallpaperPkgName"), request.getString("wallpaperName"));
            } catch (JSONException e) {
                Log.w(TAG, "refused: " + e.getMessage());
                return;
            }
            WallpaperManager.getInstance(ThemeAidlService.this).setWallpaperComponent(component);
            sendBroadcast(new Intent("com.vivo.action.livewallpaper.changed"));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
