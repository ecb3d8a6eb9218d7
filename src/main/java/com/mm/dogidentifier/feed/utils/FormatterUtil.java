package com.mm.dogidentifier.feed.utils;

import android.content.Context;

/**
 * Formats dates for the feed.
 */
public class FormatterUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private FormatterUtil() {
    }

    /**
     * How long ago the time was, shortly: "just now", "5 min", "3 h", "yesterday", "4 d",
     * "2 w", "5 mo" or "1 y". Callers add " ago" unless the text already reads whole (see
     * {@link Utils#stringContainsItemFromArray(String)}).
     */
    public static CharSequence getRelativeTimeSpanStringShort(Context context, long time) {
        // A future time gives a negative elapsed value, which reads as "just now".
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < MINUTE) {
            return "just now";
        } else if (elapsed < HOUR) {
            return elapsed / MINUTE + " min";
        } else if (elapsed < DAY) {
            return elapsed / HOUR + " h";
        } else if (elapsed < 2 * DAY) {
            return "yesterday";
        } else if (elapsed < 7 * DAY) {
            return elapsed / DAY + " d";
        } else if (elapsed < 30 * DAY) {
            // Integer division floors each unit: 13 days gives "1 w" and 29 days gives "4 w".
            return elapsed / (7 * DAY) + " w";
        } else if (elapsed < 365 * DAY) {
            // Months count as 30 days and years as 365, so 364 days reads "12 mo".
            return elapsed / (30 * DAY) + " mo";
        }
        return elapsed / (365 * DAY) + " y";
    }
}
