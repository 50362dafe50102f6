package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the app's web service replies: a success flag and a message.
 */
public class ApiResponseBaseModel {

    /**
     * False when the key is absent, since Gson leaves the default.
     */
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;
}
