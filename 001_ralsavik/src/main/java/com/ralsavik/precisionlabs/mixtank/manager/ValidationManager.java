package com.ralsavik.precisionlabs.mixtank.manager;

import com.ralsavik.utility.Utility;

/**
 * Input checks of the account screens; the e-mail rule itself lives in Utility.isEmailValid.
 */
public class ValidationManager {

    /**
     * Returns exactly what Utility.isEmailValid returns, for null or empty input too.
     */
    public static boolean validateEmailAddress(String emailAddress) {
        return Utility.isEmailValid(emailAddress);
    }
}
