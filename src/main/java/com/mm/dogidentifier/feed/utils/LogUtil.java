package com.mm.dogidentifier.feed.utils;

import android.util.Log;

/**
 * Writes the feed's debug and error messages to the log.
 */
public class LogUtil {

    private LogUtil() {
    }

    /**
     * A thin wrapper over android.util.Log, so all feed logging passes through one place.
     */
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** The exception may be null. */
    public static void logError(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
