package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user's favourite products, kept as one object in the preserved store.
 */
public class FavoriteProduct implements Parcelable {

    /**
     * May be null: writeTypedList writes a null list as length -1, and createTypedArrayList reads
     * that back as null.
     */
    public ArrayList<Product> products;

    public FavoriteProduct() {
    }

    private FavoriteProduct(Parcel in) {
        products = in.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
    }

    /**
     * Returns an obtained Parcel already written; PreservedObject recycles it after storing.
     */
    public Parcel getParcel() {
        Parcel parcel = Parcel.obtain();
        // Flags 0 because the parcel is stored, not returned from a binder call.
        writeToParcel(parcel, 0);
        return parcel;
    }

    public static final Creator<FavoriteProduct> CREATOR = new Creator<FavoriteProduct>() {
        @Override
        public FavoriteProduct createFromParcel(Parcel in) {
            return new FavoriteProduct(in);
        }

        @Override
        public FavoriteProduct[] newArray(int size) {
            return new FavoriteProduct[size];
        }
    };
}
