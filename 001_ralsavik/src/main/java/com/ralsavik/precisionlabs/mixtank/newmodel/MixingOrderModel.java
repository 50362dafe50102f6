/*
 * Holds one mixing order, or recipe: its local and server ids, name, creation date, precaution
 * count, modification time, deletion and sync flags, and the selected products. Gson also fills
 * the attached spray logs and mix sheets from JSON. Only some fields go through the parcel.
 * isLocalDeleted, apiSprayLogs and mixSheets are not written, so a copy rebuilt from a parcel has
 * null lists and an isLocalDeleted of 0.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogRequestModel;

import java.util.ArrayList;
import java.util.List;

public class MixingOrderModel implements Parcelable {

    public int recipeID;
    public int serverID;

    public String recipeName;
    public String mixCreatedDate;

    public int precautionCount;

    public long modifiedOn;
    public int isDeleted;
    public int isLocalDeleted;
    /**
     * New instances start with isSync at 1. Gson uses this no-arg constructor, so the 1 stays when
     * the JSON lacks isSync. The parcel constructor overwrites it with the written value.
     */
    public int isSync = 1;

    public ArrayList<ProductData> selectedProductArray;

    /**
     * The JSON keys sprayLog and mixSheet fill these two lists.
     */
    @SerializedName("sprayLog")
    public List<ApiSaveSprayLogRequestModel> apiSprayLogs;

    @SerializedName("mixSheet")
    public List<MixSheetModel> mixSheets;

    public MixingOrderModel() {
    }

    /**
     * This reads values in the same order writeToParcel writes them, including the product list
     * between modifiedOn and isDeleted.
     */
    private MixingOrderModel(Parcel in) {
        recipeID = in.readInt();
        serverID = in.readInt();
        recipeName = in.readString();
        mixCreatedDate = in.readString();
        precautionCount = in.readInt();
        modifiedOn = in.readLong();
        // ProductData's class loader resolves each element written by writeList and rebuilds it
        // through ProductData.CREATOR.
        selectedProductArray = in.readArrayList(ProductData.class.getClassLoader());
        isDeleted = in.readInt();
        isSync = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(recipeID);
        dest.writeInt(serverID);
        dest.writeString(recipeName);
        dest.writeString(mixCreatedDate);
        dest.writeInt(precautionCount);
        dest.writeLong(modifiedOn);
        dest.writeList(selectedProductArray);
        dest.writeInt(isDeleted);
        dest.writeInt(isSync);

    }

    public static final Parcelable.Creator<MixingOrderModel> CREATOR = new Parcelable.Creator<MixingOrderModel>() {

        @Override
        public MixingOrderModel createFromParcel(Parcel source) {
            return new MixingOrderModel(source);
        }


        @Override
        public MixingOrderModel[] newArray(int size) {
            return new MixingOrderModel[size];
        }
    };
}
