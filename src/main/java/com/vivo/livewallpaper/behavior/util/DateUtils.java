/*
 * Formats the current date for daily records.
 */
package com.vivo.livewallpaper.behavior.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the daily records keep them.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** Today's date in the default time zone, as yyyy-MM-dd. */
    public static String getToday() {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
