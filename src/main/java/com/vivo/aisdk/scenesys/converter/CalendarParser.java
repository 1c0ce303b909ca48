/*
 * Converts a JSON object into a Calendar, returning null for a null object or unless all five
 * required fields are present.
 */
package com.vivo.aisdk.scenesys.converter;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Builds a Calendar from JSON fields year, month, date, hour, minute, optional second (0 when
 * absent) and optional timezone.
 */
public class CalendarParser implements JsonConverter {
    private static final int INVALID_VALUE = -1;

    @Override
    public Object convert(JSONObject jsonObject) {
        return parseCalendar(jsonObject);
    }

    public Calendar parseCalendar(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Each required field falls back to -1, so a field that is absent, non-numeric or
        // explicitly -1 makes the whole parse return null; for example year, month, date and hour
        // without minute give null.
        int year = jsonObject.optInt("year", INVALID_VALUE);
        int month = jsonObject.optInt("month", INVALID_VALUE);
        int date = jsonObject.optInt("date", INVALID_VALUE);
        int hour = jsonObject.optInt("hour", INVALID_VALUE);
        int min = jsonObject.optInt("minute", INVALID_VALUE);
        int sec = jsonObject.optInt("second", 0);
        String timeZone = jsonObject.optString("timezone");
        if (year != INVALID_VALUE && month != INVALID_VALUE && date != INVALID_VALUE &&
                hour != INVALID_VALUE && min != INVALID_VALUE) {
            // An empty timezone falls back to the device default ID, while an unrecognised ID
            // makes TimeZone.getTimeZone return GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ?
                    TimeZone.getDefault().getID() : timeZone));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, date);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            // Milliseconds are not set, so they keep the value from the moment getInstance was
            // called.
            calendar.set(Calendar.SECOND, sec);
            return calendar;
        } else {
            return null;
        }
    }
}
