package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product kept in the preserved store (favourites and legacy mixing guides). Same shape as the
 * preserved-object library's Product, but its subCategory is the app's SubCategory, which is what
 * ProductData and the screens take.
 */
public class Product implements Parcelable {

    public int productID;

    public String productName;

    public int formulationOrder;

    /**
     * May be null: writeParcelable writes a null marker and readParcelable gives back null.
     */
    public SubCategory subCategory;

    public Product() {
    }

    /**
     * Read order must match writeToParcel.
     */
    private Product(Parcel in) {
        productID = in.readInt();
        productName = in.readString();
        formulationOrder = in.readInt();
        // The loader must reach the app's classes, or the class name stored in the parcel cannot
        // be loaded.
        subCategory = in.readParcelable(SubCategory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productID);
        dest.writeString(productName);
        dest.writeInt(formulationOrder);
        // Writes the object's class name before its data; readParcelable uses that name to pick
        // the CREATOR.
        dest.writeParcelable(subCategory, flags);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
