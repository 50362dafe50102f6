/*
 * Parcelable product record that writes its fields to a Parcel and is rebuilt from one through
 * CREATOR, carrying a nested SubCategory written as a Parcelable.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    public int productID;

    public String productName;

    public int formulationOrder;

    public String[] names;

    public SubCategory subCategory;

    public Product() {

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

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every field after it.
     */
    private Product(Parcel in) {
        productID = in.readInt();
        productName = in.readString();
        formulationOrder = in.readInt();
        names = in.createStringArray();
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
        dest.writeStringArray(names);
        dest.writeParcelable(subCategory, flags);
    }

    /**
     * Returns a pooled Parcel filled with this product's fields. The caller owns it, and
     * PreservedObject in parcel mode recycles it after marshalling.
     */
    public Parcel getParcel() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }
}
