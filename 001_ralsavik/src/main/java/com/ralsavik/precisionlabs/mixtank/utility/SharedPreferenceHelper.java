package com.ralsavik.precisionlabs.mixtank.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the signed-in user ("colors", "contact", "company" as JSON, "session"),
 * kept in the "SplashScreen" file with SharedMethod's user data, so clearSharedPreference also
 * clears them.
 */
public class SharedPreferenceHelper {

    /**
     * This is the same file SharedMethod's user data lives in.
     */
    private static final String PREFERENCES_NAME = "SplashScreen";

    public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, defaultValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread. Its result is ignored.
        sharedPrefs.edit().putString(key, value).commit();
    }
}
