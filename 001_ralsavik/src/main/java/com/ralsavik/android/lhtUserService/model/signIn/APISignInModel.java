package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.android.lhtUserService.model.base.ApiResponseBaseModel;

/**
 * Answer of login.php. response holds the signed-in user and is absent when success is not "true".
 */
public class APISignInModel extends ApiResponseBaseModel {

	/**
	 * Gson leaves this null when the field is absent, so test before dereferencing.
	 */
	@SerializedName("response")
	private UserDetailModel response;

	public UserDetailModel getResponse() {
		return response;
	}
}
