/*
 * Maps a session object: a numeric isLogin flag and the session token string.
 */
package com.ralsavik.android.lhtUserService.model.session;

import com.google.gson.annotations.SerializedName;

public class SessionModel {

	@SerializedName("isLogin")
	public int isLogin;

	@SerializedName("sessionToken")
	public String sessionToken;
}
