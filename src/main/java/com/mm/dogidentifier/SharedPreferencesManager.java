/*
 * Stores boolean flags under caller-chosen string keys, in its own private SharedPreferences file
 * apart from PreferenceManager's, through a singleton built on first use. A key never set reads as
 * false.
 */
package com.mm.dogidentifier;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second store of flags, keyed by plain strings (such as "no_ads" and the terms flag).
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "dog_identifier_shared_preferences";
    private static SharedPreferencesManager instance;
    private final SharedPreferences preferences;

    private SharedPreferencesManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used.
     */
    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * apply writes to disk in the background, but this instance returns the new value at once.
     */
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
