/*
 * Holds the sign-up fields; role and miscellaneous are plain strings and invite is a boolean flag.
 */
package com.ralsavik.android.lhtUserService.model.signUp;

public class UserModel
{
    public String email;
    public String firstName;
    public String lastName;
    public String password;
    public String deviceId;
    public String phone;
    public String role;
    public String miscellaneous;
    public boolean invite;

    public String companyCode;
}
