/*
 * Parcelable sub-category record written and read field by field, used as the nested part of a
 * Product.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategory implements Parcelable {

    public int subCategoryID;

    /**
     * New instances start at 1; an instance built from a parcel takes the value that was written
     * instead.
     */
    public int UITypeId = 1;

    public String subCategoryName;

    public SubCategory() {

    }


    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    /**
     * The read order int, int, string must match writeToParcel.
     */
    private SubCategory(Parcel in) {
        subCategoryID = in.readInt();
        UITypeId = in.readInt();
        subCategoryName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subCategoryID);
        dest.writeInt(UITypeId);
        dest.writeString(subCategoryName);
    }
}
