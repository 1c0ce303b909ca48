package com.vivo.livewallpaper.behavioriqoo.util;

public final class Constants {

    public static int SCAN_INTERVAL = 2 * 60;
    /**
     * Derived at class load from SCAN_INTERVAL: 2 * 60 = 120, and 120 / 4 = 30.
     */
    public static int RETRY_LIMIT = SCAN_INTERVAL / 4;
    public static int MIN_COUNT = 5;
    public static int DAY_LIMIT = 9;
    /**
     * Written as a sum; the value is 20 + 8 = 28.
     */
    public static int BATCH_SIZE = 20 + 8;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
}
