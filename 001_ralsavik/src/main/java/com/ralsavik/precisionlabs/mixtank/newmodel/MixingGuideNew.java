/*
 * Groups the products selected in one category with the category id, its name, the selection total
 * and the sub-category count. It travels between components as a Parcelable, and the constructor
 * reads the five values back in the order writeToParcel writes them.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixingGuideNew implements Parcelable {

    public int categoryID;
    public String categoryName;
    public int totalNumberOfSelections;
    public int subCategoryCount;
    public ArrayList<ProductData> selectedProductArray;

    public MixingGuideNew() {

    }

    private MixingGuideNew(Parcel in) {

        categoryID = in.readInt();
        categoryName = in.readString();
        totalNumberOfSelections = in.readInt();
        subCategoryCount = in.readInt();
        // This pairs with writeList, which writes each element with its class name. ProductData's
        // class loader lets each element be rebuilt through ProductData.CREATOR.
        selectedProductArray = in.readArrayList(ProductData.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(categoryID);
        dest.writeString(categoryName);
        dest.writeInt(totalNumberOfSelections);
        dest.writeInt(subCategoryCount);
        dest.writeList(selectedProductArray);

    }

    public static final Parcelable.Creator<MixingGuideNew> CREATOR = new Parcelable.Creator<MixingGuideNew>() {

        @Override
        public MixingGuideNew createFromParcel(Parcel source) {
            return new MixingGuideNew(source);
        }


        @Override
        public MixingGuideNew[] newArray(int size) {
            return new MixingGuideNew[size];
        }
    };
}
