/*
 * Records one spraying session: its local and server ids, linked mixing order and mix sheet ids,
 * interval and duration, date and start and stop times, location name and coordinates, weather
 * fields, notes, and deletion and sync flags. Gson maps the JSON keys onto the id fields, and the
 * Parcelable methods copy every field in one fixed order. getParcel writes the whole record into a
 * freshly obtained Parcel.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SprayLogModel implements Parcelable {

    public int sprayLogID;
    public int serverID;

    public int isDeleted;
    public int isLocalDeleted;
    /**
     * New instances start with isSync at 1, and the parcel constructor overwrites it.
     */
    public int isSync = 1;

    /**
     * The JSON key localMixingOrderID fills mixingOrderID, and mixingOrderID fills
     * mixingOrderServerID. The local and server naming is crossed between JSON and Java.
     */
    @SerializedName("localMixingOrderID")
    public int mixingOrderID;
    @SerializedName("mixingOrderID")
    public int mixingOrderServerID;

    public int sprayInterval;

    /**
     * The same crossing applies to the mix sheet ids: localMixSheetID fills mixSheetID, and
     * mixSheetID fills mixSheetServerID.
     */
    @SerializedName("localMixSheetID")
    public int mixSheetID;
    @SerializedName("mixSheetID")
    public int mixSheetServerID;

    public long duration;

    /**
     * The four Date fields go through writeValue and readValue, which handle a Date as a
     * Serializable. A null date comes back as null.
     */
    public Date dateObject;
    public Date startTimeObject;
    public Date lastStartTimeObject;
    public Date stopTimeObject;


    public String locationName;

    public String windDirection;
    public String windSpeed;
    public String temperature;
    public String condition;
    public String notes;

    public double latitude;
    public double longitude;

    public SprayLogModel() {

    }

    /**
     * This reads values in exactly the order and types writeToParcel writes them. Any change to
     * one method must be mirrored in the other.
     */
    private SprayLogModel(Parcel in) {
        sprayLogID = in.readInt();
        serverID = in.readInt();
        mixingOrderID = in.readInt();
        mixingOrderServerID = in.readInt();
        sprayInterval = in.readInt();
        mixSheetID = in.readInt();
        mixSheetServerID = in.readInt();
        duration = in.readLong();
        // readValue returns Object, so each date is cast back to Date. The class loader lets the
        // serialized value be resolved.
        dateObject = (Date) in.readValue(Date.class.getClassLoader());
        startTimeObject = (Date) in.readValue(Date.class.getClassLoader());
        lastStartTimeObject = (Date) in.readValue(Date.class.getClassLoader());
        stopTimeObject = (Date) in.readValue(Date.class.getClassLoader());
        locationName = in.readString();
        windDirection = in.readString();
        windSpeed = in.readString();
        temperature = in.readString();
        condition = in.readString();
        notes = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isDeleted = in.readInt();
        isLocalDeleted = in.readInt();
        isSync = in.readInt();
    }

    public static final Creator<SprayLogModel> CREATOR = new Creator<SprayLogModel>() {
        @Override
        public SprayLogModel createFromParcel(Parcel in) {
            return new SprayLogModel(in);
        }

        @Override
        public SprayLogModel[] newArray(int size) {
            return new SprayLogModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sprayLogID);
        dest.writeInt(serverID);
        dest.writeInt(mixingOrderID);
        dest.writeInt(mixingOrderServerID);
        dest.writeInt(sprayInterval);
        dest.writeInt(mixSheetID);
        dest.writeInt(mixSheetServerID);
        dest.writeLong(duration);
        dest.writeValue(dateObject);
        dest.writeValue(startTimeObject);
        dest.writeValue(lastStartTimeObject);
        dest.writeValue(stopTimeObject);
        dest.writeString(locationName);
        dest.writeString(windDirection);
        dest.writeString(windSpeed);
        dest.writeString(temperature);
        dest.writeString(condition);
        dest.writeString(notes);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(isDeleted);
        dest.writeInt(isLocalDeleted);
        dest.writeInt(isSync);
    }

    /**
     * Parcel.obtain hands out a pooled parcel, and the caller owns the returned one. To read it
     * back, the caller must set its position to 0 first, and must call recycle when finished.
     */
    public Parcel getParcel() {
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        return parcel;
    }
}
