/*
 * Describes one product as it is used in a mix: its ids and name, formulation order, favourite and
 * deletion flags, and modification time. It also holds nested rates, per-tank and per-field
 * amounts as strings, registration and re-entry strings, the category name and sub-category, and
 * the owning mix sheet id. It is parcelled field by field, and the constructor reads values back
 * in exactly the order writeToParcel writes them. Nested rates and sub-category objects are
 * written as Parcelables with their class names.
 */
package com.ralsavik.precisionlabs.mixtank.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralsavik.precisionlabs.mixtank.model.SubCategory;

public class ProductData implements Parcelable {

    public int productID;
    public int serverID;

    public String productName;

    public int formulationOrder;
    public int isFavourite;


    public int isDeleted;
    public long modifiedOn;


    public ProductRates rates;

    public String perTank;
    public String perField;

    public String epaReg;
    /**
     * epaReg and epa_reg are separate fields. Gson matches each to its own JSON key by field name,
     * and both are parcelled independently.
     */
    public String epa_reg;
    public String rei;

    public String categoryName;
    public SubCategory subCategory;

    @SerializedName("mixSheetID")
    @Expose
    public int mixSheetID;

    public ProductData() {
    }

    private ProductData(Parcel in) {

        productID = in.readInt();
        serverID = in.readInt();
        productName = in.readString();
        formulationOrder = in.readInt();
        categoryName = in.readString();
        // readParcelable reads the class name written by writeParcelable and finds the CREATOR
        // through this class loader. A null written here comes back as null.
        rates = (ProductRates) in.readParcelable(ProductRates.class.getClassLoader());
        isFavourite = in.readInt();
        // SubCategory is written with writeParcelable, so it is read back the same way and cast.
        subCategory = (SubCategory) in.readParcelable(SubCategory.class.getClassLoader());
        perTank = in.readString();
        perField = in.readString();
        epaReg = in.readString();
        epa_reg = in.readString();
        rei = in.readString();
        modifiedOn = in.readLong();
        isDeleted = in.readInt();
        mixSheetID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(productID);
        dest.writeInt(serverID);
        dest.writeString(productName);
        dest.writeInt(formulationOrder);
        dest.writeString(categoryName);
        dest.writeParcelable(rates, flags);
        dest.writeInt(isFavourite);
        dest.writeParcelable(subCategory, flags);
        dest.writeString(perTank);
        dest.writeString(perField);
        dest.writeString(epaReg);
        dest.writeString(epa_reg);
        dest.writeString(rei);
        dest.writeLong(modifiedOn);
        dest.writeInt(isDeleted);
        dest.writeInt(mixSheetID);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {
        @Override
        public ProductData createFromParcel(Parcel in) {
            return new ProductData(in);
        }

        @Override
        public ProductData[] newArray(int size) {
            return new ProductData[size];
        }
    };
}
