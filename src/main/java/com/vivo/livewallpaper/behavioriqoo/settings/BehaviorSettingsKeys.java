/*
 * Re-exports the frame-name arrays of the shared wallpaper frame table under this package. Each
 * field holds the same array reference as its source, taken at class initialization, so changes to
 * an element show through both names.
 */
package com.vivo.livewallpaper.behavioriqoo.settings;

import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;

public final class BehaviorSettingsKeys {

    public static final String[] frameNames = WallpaperFrameTable.frameNames;
    public static final String[] energyBlueFrames = WallpaperFrameTable.energyBlueFrames;
    public static final String[] energyOrangeFrames = WallpaperFrameTable.energyOrangeFrames;
    public static final String[] scanBlueFrames = WallpaperFrameTable.scanBlueFrames;
    public static final String[] scanOrangeFrames = WallpaperFrameTable.scanOrangeFrames;
    public static final String[] linkBlueFrames = WallpaperFrameTable.linkBlueFrames;
    public static final String[] linkOrangeFrames = WallpaperFrameTable.linkOrangeFrames;
}
