/*
 * Maps a photo entry: file name, URL and two timestamps; unlike in RoleModel, addedOn and
 * modifiedOn are read as strings.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

public class PhotoModel {

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("url")
    public String url;

    @SerializedName("addedOn")
    public String addedOn;

    @SerializedName("modifiedOn")
    public String modifiedOn;
}
