/*
 * A Parcelable recipe that holds a local id, a server id, a name and its MixingGuide lists.
 * PreserveObjectManager rebuilds stored recipes through CREATOR, so the read order in the private
 * constructor must match writeToParcel field for field.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Legacy mixing order (recipe) from the preserved store, moved into MixTank_DB at start-up.
 */
public class MixingOrderData implements Parcelable {

    public int recipeID;

    /**
     * This is kept apart from recipeID, which is the local id.
     */
    public int recipeIDOnServer;

    public String recipeName;

    public ArrayList<MixingGuide> mixingGuides;

    public MixingOrderData() {
    }

    private MixingOrderData(Parcel in) {
        recipeID = in.readInt();
        recipeIDOnServer = in.readInt();
        recipeName = in.readString();
        // This nests two levels: each MixingGuide in turn reads its Products through
        // Product.CREATOR.
        mixingGuides = in.createTypedArrayList(MixingGuide.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recipeID);
        dest.writeInt(recipeIDOnServer);
        dest.writeString(recipeName);
        dest.writeTypedList(mixingGuides);
    }

    public static final Creator<MixingOrderData> CREATOR = new Creator<MixingOrderData>() {
        @Override
        public MixingOrderData createFromParcel(Parcel in) {
            return new MixingOrderData(in);
        }

        @Override
        public MixingOrderData[] newArray(int size) {
            return new MixingOrderData[size];
        }
    };
}
