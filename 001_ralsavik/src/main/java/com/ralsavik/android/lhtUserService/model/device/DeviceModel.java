/*
 * Maps the device record inside a reply: its flags, timestamps, identifiers, push token and nested
 * SessionModel.
 */
package com.ralsavik.android.lhtUserService.model.device;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.android.lhtUserService.model.session.SessionModel;

public class DeviceModel {

	@SerializedName("isDeleted")
	public int isDeleted;

	@SerializedName("isInactive")
	public int isInactive;

	/**
	 * Both timestamps are parsed as long values.
	 */
	@SerializedName("addedOn")
	public long addedOn;

	@SerializedName("updatedOn")
	public long updatedOn;

	@SerializedName("__v")
	public int v;

	/**
	 * Holds the JSON _id value; getApiDeviceId returns this field, not deviceID or udid.
	 */
	@SerializedName("_id")
	public String id;

	@SerializedName("udid")
	public String udid;

	@SerializedName("deviceType")
	public String deviceType;

	@SerializedName("arn")
	public String arn;

	@SerializedName("pushToken")
	public String pushToken;

	@SerializedName("deviceID")
	public String deviceID;

	@SerializedName("sessionObj")
	public SessionModel sessionObj;

	public String getApiDeviceId() {
		return id;
	}
}
