package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

/**
 * The user's company. logo is a path relative to the administrator site.
 */
public class CompanyDetails {

	@SerializedName("name")
	private String name;

	/**
	 * Not a full URL; joining it to a base is left to callers.
	 */
	@SerializedName("logo")
	private String logo;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
