/*
 * Holds the success flag and the msg/param message list that reply classes such as ApiDeviceModel
 * and LogoutModel inherit.
 */
package com.ralsavik.android.lhtUserService.model.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResponseBaseModel {

	@SerializedName("success")
	public boolean success;

	@SerializedName("message")
	public List<MessageModel> message;

	public static class MessageModel {

		@SerializedName("msg")
		public String msg;

		@SerializedName("param")
		public String param;
	}
}
