/*
 * Gson data holder for the signed-in user. The theme, contact and company objects are built from
 * nested JSON objects under their keys, and any key left out leaves that field null.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user with the session id and the theme, contact and company of the user's company.
 */
public class UserDetailModel {

	@SerializedName("id")
	private String id;

	@SerializedName("email")
	private String email;

	/**
	 * id and sessionId are kept as strings, exactly as the server sends them.
	 */
	@SerializedName("sessionId")
	private String sessionId;

	@SerializedName("colorThemes")
	private GetBackgroundColorsModel colorThemes;

	@SerializedName("contactDetails")
	private ContactDetails contactDetails;

	@SerializedName("companyDetails")
	private CompanyDetails companyDetails;

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getSessionId() {
		return sessionId;
	}

	public GetBackgroundColorsModel getColorThemes() {
		return colorThemes;
	}

	public ContactDetails getContactDetails() {
		return contactDetails;
	}

	public CompanyDetails getCompanyDetails() {
		return companyDetails;
	}
}
