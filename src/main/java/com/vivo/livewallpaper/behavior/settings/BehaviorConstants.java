package com.vivo.livewallpaper.behavior.settings;

/**
 * What the settings preview plays, from the frame table of the synced item list, and the
 * wallpaper that an apply selects.
 */
public final class BehaviorConstants {
    public static String[] PREVIEW_FRAMES = WallpaperFrameTable.scanBlueFrames;
    public static String[] LOOP_FRAMES = WallpaperFrameTable.linkBlueFrames;
    public static String[] PREVIEW_FRAMES_POWER_SAVE = WallpaperFrameTable.scanOrangeFrames;
    public static String[] LOOP_FRAMES_POWER_SAVE = WallpaperFrameTable.linkOrangeFrames;
    /** The wallpaper (colour) id that every apply saves, 1 to 4. */
    public static int COOL_MIST = 2;

    private BehaviorConstants() {
    }
}
