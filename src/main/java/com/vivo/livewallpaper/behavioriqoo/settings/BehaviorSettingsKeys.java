package com.vivo.livewallpaper.behavioriqoo.settings;

import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;

public final class BehaviorSettingsKeys {

    /**
     * These fields share the same arrays as the frame table. A write to an element through either
     * name shows through both.
     */
    public static final String[] firstKeys = WallpaperFrameTable.frameNames;
    public static final String[] secondKeys = WallpaperFrameTable.energyBlueFrames;
    public static final String[] thirdKeys = WallpaperFrameTable.energyOrangeFrames;
    public static final String[] fourthKeys = WallpaperFrameTable.scanBlueFrames;
    public static final String[] fifthKeys = WallpaperFrameTable.scanOrangeFrames;
    public static final String[] sixthKeys = WallpaperFrameTable.linkBlueFrames;
    public static final String[] seventhKeys = WallpaperFrameTable.linkOrangeFrames;
}
