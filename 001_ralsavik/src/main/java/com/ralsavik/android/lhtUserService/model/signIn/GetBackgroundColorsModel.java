/*
 * Gson data holder for the nine theme colours of the user's company. Values are kept as the raw
 * strings from the JSON and are parsed only by whoever reads them, so a malformed value fails
 * there, not during deserialization.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

/**
 * Theme colours of the user's company, each a colour string such as "#1B5E20" for Color.parseColor.
 */
public class GetBackgroundColorsModel {

	/**
	 * Each annotation value must match the JSON key exactly; a missing key leaves that colour
	 * null.
	 */
	@SerializedName("navigationBarColor")
	private String navigationBarColor;

	@SerializedName("navigationBarTextColor")
	private String navigationBarTextColor;

	@SerializedName("backgroundColor")
	private String backgroundColor;

	@SerializedName("primaryTextColor")
	private String primaryTextColor;

	@SerializedName("secondaryTextColor")
	private String secondaryTextColor;

	@SerializedName("labelColor")
	private String labelColor;

	@SerializedName("whiteColor")
	private String whiteColor;

	/**
	 * okButton and cancelButton are colours like the rest, not button captions.
	 */
	@SerializedName("okButton")
	private String okButton;

	@SerializedName("cancelButton")
	private String cancelButton;

	public String getNavigationBarColor() {
		return navigationBarColor;
	}

	public String getNavigationBarTextColor() {
		return navigationBarTextColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getPrimaryTextColor() {
		return primaryTextColor;
	}

	public String getSecondaryTextColor() {
		return secondaryTextColor;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public String getWhiteColor() {
		return whiteColor;
	}

	public String getOkButton() {
		return okButton;
	}

	public String getCancelButton() {
		return cancelButton;
	}
}
