/*
 * Contract for fetching wallpaper metadata JSON and deleting one item by inner id.
 */
package com.vivo.livewallpaper.behavior.client;

/**
 * <p>
 *     数据来源接口,本地和远程两种
 */
public interface BehaviorDataSource {

    String getWallpaperMetaJson();

    boolean removeWallpaperItem(int innerId);

    String getWallpaperMetaLocal();
}
