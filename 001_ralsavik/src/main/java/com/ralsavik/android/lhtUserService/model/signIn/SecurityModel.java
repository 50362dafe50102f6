/*
 * Maps a token string together with a numeric isExpire flag.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

public class SecurityModel {

	@SerializedName("token")
	public String token;

	@SerializedName("isExpire")
	public int isExpire;
}
