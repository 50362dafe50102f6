package com.ralsavik.precisionlabs.mixtank.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags in their own preferences file, so SharedMethod.clearSharedPreference (file
 * "SplashScreen") leaves them alone. Both flags are false until saved.
 */
public class SharedPreferenceManager {

    /**
     * Renaming the file or a key loses saved flags: existing values stay under the old names.
     */
    private static final String PREFERENCES_NAME = "SharedPreferenceManager";
    private static final String INTRO_DONE_KEY = "introDone";
    private static final String DATABASE_SYNCED_SUCCESS_KEY = "databaseSyncedSuccess";

    private static SharedPreferenceManager instance = null;

    private SharedPreferences sharedPreferences;

    private SharedPreferenceManager() {
    }

    /**
     * The preferences are taken from the given context on every call, so the single instance
     * never keeps an earlier Context alive.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }
        // Android returns one SharedPreferences object per file name in a process, so each
        // reassignment yields the same object.
        instance.sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public boolean isIntroDone() {
        return sharedPreferences.getBoolean(INTRO_DONE_KEY, false);
    }

    public void saveIntroState(boolean introDone) {
        // commit blocks until the value is written to disk.
        sharedPreferences.edit().putBoolean(INTRO_DONE_KEY, introDone).commit();
    }

    /**
     * True once the user's data is on the server: after a sign-in that returns a user id, or after
     * SyncingDataOnServerActivity has uploaded the local database.
     */
    public boolean isDatabaseSyncedSuccess() {
        return sharedPreferences.getBoolean(DATABASE_SYNCED_SUCCESS_KEY, false);
    }

    public void saveDatabaseSyncedSuccess(boolean databaseSyncedSuccess) {
        sharedPreferences.edit().putBoolean(DATABASE_SYNCED_SUCCESS_KEY, databaseSyncedSuccess).commit();
    }
}
