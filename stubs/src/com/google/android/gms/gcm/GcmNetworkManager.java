package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' GcmNetworkManager (play-services-gcm, not served by Maven
 * Central): keeps scheduled tasks and runs them through their service's onRunTask. Pending tasks
 * run, in the order they were scheduled, on the main looper after each schedule() and whenever a
 * ConnectivityManager.CONNECTIVITY_ACTION broadcast arrives; a task that needs a connection
 * waits while there is none. RESULT_RESCHEDULE keeps a task pending for the next run, any other
 * result drops it. There is one manager per process.
 */
public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> pending = new LinkedHashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                runPending();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void schedule(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.updateCurrent || !pending.containsKey(task.tag)) {
                    pending.put(task.tag, task);
                }
                runPending();
            }
        });
    }

    private void runPending() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        for (Task task : new ArrayList<>(pending.values())) {
            if (task.requiredNetwork == Task.NETWORK_STATE_CONNECTED && !connected) {
                continue;
            }
            if (run(task) != RESULT_RESCHEDULE) {
                pending.remove(task.tag, task);
            }
        }
    }

    private int run(Task task) {
        GcmTaskService service;
        try {
            service = task.service.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + task.service, e);
        }
        service.attach(context);
        // onRunTask runs on the main thread here, not on a background thread as in Play services.
        return service.onRunTask(new TaskParams(task.tag, task.extras));
    }
}
