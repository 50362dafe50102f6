package com.ralsavik.precisionlabs.mixtank.model;

/**
 * Spray log as sent to and returned by saveSprayLog.php; JSON names are the field names.
 * mixingOrderID and mixSheetID hold server ids; date is "MMM dd, yyyy - hh:mm a" and the times
 * "dd-MM-yyyy hh:mm:ss a" (see AppUtility.createApiSprayLogModel).
 */
public class ApiSaveSprayLogRequestModel {

    public int sprayLogID;
    public int serverID;
    public int mixingOrderID;
    public int mixSheetID;
    public long duration;
    public int sprayInterval;
    /**
     * Numeric here, whereas SprayLogData keeps coordinates as text.
     */
    public double latitude;
    public double longitude;
    public String locationName;
    public String notes;
    public String date;
    public String startTime;
    public String lastStartTime;
    public String stopTime;
    public String temperature;
    public String condition;
    public String windDirection;
    public String windSpeed;
    public int isDeleted;
    public int isSync;
}
