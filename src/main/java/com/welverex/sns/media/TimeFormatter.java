/*
 * Turns a recording length in milliseconds into minutes-and-seconds text.
 */
package com.welverex.sns.media;

import java.util.Locale;

/**
 * Recording duration text.
 */
public class TimeFormatter {

    /**
     * Formats a duration in milliseconds as "mm:ss", e.g. 12345 gives "00:12".
     */
    public static String format(long millis) {
        long totalSeconds = millis / 1000;
        // Whole seconds only, and minutes are not capped, e.g. 125000 gives "02:05" and 3600000
        // gives "60:00".
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
