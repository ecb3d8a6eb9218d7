package com.mm.dogidentifier;

import com.mm.dogidentifier.feed.repositories.managers.helpers.DatabaseHelper;

/**
 * Holds the app-wide {@link DatabaseHelper}, set up when the app starts.
 */
public class ApplicationHelper {

    private static DatabaseHelper databaseHelper;

    private ApplicationHelper() {
    }

    public static void initDatabaseHelper() {
        databaseHelper = new DatabaseHelper();
    }

    /**
     * Returns null until initDatabaseHelper has run, which App.onCreate does at start.
     */
    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
