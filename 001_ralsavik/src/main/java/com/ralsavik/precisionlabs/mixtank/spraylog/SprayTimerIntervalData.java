package com.ralsavik.precisionlabs.mixtank.spraylog;

import java.util.Date;

//this class used as data model to store interval time start, end and duration
public class SprayTimerIntervalData {

	//start time date
	public Date startTime;
	//stop time date
	public Date stopTime;
	//interval duration
	public long duration;

	/**
	 * Starts with no times and a zero duration until an interval is recorded.
	 */
	public SprayTimerIntervalData() {

		startTime = null;
		stopTime = null;
		duration = 0;
	}
}
