package com.ralsavik.android.lhtUserService.model.base;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the .php endpoints (login, signup, forgot-password): success is the text "true" or
 * "false", responseCode an HTTP-like code (200 when done) and message a plain string. It differs
 * from ServiceResponseBaseModel, whose success is a boolean and whose message is a list.
 */
public class ApiResponseBaseModel {

	/**
	 * Kept as text, so compare with "true"; a reply without the field leaves null.
	 */
	@SerializedName("success")
	private String success;

	/**
	 * A primitive int, so a reply without the field reads as 0, never null.
	 */
	@SerializedName("responseCode")
	private int responseCode;

	@SerializedName("message")
	private String message;

	public String getSuccess() {
		return success;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}
}
