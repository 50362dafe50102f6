package com.ralsavik.android.lhtUserService.model.signUp;

import com.ralsavik.android.lhtUserService.model.base.ApiResponseBaseModel;

/**
 * Answer of signup.php: responseCode 200 when the account was created, otherwise the reason in
 * message.
 */
public class SignUpModel extends ApiResponseBaseModel {
}
