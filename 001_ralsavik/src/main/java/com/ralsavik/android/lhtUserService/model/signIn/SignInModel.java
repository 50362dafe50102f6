/*
 * Maps the session token of a sign-in reply and its nested userDetails object.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

public class SignInModel {

	@SerializedName("sessionToken")
	public String sessionToken;

	@SerializedName("userDetails")
	public UserDetailModel userDetails;
}
