package com.ralsavik.utility;

/**
 * Receives each location fix that GpsUtility gets after setRequestForLocationUpdates.
 */
public interface GpsUtilityLocationUpdater {

    /**
     * Degrees, as Location reports them. Never called once the activity is finishing.
     */
    void getUpdatedLocation(double latitude, double longitude);
}
