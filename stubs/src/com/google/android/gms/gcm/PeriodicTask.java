package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' periodic GCM task. The code only creates a builder and never
 * builds or schedules a periodic task, so the builder is all there is.
 */
public class PeriodicTask {

    public static class Builder {
    }
}
