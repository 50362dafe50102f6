/*
 * Holds a product rate: a quantity, its unit and an area-or-volume string. The three values are
 * parcelled in a fixed order, and the private constructor reads them back in that same order.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductRates implements Parcelable {

    public double quantity;

    public String unit;

    public String areaVolume;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(quantity);
        dest.writeString(unit);
        dest.writeString(areaVolume);

    }

    public static final Parcelable.Creator<ProductRates> CREATOR = new Parcelable.Creator<ProductRates>() {

        @Override
        public ProductRates createFromParcel(Parcel source) {
            return new ProductRates(source);
        }


        @Override
        public ProductRates[] newArray(int size) {
            return new ProductRates[size];
        }
    };

    public ProductRates() {
    }

    /**
     * This reads quantity, unit and areaVolume in exactly the order writeToParcel writes them.
     */
    private ProductRates(Parcel in) {
        quantity = in.readDouble();
        unit = in.readString();
        areaVolume = in.readString();
    }

}
