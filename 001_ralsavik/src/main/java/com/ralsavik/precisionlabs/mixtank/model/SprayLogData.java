/*
 * A Parcelable record of one spray session: ids, interval count, duration, four timestamps,
 * location and weather text, and notes. writeToParcel and the private constructor must move the
 * same fields in the same order. Any field added must be placed at the same position in both.
 * Parcels already held in the preserved store use the current layout, so changing that layout
 * changes how they are read back.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Legacy spray log from the preserved store, moved into MixTank_DB at start-up; also holds the
 * weather readings of WeatherIntegrationActivity. Coordinates are text ("" or "N/A" when unknown).
 */
public class SprayLogData implements Parcelable {

    public int sprayLogID;
    public int recipeID;
    public int intervals;
    public long duration;
    public Date date;
    public Date startTime;
    public Date lastStartTime;
    public Date stopTime;
    public String locationName;
    public String windDirection;
    public String windSpeed;
    public String temperature;
    public String condition;
    public String notes;
    public String latitude;
    public String longitude;

    /**
     * Fields start at zero or null, and callers fill them directly.
     */
    public SprayLogData() {
    }

    /**
     * Read order must match writeToParcel; readValue gives back null for a null Date.
     */
    private SprayLogData(Parcel in) {
        sprayLogID = in.readInt();
        recipeID = in.readInt();
        intervals = in.readInt();
        duration = in.readLong();
        // A Date is written as a Serializable value, so readValue needs a class loader to rebuild
        // it. The cast is needed because readValue returns Object.
        date = (Date) in.readValue(Date.class.getClassLoader());
        startTime = (Date) in.readValue(Date.class.getClassLoader());
        lastStartTime = (Date) in.readValue(Date.class.getClassLoader());
        stopTime = (Date) in.readValue(Date.class.getClassLoader());
        // writeString and readString both accept null, so text fields that were never set come
        // back as null.
        locationName = in.readString();
        windDirection = in.readString();
        windSpeed = in.readString();
        temperature = in.readString();
        condition = in.readString();
        notes = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sprayLogID);
        dest.writeInt(recipeID);
        dest.writeInt(intervals);
        dest.writeLong(duration);
        // writeValue tags each value with its type, so a null Date is written as a tag alone and
        // is read back as null.
        dest.writeValue(date);
        dest.writeValue(startTime);
        dest.writeValue(lastStartTime);
        dest.writeValue(stopTime);
        dest.writeString(locationName);
        dest.writeString(windDirection);
        dest.writeString(windSpeed);
        dest.writeString(temperature);
        dest.writeString(condition);
        dest.writeString(notes);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Creator<SprayLogData> CREATOR = new Creator<SprayLogData>() {
        @Override
        public SprayLogData createFromParcel(Parcel in) {
            return new SprayLogData(in);
        }

        @Override
        public SprayLogData[] newArray(int size) {
            return new SprayLogData[size];
        }
    };
}
