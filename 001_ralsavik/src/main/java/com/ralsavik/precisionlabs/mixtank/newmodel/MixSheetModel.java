/*
 * Holds one mix sheet: field size, spray volume and tank size, each with its own unit string, plus
 * the nozzle, the creation date, deletion and sync flags, the linked spray log and mixing order
 * ids, and the list of products. Gson fills the instance from JSON, and the Parcelable methods
 * carry it between Android components. The parcel constructor reads values back in exactly the
 * order and types that writeToParcel writes them. That order differs from the field declaration
 * order, since sprayLogID comes before mixSheetName in the parcel.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixSheetModel implements Parcelable {

    public int mixSheetID;
    public int serverID;

    public String mixSheetName;
    public int sprayLogID;

    public double fieldSize;
    public String fieldSizeUnit;
    public double sprayVolume;
    public String sprayVolumeUnit;
    public double tankSize;
    public String tankSizeUnit;
    public String nozzle;
    public String mixSheetCreatedDate;
    public long modifiedOn;
    public int isDeleted;
    public int isLocalDeleted;
    public int isSync;

    /**
     * The JSON key mixingOrderID fills the server-side field, and localMixingOrderID fills the
     * local one, so the JSON names are crossed relative to the Java names.
     */
    @SerializedName("mixingOrderID")
    public int mixingOrderServerID;
    @SerializedName("localMixingOrderID")
    public int mixingOrderID;

    public List<ProductData> products;


    public MixSheetModel() {
    }


    /**
     * Any field added or moved must be changed here and in writeToParcel in the same position, or
     * every later value is read from the wrong bytes.
     */
    protected MixSheetModel(Parcel in) {
        mixSheetID = in.readInt();
        serverID = in.readInt();
        sprayLogID = in.readInt();
        mixSheetName = in.readString();

        fieldSize = in.readDouble();
        fieldSizeUnit = in.readString();
        sprayVolume = in.readDouble();
        sprayVolumeUnit = in.readString();
        tankSize = in.readDouble();
        tankSizeUnit = in.readString();
        nozzle = in.readString();
        mixSheetCreatedDate = in.readString();
        mixingOrderID = in.readInt();
        mixingOrderServerID = in.readInt();
        // This pairs with writeTypedList. A null list is written as a length of -1 and comes back
        // as null rather than as an empty list.
        products = in.createTypedArrayList(ProductData.CREATOR);
        modifiedOn = in.readLong();
        isDeleted = in.readInt();
        isLocalDeleted = in.readInt();
        isSync = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mixSheetID);
        dest.writeInt(serverID);
        dest.writeInt(sprayLogID);
        dest.writeString(mixSheetName);
        dest.writeDouble(fieldSize);
        dest.writeString(fieldSizeUnit);
        dest.writeDouble(sprayVolume);
        dest.writeString(sprayVolumeUnit);
        dest.writeDouble(tankSize);
        dest.writeString(tankSizeUnit);
        dest.writeString(nozzle);
        dest.writeString(mixSheetCreatedDate);
        dest.writeInt(mixingOrderID);
        dest.writeInt(mixingOrderServerID);
        dest.writeTypedList(products);
        dest.writeLong(modifiedOn);
        dest.writeInt(isDeleted);
        dest.writeInt(isLocalDeleted);
        dest.writeInt(isSync);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<MixSheetModel> CREATOR = new Creator<MixSheetModel>() {
        @Override
        public MixSheetModel createFromParcel(Parcel in) {
            return new MixSheetModel(in);
        }

        @Override
        public MixSheetModel[] newArray(int size) {
            return new MixSheetModel[size];
        }
    };
}
