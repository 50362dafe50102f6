/*
 * Describes, through Gson SerializedName keys, a JSON reply that carries a success flag, a list of
 * message entries and a device record with a nested session object.
 */
package com.ralsavik.android.lhtUserService.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DummyModel {

	@SerializedName("success")
	public boolean success;

	@SerializedName("message")
	public List<MessageModel> message;

	@SerializedName("responseData")
	public ResponseDataModel responseData;

	/**
	 * One message entry, made of two plain strings, msg and param.
	 */
	public static class MessageModel {

		@SerializedName("msg")
		public String msg;

		@SerializedName("param")
		public String param;
	}

	public static class ResponseDataModel {

		/**
		 * isDeleted and isInactive are held as int rather than boolean, so the JSON must carry
		 * numbers for them.
		 */
		@SerializedName("isDeleted")
		public int isDeleted;

		@SerializedName("isInactive")
		public int isInactive;

		/**
		 * addedOn and updatedOn are read as long values.
		 */
		@SerializedName("addedOn")
		public long addedOn;

		@SerializedName("updatedOn")
		public long updatedOn;

		/**
		 * The JSON key _id maps to the Java field id.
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

		/**
		 * The JSON key __v maps to the Java field v.
		 */
		@SerializedName("__v")
		public int v;

		@SerializedName("sessionObj")
		public SessionObjModel sessionObj;

		public static class SessionObjModel {

			@SerializedName("isLogin")
			public int isLogin;

			@SerializedName("sessionToken")
			public String sessionToken;
		}
	}
}
