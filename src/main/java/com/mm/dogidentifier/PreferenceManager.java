/*
 * Keeps the app's settings and flags in one private SharedPreferences file, behind a singleton
 * built on first use. Each Key is stored under its enum constant name, so renaming a constant
 * orphans the value saved under the old name. Writes use apply, which updates memory at once and
 * disk in the background. Reads fall back to false, 0 or the given default when nothing was
 * stored.
 */
package com.mm.dogidentifier;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, stored in SharedPreferences under the names of {@link Key}.
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "dog_identifier_preferences";
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    /** Every setting and flag the app keeps. */
    public enum Key {
        DETECTED_LABEL,
        IMAGE_PATH,
        IMAGE_URI,
        IS_APP_ADS_FREE,
        IS_BIG_MODEL_DOWNLOADED,
        IS_FEED_FIRST_APPEARANCE,
        IS_FEED_FRAGMENT_FIRST_APPEARANCE,
        IS_FROM_DOGS_FRAGMENT,
        IS_IMAGE_FROM_RESULT_FRAGMENT,
        IS_RATE_US_PROCESS_DONE,
        IS_USER_FROM_FEATURED_BUTTON_CLICK,
        LANGUAGE,
        RATING_DIALOG_COUNT,
        SCAN_FRAGMENT_COUNT,
        USER_FEATURED_FIRST_POST
    }

    /**
     * Uses the application context, so the singleton keeps no reference to the caller's Activity.
     */
    private PreferenceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first calls cannot build two instances. Only the first call's context is
     * used; later ones are ignored.
     */
    public static synchronized PreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
        return instance;
    }

    /**
     * Reading a key with a different type than it was written with makes SharedPreferences throw
     * ClassCastException.
     */
    public void put(Key key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public void put(Key key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public void put(Key key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public boolean getBoolean(Key key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(Key key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public int getInt(Key key) {
        return getInt(key, 0);
    }

    public int getInt(Key key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    /**
     * There is no one-argument form, so callers pass the default, which may be null.
     */
    public String getString(Key key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }
}
