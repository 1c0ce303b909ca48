/*
 * Shared non-final int settings; RETRY_LIMIT is computed once at class load (120 / 4 = 30) and
 * does not follow later changes to SCAN_INTERVAL.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

public final class Constants {

    public static int SCAN_INTERVAL = 2 * 60;
    public static int RETRY_LIMIT = SCAN_INTERVAL / 4;
    public static int BLOCK_COUNT = 5;
    public static int TEXTURE_COUNT = 9;
    public static int FRAMES_PER_BLOCK = 20 + 8;
    public static int MODE_BLUE = 1;
    public static int MODE_ORANGE = 2;
}
