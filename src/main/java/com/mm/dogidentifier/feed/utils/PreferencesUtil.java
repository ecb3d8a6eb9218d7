/*
 * Keeps two boolean flags in one private SharedPreferences file. Each read defaults to false when
 * the flag was never written, so a fresh install reads as having no profile and no loaded page.
 * Setters use apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.mm.dogidentifier.feed.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The feed's flags: whether the user has a profile and whether the feed ever loaded a page.
 */
public class PreferencesUtil {

    /**
     * Renaming the file or a key below makes flags already stored read as false again.
     */
    private static final String SHARED_PREFERENCES_NAME = "feed_preferences";
    private static final String PREF_PARAM_IS_PROFILE_CREATED = "isProfileCreated";
    private static final String PREF_PARAM_IS_POSTS_WAS_LOADED_AT_LEAST_ONCE = "isPostWasLoadedAtLeastOnce";

    private PreferencesUtil() {
    }

    public static boolean isProfileCreated(Context context) {
        return getSharedPreferences(context).getBoolean(PREF_PARAM_IS_PROFILE_CREATED, false);
    }

    public static void setProfileCreated(Context context, boolean isProfileCreated) {
        getSharedPreferences(context).edit().putBoolean(PREF_PARAM_IS_PROFILE_CREATED, isProfileCreated).apply();
    }

    public static boolean isPostWasLoadedAtLeastOnce(Context context) {
        return getSharedPreferences(context).getBoolean(PREF_PARAM_IS_POSTS_WAS_LOADED_AT_LEAST_ONCE, false);
    }

    public static void setPostWasLoadedAtLeastOnce(Context context, boolean isPostWasLoadedAtLeastOnce) {
        getSharedPreferences(context).edit().putBoolean(PREF_PARAM_IS_POSTS_WAS_LOADED_AT_LEAST_ONCE, isPostWasLoadedAtLeastOnce).apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
