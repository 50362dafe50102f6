package com.ralsavik.precisionlabs.mixtank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a screen hands to the PDF and resource screens for viewing and sharing: header, document
 * url, e-mail subject and body, and the PDF and product names of a product's resources.
 */
public class Share implements Parcelable {

    public String headerText;
    public String url;
    public String emailSubject;
    public String emailBody;
    /**
     * A null list round-trips as null through writeStringList and createStringArrayList.
     */
    public ArrayList<String> pdfNames;
    public String productNames;

    public Share() {
    }

    /**
     * Read order must match writeToParcel.
     */
    private Share(Parcel in) {
        headerText = in.readString();
        url = in.readString();
        emailSubject = in.readString();
        emailBody = in.readString();
        pdfNames = in.createStringArrayList();
        productNames = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headerText);
        dest.writeString(url);
        dest.writeString(emailSubject);
        dest.writeString(emailBody);
        dest.writeStringList(pdfNames);
        dest.writeString(productNames);
    }

    /**
     * Share travels in Intents between screens; the field order of both methods is its wire
     * format, so change them together.
     */
    public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel in) {
            return new Share(in);
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };
}
