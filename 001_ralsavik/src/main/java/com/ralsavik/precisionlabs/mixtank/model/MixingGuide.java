/*
 * Pairs a category name with its chosen products as a Parcelable. A Parcel carries no field names,
 * so writeToParcel and the private constructor must handle the same fields in the same order. Each
 * product is nested through Product.CREATOR.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Legacy product selection of one category inside a preserved MixingOrderData.
 */
public class MixingGuide implements Parcelable {

    public String categoryName;

    public ArrayList<Product> selectedProductArray;

    public MixingGuide() {
    }

    private MixingGuide(Parcel in) {
        categoryName = in.readString();
        // writeTypedList writes a null list as a marker, and createTypedArrayList reads that
        // marker back as null, so a guide with no list keeps a null list.
        selectedProductArray = in.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeTypedList(selectedProductArray);
    }

    public static final Creator<MixingGuide> CREATOR = new Creator<MixingGuide>() {
        @Override
        public MixingGuide createFromParcel(Parcel in) {
            return new MixingGuide(in);
        }

        @Override
        public MixingGuide[] newArray(int size) {
            return new MixingGuide[size];
        }
    };
}
