/*
 * Gson mapping for a weather report: icon code and wind direction as integers, temperature and
 * wind speed as doubles, plus the base response fields.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

public class ApiWeatherReportModel extends ApiResponseBaseModel {

    @SerializedName("iconCode")
    public int iconCode;

    @SerializedName("windDirection")
    public int windDirection;

    @SerializedName("temperature")
    public double temperature;

    @SerializedName("windSpeed")
    public double windSpeed;
}
