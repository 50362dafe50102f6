/*
 * Gson data holder for the company contact block. Gson fills each field by reflection from the
 * JSON key named in its annotation, and the getters hand the stored strings back unchanged, with
 * no formatting or checks.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

/**
 * Contact details of the user's company, shown on the Contact Us screen.
 */
public class ContactDetails {

	/**
	 * A key missing from the JSON leaves its field null, so callers should expect null from any
	 * getter.
	 */
	@SerializedName("contactNumber")
	private String contactNumber;

	@SerializedName("alternateNumber")
	private String alternateNumber;

	@SerializedName("fax")
	private String fax;

	@SerializedName("hours")
	private String hours;

	@SerializedName("email")
	private String email;

	@SerializedName("website")
	private String website;

	/**
	 * The address arrives as five separate strings; nothing here joins them.
	 */
	@SerializedName("street")
	private String street;

	@SerializedName("city")
	private String city;

	@SerializedName("state")
	private String state;

	@SerializedName("zip")
	private String zip;

	@SerializedName("country")
	private String country;

	public String getContactNumber() {
		return contactNumber;
	}

	public String getAlternateNumber() {
		return alternateNumber;
	}

	public String getFax() {
		return fax;
	}

	public String getHours() {
		return hours;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}
}
