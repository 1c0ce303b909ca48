/*
 * Hands the settings preview its frame arrays: one sequence for preview and one for looping, each
 * with a power-save variant.
 */
package com.vivo.livewallpaper.behavior.settings;

/**
 * What the settings preview plays, read from the frame table when asked, since each sync of the
 * item list builds new tables.
 */
public final class BehaviorConstants {
    private BehaviorConstants() {
    }

    public static String[] previewFrames() {
        // Returns the table's current array itself, not a copy, so a caller that keeps it keeps
        // that sync's frames.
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
