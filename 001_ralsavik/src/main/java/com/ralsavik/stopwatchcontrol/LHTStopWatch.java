/*
 * A LinearLayout holding an inflated stopwatch layout whose single button toggles a Chronometer
 * between running and stopped. The isClockTicking flag decides whether a tap starts or stops the
 * clock. Starting and stopping each swap the button background and call a named activity method by
 * reflection, passing the elapsed seconds parsed from the chronometer text. Method names and
 * drawables come from custom XML attributes or from the public fields. The context must be an
 * Activity, since both constructors cast it.
 */
package com.ralsavik.stopwatchcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.ralsavik.utility.Utility;

public class LHTStopWatch extends LinearLayout { 

	private boolean isClockTicking = false;
	/**
	 * startButtonResourceID reaches the button while the view is built, and again at each
	 * stopTimer. The stop drawable and both method names are read at each start or stop.
	 */
	public int stopButtonResourceID;
	public String stopButtonCallBackMethodName;
	public int startButtonResourceID;
	public String startButtonCallBackMethodName;

	public LHTStopWatch(Context context) {
		super(context);
		addView(getStopWatchView((Activity)context));
	} 

	public LHTStopWatch(Context context, AttributeSet attributeSet) { 
		super(context, attributeSet);
		// Attributes are read before inflating so that startButtonDrawable is already set when
		// getStopWatchView applies the initial background.
		getDataFromAttributes(attributeSet, context);
		// Only this constructor reads the attributes; both build the child view.
		addView(getStopWatchView((Activity)context));
	} 

	private View getStopWatchView(final Activity activity) {
		View stopWatchView = View.inflate(activity, Utility.getLayoutByName("stop_watch",activity), null);
		Button stopWatchButton = (Button) stopWatchView.findViewById(Utility.getIdByName("stop_watch_button", activity));

		if(startButtonResourceID != 0)
			stopWatchButton.setBackgroundResource(startButtonResourceID);

		stopWatchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				performClickFunctionality(activity) ;

			}
		});

		return stopWatchView;
	}


	private void performClickFunctionality(Activity activity) {
		if(!isClockTicking) {
			/*it means clock is stopped act accordingly*/
			startTimer(activity);
		}
		else  { 
			stopTimer(activity);
		}
	}

	public void startTimer(Activity activity) {
		if(isClockTicking)
			return;
		if(stopButtonResourceID != 0)
			getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
		// Setting the base to now restarts the count from zero.
		getChronometerObject(activity).setBase(SystemClock.elapsedRealtime());
		getChronometerObject(activity).start();
		isClockTicking = true;
		try {
			java.lang.reflect.Method method;
			// Only the activity class's own declared methods taking one long are found. A null or
			// missing name throws, and the exception is caught and printed while the timer keeps
			// running.
			method = activity.getClass().getDeclaredMethod(startButtonCallBackMethodName,long.class);
			method.invoke(activity, getDuration(getChronometerObject(activity).getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * baseTime is in seconds, and the base is moved back baseTime*1000 ms. For example, 90 makes
	 * the display resume at 01:30. Unlike startTimer, this neither checks isClockTicking nor calls
	 * a callback.
	 */
	public void startTimerWithBaseTime(long baseTime, Activity activity) { 
		if(stopButtonResourceID != 0) 
			getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
		getChronometerObject(activity).setBase(SystemClock.elapsedRealtime() - baseTime * 1000);
		getChronometerObject(activity).start();
		isClockTicking = true;
	}

	public boolean isTimerRunning() {
		return isClockTicking;
	}

	/**
	 * Returns the seconds currently shown on the chronometer.
	 */
	public long getCurrentDuration(Context context) {
		return getDuration(getChronometerObject((Activity) context).getText().toString());
	}

	public void stopTimer(Activity activity) {
		/*it means clock is ticking act accordingly*/
		if(!isClockTicking)
			return;
		if(startButtonResourceID != 0)
			getButtonObject(activity).setBackgroundResource(startButtonResourceID);
		getChronometerObject(activity).stop();
		isClockTicking = false;
		try {
			java.lang.reflect.Method method;
			method = activity.getClass().getDeclaredMethod(stopButtonCallBackMethodName,long.class);
			// The stop callback receives the elapsed seconds shown when the clock stopped.
			method.invoke(activity, getDuration(getChronometerObject(activity).getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses "MM:SS" or "H:MM:SS" into seconds; with three parts the first part is hours. For
	 * example, "1:02:03" gives 3600+120+3=3723 and "05:30" gives 330. Non-numeric parts throw
	 * NumberFormatException.
	 */
	private long getDuration(String time) {
		long timeInSeconds = 0;
		String chunks[] = time.split(":");
		int index = 0;
		if(chunks.length == 3) {
			timeInSeconds = timeInSeconds + (3600 * Integer.parseInt(chunks[index]));
			index++;
		}
		timeInSeconds = timeInSeconds + (60* Integer.parseInt(chunks[index]));
		index++;
		timeInSeconds = timeInSeconds + Integer.parseInt(chunks[index]);
		return timeInSeconds;
	}
	/**
	 * findViewById here searches the stopwatch layout added as this view's child.
	 */
	private Button getButtonObject(Activity activity)
	{
		return (Button)findViewById(Utility.getIdByName("stop_watch_button", activity));
	}

	private Chronometer getChronometerObject(Activity activity)
	{
		return (Chronometer)findViewById(Utility.getIdByName("stop_watch_chronometer", activity));
	}
	
	/**
	 * Attributes are looked up in the namespace built from the app's package name. A missing
	 * attribute (null or 0) leaves its field unchanged.
	 */
	private void  getDataFromAttributes(AttributeSet attributeSet,Context context) {
		final String namespace = "http://schemas.android.com/apk/res/"+context.getPackageName();
		String attributeValue =  attributeSet.getAttributeValue(namespace, "startButtonCallBackMethodName");
		if(attributeValue != null)
			startButtonCallBackMethodName = attributeValue;
		attributeValue =  attributeSet.getAttributeValue(namespace, "stopButtonCallBackMethodName");
		if(attributeValue != null)
			stopButtonCallBackMethodName = attributeValue;
		int resourceValue = attributeSet.getAttributeResourceValue(namespace, "startButtonDrawable",0);
		if(resourceValue != 0)
			startButtonResourceID = resourceValue;
		resourceValue = attributeSet.getAttributeResourceValue(namespace, "stopButtonDrawable",0);
		if(resourceValue != 0)
			stopButtonResourceID = resourceValue;
	}

} //end of class
