package com.ralsavik.android.lhtUserService.manager;

import com.ralsavik.utility.Utility;

/**
 * Input checks the screens run before calling the service.
 */
public class ValidationManager {

	/**
	 * True for an address of the form user@domain.tld. Throws on null.
	 */
	public static boolean validateEmailAddress(String email) {
		// Delegates entirely to Utility.isEmailValid; this class adds no checks of its own.
		return Utility.isEmailValid(email);
	}
}
