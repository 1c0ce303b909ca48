/*
 * Implements BehaviorDataSource on top of BaseBehaviorClient. Both metadata getters return the
 * same getWallpaperMetaData result, and deletion goes to the theme behavior content provider.
 */
package com.vivo.livewallpaper.behavior.client;

import android.content.Context;
import android.net.Uri;
import android.os.UserManager;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

/**
 * 获取远程Meta数据源
 *
 */
public final class ThemeBehaviorClient extends BaseBehaviorClient implements BehaviorDataSource {

    public ThemeBehaviorClient(Context context) {
        super(context);
    }

    @Override
    public String getWallpaperMetaJson() {
        return super.getWallpaperMetaData();
    }

    @Override
    public boolean removeWallpaperItem(int innerId) {
        Uri uri;
        // Deletion is refused while the user is locked, returning false without contacting the
        // provider. The unlock flag shared with the base class is refreshed here as well.
        if (!userUnlocked) {
            UserManager userManager = context.getSystemService(UserManager.class);
            userUnlocked = userManager.isUserUnlocked();
            if (!userUnlocked) {
                BehaviorLog.info("BehaviorDataThemeClient", "[removeWallpaperItem] can't call delete while it is lock");
                return false;
            }
        }
        String MODE_BEHAVIOR = "content://com.android.theme.behavior.db.info";
        uri = Uri.parse(MODE_BEHAVIOR + "/behaviorType_" + 2 + "/" + "delete_wallpaper_item");
        // Deletes rows matching behavior type 2 and the given inner id. The method returns true
        // only when at least one row was removed, and provider exceptions are not caught here.
        int row = context.getContentResolver().delete(uri, "behaviortype=? and innerid=? " ,
                new String[] {"2", String.valueOf(innerId)});
        BehaviorLog.info("BehaviorDataThemeClient", "[removeWallpaperItem] row" + row);
        return row > 0;
    }

    @Override
    public String getWallpaperMetaLocal() {
        return super.getWallpaperMetaData();
    }
}
