/*
 * An immutable hour and minute, not range-checked.
 */
package com.vivo.aisdk.scenesys.model.base;

import java.util.Locale;

/**
 * A time of day.
 */
public class TimePair {
    private final int hourOfDay;
    private final int minute;

    public TimePair(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public String toString() {
        // Each part is zero-padded to two digits, so (7, 5) prints 07:05; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
    }
}
