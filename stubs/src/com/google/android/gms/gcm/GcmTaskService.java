package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' GcmTaskService: the service a scheduled task runs in.
 * GcmNetworkManager creates it, attaches the application context and calls onRunTask.
 */
public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    /** Called when scheduled tasks were lost and need scheduling again; nothing loses them here. */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }
}
