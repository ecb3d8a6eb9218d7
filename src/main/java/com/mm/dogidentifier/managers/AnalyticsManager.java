package com.mm.dogidentifier.managers;

import android.util.Log;

/**
 * Records the app's usage events. No analytics service is attached: each event is logged.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void sendAnalytics(String event, String source) {
        // Logged at info level as "source: event", for example "Feed: open_post".
        Log.i(TAG, source + ": " + event);
    }
}
