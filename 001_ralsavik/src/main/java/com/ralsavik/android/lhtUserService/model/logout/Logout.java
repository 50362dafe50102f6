/*
 * Carries the user id and the device id for a logout request.
 */
package com.ralsavik.android.lhtUserService.model.logout;

public class Logout {
    public String userId;
    public String deviceId;
}
