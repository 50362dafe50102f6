/*
 * Carries one recipe's precaution count and text as a Parcelable, so it can travel in an Intent or
 * Bundle. The Parcel constructor reads the fields in the order writeToParcel writes them:
 * recipeID, precautionCount, precautionString.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MixingOrderPrecaution implements Parcelable {

    public int recipeID;
    public int precautionCount;
    public String precautionString;

    public MixingOrderPrecaution() {
    }

    public static final Parcelable.Creator<MixingOrderPrecaution> CREATOR = new Parcelable.Creator<MixingOrderPrecaution>() {
        public MixingOrderPrecaution createFromParcel(Parcel in) {
            return new MixingOrderPrecaution(in);
        }

        public MixingOrderPrecaution[] newArray(int size) {
            return new MixingOrderPrecaution[size];
        }
    };

    /**
     * Changing this order without changing writeToParcel to match would shift every value that is
     * read.
     */
    private MixingOrderPrecaution(Parcel in) {
        this.recipeID = in.readInt();
        this.precautionCount = in.readInt();
        this.precautionString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg0) {
        dest.writeInt(this.recipeID);
        dest.writeInt(this.precautionCount);
        dest.writeString(this.precautionString);
    }

    public Parcel getParcel() {
        // Returns a pooled Parcel with the data already written, so its position sits at the end;
        // a reader must reset it to 0, and the caller owns recycling it.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }
}
