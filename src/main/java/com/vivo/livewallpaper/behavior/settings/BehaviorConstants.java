package com.vivo.livewallpaper.behavior.settings;

/**
 * What the settings preview plays, read from the frame table when asked, since each sync of the
 * item list builds new tables; and the wallpaper that an apply selects.
 */
public final class BehaviorConstants {
    /** The wallpaper (colour) id that every apply saves, 1 to 4. */
    public static int COOL_MIST = 2;

    private BehaviorConstants() {
    }

    public static String[] previewFrames() {
        return WallpaperFrameTable.scanBlueFrames;
    }

    public static String[] loopFrames() {
        return WallpaperFrameTable.linkBlueFrames;
    }

    public static String[] previewFramesPowerSave() {
        return WallpaperFrameTable.scanOrangeFrames;
    }

    public static String[] loopFramesPowerSave() {
        return WallpaperFrameTable.linkOrangeFrames;
    }
}
