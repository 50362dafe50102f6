package com.ralsavik.android.lhtUserService.model.forgotPassword;

import com.ralsavik.android.lhtUserService.model.base.ApiResponseBaseModel;

/**
 * Answer of forgot-password.php: responseCode 200 when the e-mail is registered and the password
 * was sent.
 */
public class ForgotPasswordModel extends ApiResponseBaseModel {
}
