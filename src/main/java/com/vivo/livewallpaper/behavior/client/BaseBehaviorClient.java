/*
 * Reads the wallpaper metadata JSON string for behavior type 2. Once the user is unlocked, it
 * queries the theme behavior content provider on every call. Before unlock, it falls back to
 * metadata held by WallpaperMetaDataHandler, cached in the instance after the first non-null read.
 * The unlock flag is cached as well, is rechecked only while it is still false, and is shared with
 * subclasses.
 */
package com.vivo.livewallpaper.behavior.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserManager;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.storage.SettingsStore;
import com.vivo.livewallpaper.behavioriqoo.util.WallpaperMetaDataHandler;

/**
 * 访问帖图Meta信息
 */
public class BaseBehaviorClient {
    public static String columnName = "COLUM_NNAME";
    Context context;
    /**
     * Once this becomes true it is never reset. ThemeBehaviorClient reads and updates the same
     * field before deleting.
     */
    Boolean userUnlocked = false;

    private String localMetaData = null;

    public BaseBehaviorClient(Context context) {
        this.context = context;
    }

    private String doGetWallpaperMetaData() {
        BehaviorLog.info("BehaviorDataThemeClient", "[doGetWallpaperMetaData] START");
        String wallpaperJsonStr = null;
        Cursor cursor = null;
        try {
            String MODE_BEHAVIOR = "content://com.android.theme.behavior.db.info";
            Uri uri;
            uri = Uri.parse(MODE_BEHAVIOR + "/behaviorType_" + 2 + "/" + "wallpaper_meta_data");
            // The behavior type "2" is passed as the selection string, with no selection
            // arguments.
            cursor = context.getContentResolver().query(uri, null, "2", null, null);
            // Only the first row is read. A null cursor or an empty result returns null.
            if (cursor != null && cursor.moveToNext()) {
                wallpaperJsonStr = cursor.getString(cursor.getColumnIndex(columnName));
                BehaviorLog.info("BehaviorDataThemeClient", "[doGetWallpaperMetaData]" + wallpaperJsonStr);
            }
        } catch (Exception e) {
            // Any query or read failure is logged and turns into a null result rather than an
            // exception.
            BehaviorLog.error("BehaviorDataThemeClient", "doGetWallpaperMetaData fail:" + e.getMessage());
        } finally {
            // The cursor is closed in finally so it is released on both the success and failure
            // paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        BehaviorLog.info("BehaviorDataThemeClient", "[doGetWallpaperMetaData] END");
        return wallpaperJsonStr;
    }

    public final String getWallpaperMetaData() {
        if (!userUnlocked) {
            UserManager userManager = context.getSystemService(UserManager.class);
            userUnlocked = userManager.isUserUnlocked();
        }

        if (!userUnlocked) {
            if (null == localMetaData) {
                SettingsStore.getString(context, "wallpaper_info", "wallpaper_metadata", "");
                // While the handler returns null, each locked call tries again. After a non-null
                // value, later locked calls reuse the cached string.
                localMetaData = WallpaperMetaDataHandler.getInstance().getBehaviorMetaDataStr();
            }
            BehaviorLog.info("BehaviorDataThemeClient", "[getWallpaperMetaData] from local " + localMetaData);
            return localMetaData;
        } else {
            // Unlocked calls always go to the provider and never use localMetaData.
            return doGetWallpaperMetaData();
        }
    }
}
