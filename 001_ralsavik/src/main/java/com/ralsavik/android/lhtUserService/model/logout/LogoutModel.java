/*
 * Parses a logout reply; responseData maps to an empty nested class, so only the inherited success
 * and message fields hold values.
 */
package com.ralsavik.android.lhtUserService.model.logout;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.android.lhtUserService.model.base.ServiceResponseBaseModel;

public class LogoutModel extends ServiceResponseBaseModel {

	@SerializedName("responseData")
	public ResponseDataModel responseData;

	public static class ResponseDataModel {

	}
}
