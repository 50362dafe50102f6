package com.ralsavik.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Location fixes from the GPS and network providers for an Activity that implements
 * GpsUtilityLocationUpdater. The caller must hold a location permission before
 * setRequestForLocationUpdates.
 */
public class GpsUtility implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum time and distance between fixes: 10000 ms
     * and 10 m.
     */
    private static final long MIN_TIME_BETWEEN_UPDATES_MS = 10000;
    private static final float MIN_DISTANCE_BETWEEN_UPDATES_M = 10;

    private final Activity activity;
    private final LocationManager locationManager;

    /**
     * The activity must implement GpsUtilityLocationUpdater, or the first fix throws
     * ClassCastException in onLocationChanged.
     */
    public GpsUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public boolean isProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts updates on each enabled provider; every fix goes to the activity's getUpdatedLocation.
     * Updates stop once the activity is finishing.
     */
    public void setRequestForLocationUpdates() {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            // A provider that is off is skipped. With both on, fixes come from each provider, so
            // the activity gets calls from both.
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BETWEEN_UPDATES_MS,
                        MIN_DISTANCE_BETWEEN_UPDATES_M, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (activity.isFinishing()) {
            // One listener is registered for both providers, so this stops GPS and network updates
            // together.
            locationManager.removeUpdates(this);
            return;
        }
        ((GpsUtilityLocationUpdater) activity).getUpdatedLocation(location.getLatitude(), location.getLongitude());
    }

    // Declared for devices before API 30, where LocationListener has no default methods.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A provider switched on after setRequestForLocationUpdates is not started here.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
