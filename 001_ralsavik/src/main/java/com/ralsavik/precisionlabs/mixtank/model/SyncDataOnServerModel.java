/*
 * Gson mapping for a sync reply: a success value read as a String, an integer response code, a
 * message and an untyped response payload.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

public class SyncDataOnServerModel {

    @SerializedName("success")
    public String success;

    @SerializedName("responseCode")
    public int responseCode;

    @SerializedName("message")
    public String message;

    @SerializedName("response")
    public Object response;
}
