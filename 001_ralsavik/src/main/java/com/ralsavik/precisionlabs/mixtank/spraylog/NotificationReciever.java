/*
 * Handles a broadcast by adding one hour to the notification timer kept on the application object,
 * then posting a notification whose chronometer counts up from that total. onReceive stores the
 * context in a field first, because sendNotification and acquireWakeLock both read it. After
 * posting, the screen is woken for a few seconds if it was off.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;

public class NotificationReciever extends BroadcastReceiver {

	private Context context;
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		MixTankApplication mixTankApplication = (MixTankApplication)
												this.context.getApplicationContext();
		// The timer is in seconds, so each broadcast adds one hour: a value of 0 becomes 3600 and
		// the chronometer then shows 1:00:00.
		mixTankApplication.notificationTimer += 3600; // i.e. 1 hour
		sendNotification(mixTankApplication.notificationTimer);

	}

	private void sendNotification(long timer){

		Notification notification = new Notification(R.drawable.notification_icon, context.getString(R.string.appName), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT
							|Notification.FLAG_AUTO_CANCEL
							|Notification.FLAG_SHOW_LIGHTS;

		notification.defaults = Notification.DEFAULT_SOUND |
								Notification.DEFAULT_LIGHTS |
								Notification.DEFAULT_VIBRATE;


		Intent notificationIntent = new Intent(context,SprayTimer.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// SprayTimer reads its log from this extra when the tap creates it anew.
		notificationIntent.putExtra("SprayLogModel", ((MixTankApplication) context.getApplicationContext()).sprayLog);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and overwrites
		// its extras with the current spray log.
		PendingIntent contentIntent = PendingIntent.getActivity
				(context, 0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews notificationView = new RemoteViews(context.getPackageName(),
				R.layout.notification_timer_layout);

		// The base is set timer seconds in the past, so the chronometer counts up from the timer
		// value; with 7200 it starts at 2:00:00.
		notificationView.setChronometer(R.id.notification_timer, SystemClock.elapsedRealtime() -
						(timer*1000L),
				null, true);


		notification.contentView =  notificationView;
		notification.contentIntent = contentIntent;

		NotificationManager notificationManager =
				(NotificationManager)context.getSystemService(Context
						.NOTIFICATION_SERVICE);

		// NotificationService passes the same id 1 to startForeground, so this post replaces that
		// notification rather than adding a second one.
		notificationManager.notify(1,notification);
		// Wake the screen briefly if it is off
		acquireWakeLock();
	}

	private void acquireWakeLock()
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if(!powerManager.isScreenOn())
		{
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "NotificationService");
			// The lock times out by itself after 5 seconds; the release below runs at 10 seconds
			// and only while the lock is still held.
			wakeLock.acquire(5*1000L);

			Handler handlerForReleasingWakeLock = new Handler();
			handlerForReleasingWakeLock.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (wakeLock.isHeld()) wakeLock.release();
				}
			}, 10*1000L);
		}
	}
}
