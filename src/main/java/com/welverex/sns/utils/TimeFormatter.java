/*
 * Turns a server timestamp into chat time text that gets longer the further it lies from now,
 * through one lazily created shared instance.
 */
package com.welverex.sns.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for chat messages.
 */
public class TimeFormatter {

    private static TimeFormatter instance;

    private TimeFormatter() {
    }

    public static synchronized TimeFormatter getInstance() {
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance;
    }

    /**
     * Formats a server create_at in seconds: "HH:mm" for today, "MM-dd HH:mm" for this year,
     * else "yyyy-MM-dd HH:mm".
     */
    public String formatTime(long seconds) {
        // Seconds become milliseconds, the unit Calendar and Date work in.
        long millis = seconds * 1000L;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        // Year is compared first because day-of-year alone matches across years; day 40 of last
        // year would otherwise read as today, e.g. "14:05".
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new SimpleDateFormat per call avoids sharing one mutable formatter between threads;
        // both calendars and the output use the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
