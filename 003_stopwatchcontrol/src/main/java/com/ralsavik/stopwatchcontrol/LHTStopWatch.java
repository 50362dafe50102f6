/*
 * Builds a stopwatch out of a chronometer and one toggle button, and can take its settings from
 * XML attributes. A click on the button goes to performClickFunctionality, which calls startTimer
 * or stopTimer depending on isClockTicking. Every start, stop and query method reads or writes
 * that one flag. startTimer and stopTimer swap the button background and then use reflection to
 * call an Activity method named in the attributes, passing the elapsed seconds parsed from the
 * chronometer's text. The constructor's Context must be an Activity, because it is cast to one.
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

import java.lang.reflect.Method;

public class LHTStopWatch extends LinearLayout {

	/**
	 * True between a start and its matching stop, so a second start or stop call in a row does
	 * nothing.
	 */
	private boolean isClockTicking=false;
	
	/**
	 * Names of Activity methods that take one long argument. Each stays null when its attribute is
	 * absent; the reflective lookup then throws, and the exception is only printed.
	 */
	public String startButtonCallBackMethodName,stopButtonCallBackMethodName;
	
	/**
	 * Drawable IDs for the button background in each state. Zero means the current background is
	 * left unchanged.
	 */
	public int startButtonResourceID,stopButtonResourceID;

	
	// Constructor
	public LHTStopWatch(Context context) {
		super(context);
		// No attributes are available here, so the callbacks and drawables stay unset unless the
		// public fields are assigned later.
		addView(getStopWatchView((Activity)context));
	}
	
	public LHTStopWatch(Context context, AttributeSet attrs) {
		super(context,attrs);
		// The attributes must be read before the view is built, so that the start drawable gets
		// applied to the new button.
		getDataFromAttributes(attrs,context);
		addView(getStopWatchView((Activity)context));	
	}

	private View getStopWatchView(final Activity activity) {
		View view=inflate(activity, Utility.getLayoutByName("stop_watch", activity) , null);
		Button button=(Button)view.findViewById(Utility.getIdByName("stop_watch_button", activity));
		// Setting default image
		if(startButtonResourceID!=0){
			button.setBackgroundResource(startButtonResourceID);
		}
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performClickFunctionality(activity);
			}
		});

		return view;

	}

	private void performClickFunctionality(Activity activity) {
		if (!isClockTicking) {
			
			startTimer(activity);	
			
		} else {

			stopTimer(activity);
			
		}
	}
	
	public void startTimer(Activity activity){
		if (!isClockTicking) {
			// We first set button image to Stop 
	    	if(stopButtonResourceID!=0){
	    		getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
	    	}
	    	getChronometerObject(activity).setBase(SystemClock
					.elapsedRealtime());
			getChronometerObject(activity).start();
			isClockTicking = true;
			try {
				// getDeclaredMethod finds only methods declared on the activity's own class, not
				// inherited ones. Any failure is printed and ignored.
				Method callBackMethod = activity.getClass()
						.getDeclaredMethod(startButtonCallBackMethodName, long.class);
				callBackMethod.invoke(activity, getDuration(getChronometerObject(activity).getText()
						.toString()));
				callBackMethod = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void startTimerWithBaseTime(long baseTime,Activity activity){
		// We first set button image to Stop 
    	if(stopButtonResourceID!=0){
    		getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
    	}
    	// baseTime is in seconds, and subtracting it makes the count begin as if that much time
    	// had already passed. For example, 90 starts counting from ninety seconds. Unlike
    	// startTimer, this method does not check the flag and fires no callback.
    	getChronometerObject(activity).setBase(SystemClock
				.elapsedRealtime()-(baseTime*1000));
		getChronometerObject(activity).start();
		isClockTicking = true;
		
	}
	
	/**
	 * 
	 * @return true if timer is running otherwise return false
	 * */
	public boolean isTimerRunning(){
		return isClockTicking;
	}
	
	/**
	 * Get current duration from the timer
	 * @param context
	 * @return current timer duration
	 * 
	 */
	
	public long getCurrentDuration(Context context){
		return getDuration(getChronometerObject((Activity)context).getText()
				.toString());
	}

	public void stopTimer(Activity activity) {
		if (isClockTicking) {
			// We first set button image to Start
			if(startButtonResourceID!=0){
	    		getButtonObject(activity).setBackgroundResource(startButtonResourceID);
	    	}
			getChronometerObject(activity).stop();
			isClockTicking = false;
			
			try {
				Method callBackMethod = activity.getClass()
						.getDeclaredMethod(stopButtonCallBackMethodName, long.class);
				callBackMethod.invoke(activity, getDuration(getChronometerObject(activity).getText()
						.toString()));
				callBackMethod = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns "H:MM:SS" or "MM:SS" text into total seconds. For example, "01:02:03" gives 3600+120+3
	 * = 3723 and "05:07" gives 300+7 = 307. A part that is not a number throws
	 * NumberFormatException.
	 */
	private long getDuration(String time) {
		long returnTime = 0;
		String timeArray[] = time.split(":");
		int i = 0;
		if (timeArray.length == 3) {
			returnTime += Integer.parseInt(timeArray[i++]) * 60 * 60;
		}
		returnTime += Integer.parseInt(timeArray[i++]) * 60;
		returnTime += Integer.parseInt(timeArray[i++]);
		return returnTime;
	}
	
	private Button getButtonObject(Activity activity) {
		// Searches only this layout's children, not the whole activity, to find the inflated
		// button.
		return (Button)findViewById(Utility.getIdByName("stop_watch_button", activity));
	}
	
	private Chronometer getChronometerObject(Activity activity) {
		return (Chronometer)findViewById(Utility.getIdByName("stop_watch_chronometer", activity));
	}
	
private void getDataFromAttributes(AttributeSet attrs, Context context) {
		
		// The custom attributes are read from the application's own package namespace.
		String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
		String callBackMethodName;
		
		// For Start Button
		callBackMethodName=attrs.getAttributeValue(namespace, "startButtonCallBackMethodName");
		if(callBackMethodName!=null){
			startButtonCallBackMethodName=callBackMethodName;
		}
		
		// For Stop Button
		callBackMethodName=attrs.getAttributeValue(namespace, "stopButtonCallBackMethodName");
		if(callBackMethodName!=null){
			stopButtonCallBackMethodName=callBackMethodName;
		}
		
		int startButtonDrawableResourceID=0,stopButtonDrawableResourceID=0;
		
		// With a default of 0, a missing attribute leaves the field as it was.
		startButtonDrawableResourceID=attrs.getAttributeResourceValue(namespace, "startButtonDrawable",0);
		if(startButtonDrawableResourceID!=0){
			startButtonResourceID=startButtonDrawableResourceID;
		}
		
		stopButtonDrawableResourceID=attrs.getAttributeResourceValue(namespace, "stopButtonDrawable",0);
		if(stopButtonDrawableResourceID!=0){
			stopButtonResourceID=stopButtonDrawableResourceID;
		}
		
	}
	
	
}
