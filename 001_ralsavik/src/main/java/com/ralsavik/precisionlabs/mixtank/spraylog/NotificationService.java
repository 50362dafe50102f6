package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;

/**
 * Foreground service that keeps the spray timer notification alive and adds 60 seconds to the
 * application timer every minute.
 */
public class NotificationService extends Service
{
	/**
	 * The timer is advanced by 60 seconds on each tick, so this interval must stay at 60 seconds
	 * for the count to track wall time.
	 */
	private final long INTERVAL_FOR_TIMER_UPDATION = 60*1000L;
	private Handler handlerForTimerUpdation;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
		Notification notification = getNotification(mixTankApplication.timerDuration);

		// Shows the notification with id 1 and keeps the service in the foreground;
		// NotificationReciever posts with the same id and so replaces this notification.
		startForeground(1, notification);
		// One chain of ticks: a start while the service already runs keeps the chain it has.
		if (handlerForTimerUpdation == null)
		{
			setHandlerForActiveness();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private Runnable runnableForTimerUpdation = new Runnable()
	{
		@Override
		public void run()
		{
			MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
			// Adds 60 seconds per tick and then schedules the next tick, so the count keeps
			// running until onDestroy removes the pending callback.
			mixTankApplication.timerDuration += 60;
			setHandlerForActiveness();
		}
	};



	private Notification getNotification(long timer)
    {
		Notification notification = new Notification(R.drawable.notification_icon,
				getString(R.string.appName), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT
							|Notification.FLAG_AUTO_CANCEL
							|Notification.FLAG_SHOW_LIGHTS;
		notification.defaults =
								Notification.DEFAULT_SOUND
								|Notification.DEFAULT_LIGHTS
								|Notification.DEFAULT_VIBRATE;

		Intent notificationIntent = new Intent(getApplicationContext(),SprayTimer.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
		// The spray log is attached when the notification is built, so the activity receives the
		// log as it stood at that moment; an earlier pending intent takes the new extras.
		notificationIntent.putExtra("SprayLogModel", mixTankApplication.sprayLog);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_timer_layout);

		notificationView.setChronometer(R.id.notification_timer, SystemClock.elapsedRealtime() -
						(timer*1000L),
				null, true);

		notification.contentView =  notificationView;
		notification.contentIntent = contentIntent;

		return notification;
	}

	private void setHandlerForActiveness()
	{
		if (handlerForTimerUpdation == null)
		{
			handlerForTimerUpdation = new Handler();
		}

		// Each call posts one more delayed run, so only the tick itself and the first start call
		// it.
		handlerForTimerUpdation.postDelayed(runnableForTimerUpdation, INTERVAL_FOR_TIMER_UPDATION);
	}

	@Override
	public void onDestroy()
	{
		stopForeground(true);
		// The pending tick is removed before the service is gone, so the shared timer stops
		// increasing after destroy.
		removeHandlerCallbacks();
		super.onDestroy();
	}

	private void removeHandlerCallbacks()
	{
		if (handlerForTimerUpdation != null)
		{
			handlerForTimerUpdation.removeCallbacks(runnableForTimerUpdation);
			handlerForTimerUpdation = null;
		}
	}
}
