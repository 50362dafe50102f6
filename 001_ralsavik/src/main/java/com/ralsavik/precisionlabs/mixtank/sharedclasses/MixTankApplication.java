/*
 * Configures services when the process starts and holds mutable state shared across screens. Setup
 * sets the user service base URL, starts two loggers, the API manager and the micro-service SDK,
 * and builds Flurry. Spray-timer and current spray-log state live in public fields that any
 * activity may read or write. Three lookup maps are built on first use from paired string-array
 * resources: unit names to short forms, conversion units to integer constants, and conversion
 * units to target unit names.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.app.Activity;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.manager.APIManager;
import com.ralsavik.cmlibrary.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.spraylog.SprayTimerIntervalData;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MixTankApplication holds the application-wide state.
 */
public class MixTankApplication extends MultiDexApplication {
    /**
     * These public fields are the shared state for the spray timer and the open spray log;
     * resetVariables clears only part of them.
     */
    public int tabIndex = 0;
    public SprayLogModel sprayLog;
    public long timerDuration;
    public ArrayList<SprayTimerIntervalData> intervals;
    public boolean isOnSprayTimer;
    public long notificationTimer;
    public boolean isTimerRunning;
    public Activity activity;
    public boolean isActivityDestroyed;

    public final static int NOTIFICATION_ID = 1;
    public final static long NOTIFICATION_INTERVAL = 3600000;// 1 Hour
    /**
     * Static and mutable, so the count is shared by every user of the class.
     */
    public static int numberOfNotification;

    /**
     * Each map stays null until its first lookup builds it.
     */
    private HashMap<String, Object> unitShortFroms;

    private HashMap<String, Object> conversionUnits;
    private HashMap<String, Object> convertedToUnits;

    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        APIManager.setUserServiceBaseUrl("https://api-host.example/webservices/");
        // Two different LHTLogger classes, one from the library and one from the app's utility
        // package, are both set up with the same tag.
        LHTLogger.init("mixTank", false);
        com.ralsavik.precisionlabs.mixtank.utility.LHTLogger.init("mixTank", false);
        com.ralsavik.precisionlabs.mixtank.manager.APIManager.getInstance();
        AndroidMicroServiceSDK.init(this);
        // Builder options take effect only through build, so all options must be set before it.
        FlurryAgent.Builder flurryAgent = new FlurryAgent.Builder();
        flurryAgent.withDataSaleOptOut(false); //CCPA data sale opt-out
        flurryAgent.withCaptureUncaughtExceptions(true);
        flurryAgent.withIncludeBackgroundSessionsInMetrics(true);
        flurryAgent.withLogLevel(Log.VERBOSE);
        flurryAgent.withLogEnabled(true);
        flurryAgent.withPerformanceMetrics(FlurryPerformance.ALL);
        flurryAgent.build(this, getString(R.string.flurry_analytics_application_key));
        appInstalledForFirstTimeForFlurry();
    }

    @Override
    public void onTerminate() {
        // Finishes the stored activity and drops the reference; Android does not call onTerminate
        // on production devices, so this cleanup cannot be relied on.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        super.onTerminate();
    }

    /**
     * Returns the larger of the two timers; with 5000 and 3000 it returns 5000, and a tie returns
     * notificationTimer, which has the same value.
     */
    public long getGreatestTimerDuration() {
        if (timerDuration > notificationTimer)
            return timerDuration;
        return notificationTimer;
    }

    /**
     * Clears the spray log, both durations and the intervals, but leaves the boolean flags,
     * tabIndex and activity as they are.
     */
    public void resetVariables() {
        sprayLog = null;
        timerDuration = 0;
        intervals = null;
        notificationTimer = 0;
    }


    /**
     * Pairs the two arrays by index; unitShortForms must be at least as long as unitsForShortForms
     * or an ArrayIndexOutOfBoundsException is thrown, and a repeated name keeps its last short
     * form.
     */
    private void createAndSetHashMapOfUnitShortForms() {
        if (unitShortFroms == null) {
            unitShortFroms = new HashMap<String, Object>();
        }
        String[] units = getResources().getStringArray(R.array.unitsForShortForms);
        String[] unitShortforms = getResources().getStringArray(R.array.unitShortForms);
        for (int i = 0; i < units.length; i++) {
            unitShortFroms.put(units[i], unitShortforms[i]);
        }
    }

    public String getUnitForKey(String key) {
        if (unitShortFroms == null) {
            createAndSetHashMapOfUnitShortForms();
        }

        // URL-encoded area unit keys are decoded before the lookup
        String verifyKey = key;
        // Only these two exact encoded keys are decoded with URLDecoder; any other key is looked
        // up as given. A null key throws NullPointerException, and an unknown key returns null.
        if (key.equals("m%C2%B2") || key.equals("1%2C000+ft%C2%B2")) {
            verifyKey = URLDecoder.decode(key);
        }
        return (String) unitShortFroms.get(verifyKey);
    }

    public int getUnitConstantForKey(String key) {
        if (conversionUnits == null)
            createAndSetHashMapOfUnitConstants();
        // An unknown key gives null, and Integer.parseInt(null) throws NumberFormatException, as
        // does any resource value that is not a whole number.
        String valueStr = (String) conversionUnits.get(key);
        return Integer.parseInt(valueStr);
    }

    public String getConvertedToUnitForKey(String key) {
        if (convertedToUnits == null)
            createAndSetHashMapOfConvertToUnits();
        // Returns null for a unit missing from conversion_units.
        return (String) convertedToUnits.get(key);
    }


    /**
     * Uses the same conversion_units array as the target-unit map, so both maps share keys and
     * conversion_constants must line up with it by index.
     */
    private void createAndSetHashMapOfUnitConstants() {
        if (conversionUnits == null) {
            conversionUnits = new HashMap<String, Object>();
        }
        String[] units = getResources().getStringArray(R.array.conversion_units);
        String[] constants = getResources().getStringArray(R.array.conversion_constants);
        for (int i = 0; i < units.length; i++) {
            conversionUnits.put(units[i], constants[i]);
        }
    }


    /**
     * converted_to_units must line up with conversion_units by index, as in the constants map.
     */
    private void createAndSetHashMapOfConvertToUnits() {
        if (convertedToUnits == null) {
            convertedToUnits = new HashMap<String, Object>();
        }
        String[] units = getResources().getStringArray(R.array.conversion_units);
        String[] targetUnits = getResources().getStringArray(R.array.converted_to_units);
        for (int i = 0; i < units.length; i++) {
            convertedToUnits.put(units[i], targetUnits[i]);
        }
    }

    //Method For Flurry Analytics
    private void appInstalledForFirstTimeForFlurry() {
    }


}
