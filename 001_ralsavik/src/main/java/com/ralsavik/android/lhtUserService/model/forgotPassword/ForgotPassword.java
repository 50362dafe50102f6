/*
 * Carries the single email address used for a forgot-password request.
 */
package com.ralsavik.android.lhtUserService.model.forgotPassword;

public class ForgotPassword {
    public String userEmailId;
}
