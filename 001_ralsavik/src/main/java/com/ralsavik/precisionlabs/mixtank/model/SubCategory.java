package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;

/**
 * The preserved-object library's SubCategory (subCategoryID, UITypeId, subCategoryName and its
 * parcel layout) under the app's name. It declares its own CREATOR because readParcelable looks
 * CREATOR up on the written class, and the inherited one would rebuild the library class.
 */
public class SubCategory extends com.ralsavik.preservedobject.activity.SubCategory {

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            // The library's CREATOR parses the bytes, so the layout is defined in one place and
            // only the three fields are copied over.
            com.ralsavik.preservedobject.activity.SubCategory read =
                    com.ralsavik.preservedobject.activity.SubCategory.CREATOR.createFromParcel(in);
            // A field added to the library class is not copied unless added here.
            SubCategory subCategory = new SubCategory();
            subCategory.subCategoryID = read.subCategoryID;
            subCategory.UITypeId = read.UITypeId;
            subCategory.subCategoryName = read.subCategoryName;
            return subCategory;
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
