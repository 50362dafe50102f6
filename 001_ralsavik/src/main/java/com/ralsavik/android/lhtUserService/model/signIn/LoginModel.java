/*
 * Holds the sign-in request fields that SignIn fills before it calls callSignInMS.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

public class LoginModel {

	public String email;
	public String password;
	public String deviceId;
	public String device_type;
	public String companyCode;

   /**
    * Writes out all five fields; the deviceId field appears under the label device_id.
    */
   @Override
    public String toString() {
        return "LoginModel{" +
                "email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", device_id='" + deviceId + '\'' +
                ", device_type='" + device_type + '\'' +
                ", companyCode='" + companyCode + '\'' +
                '}';
    }
}
