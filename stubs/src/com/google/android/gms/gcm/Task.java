package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' GCM Network Manager task (play-services-gcm, not served by
 * Maven Central): what to run (service class, tag, extras) and when (network state).
 */
public abstract class Task {

    /** The task runs only while a network connection is up. */
    public static final int NETWORK_STATE_CONNECTED = 0;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final Bundle extras;
    final int requiredNetwork;
    final boolean updateCurrent;

    Task(Class<? extends GcmTaskService> service, String tag, Bundle extras, int requiredNetwork, boolean updateCurrent) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
        this.requiredNetwork = requiredNetwork;
        this.updateCurrent = updateCurrent;
    }
}
