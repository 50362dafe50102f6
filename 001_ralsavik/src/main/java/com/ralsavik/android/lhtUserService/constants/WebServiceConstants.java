/*
 * Holds the form-field names and endpoint paths of the user service, and builds the field map that
 * APIService posts for each request type. Each map method copies the public fields of one model
 * into a new HashMap under these keys. APIManager calls these methods synchronously before it
 * enqueues a request, so a null model throws NullPointerException on the caller's thread and
 * nothing is sent.
 */
package com.ralsavik.android.lhtUserService.constants;

import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;

import java.util.HashMap;
import java.util.Map;

public class WebServiceConstants {

    public static final String UDID_KEY = "UDID";
    public static final String DEVICE_TYPE_KEY = "deviceType";
    public static final String PUSH_TOKEN_KEY = "pushToken";

    /**
     * Several constants here share a string. EMAIL_ID_KEY and EMAIL_ID are both "email",
     * PASSWORD_KEY and PASSWORD are both "password", and COMPANYCODE and COMPANY_CODE are both
     * "companyCode". Because they are separate constants, editing one renames the field only in
     * the maps that use that constant.
     */
    public static final String EMAIL_ID_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String COMPANYCODE = "companyCode";

    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL_ID = "email";
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String ROLE = "role";
    /**
     * Sign-up and logout send the device under "deviceID", while sign-in sends it under
     * "device_id", so each map uses its own constant.
     */
    public static final String DEVICE_ID = "deviceID";
    public static final String INVITE = "isInvite";
    public static final String MISCELLANEOUS = "miscellaneous";
    public static final String COMPANY_CODE = "companyCode";

    public static final String FORGOT_PASSWORD_EMAIL_ID = "userEmailId";
    public static final String DEVICE_TYPE = "device_type";
    public static final String LOGOUT_DEVICE_ID = "deviceID";
    public static final String LOGOUT_USER_ID = "user";

    public static final String DEVICE_TYPE_ANDROID_VALUE = "android";

    //END POINTS FOR API CALLS
    //FOR USER MICRO SERVICE
    public static final String REGISTER_DEVICE = "/register-device";
    /**
     * Retrofit resolves a path without a leading slash against the base URL's path, so with a base
     * ending in "/api/" this goes to "/api/login.php". REGISTER_DEVICE and LOGOUT start with "/",
     * so they resolve against the host root and drop any base path.
     */
    public static final String SIGN_IN = "login.php";
    public static final String SIGN_UP = "signup.php";
    public static final String FORGOT_PASSWORD = "forgot-password.php";
    public static final String LOGOUT = "/logout";

    //Request parameter maps
    public static Map<String, Object> getRegisterDeviceParameters(String udid){
        Map<String, Object> map = new HashMap<>();
        // The push token is a fixed literal, not a value from the caller, so every registration
        // sends the same token. The device type is also written as the literal "android", which
        // equals DEVICE_TYPE_ANDROID_VALUE.
        map.put(PUSH_TOKEN_KEY, "1111");
        map.put(UDID_KEY, udid);
        map.put(DEVICE_TYPE_KEY, "android");

        return map;
    }

    public static Map<String, Object> getSignInDetailParameters(LoginModel loginModel){
        Map<String, Object> map = new HashMap<>();
        // Retrofit rejects a @FieldMap that holds a null value, so every field of the LoginModel
        // has to be set. If one is missing, the caller's onFailure receives the error.
        map.put(EMAIL_ID_KEY, loginModel.email);
        map.put(PASSWORD_KEY, loginModel.password);
        map.put(DEVICE_ID_KEY, loginModel.deviceId);
        map.put(DEVICE_TYPE, loginModel.device_type);
        map.put(COMPANYCODE, loginModel.companyCode);

        return map;
    }

    public static Map<String, Object> getSignUpDetails(UserModel userModel){
        Map<String, Object> map = new HashMap<>();
        // All ten fields must be non-null for the same reason as in the sign-in map. Any value
        // that is not a String is sent in its toString form.
        map.put(FIRST_NAME, userModel.firstName);
        map.put(LAST_NAME, userModel.lastName);
        map.put(EMAIL_ID, userModel.email);
        map.put(PHONE, userModel.phone);
        map.put(PASSWORD, userModel.password);
        map.put(ROLE, userModel.role);
        map.put(DEVICE_ID, userModel.deviceId);
        map.put(INVITE, userModel.invite);
        map.put(MISCELLANEOUS, userModel.miscellaneous);
        map.put(COMPANY_CODE, userModel.companyCode);

        return map;
    }

    public static Map<String, Object> getForgotPasswordParameters(ForgotPassword forgotPassword){
        Map<String, Object> map = new HashMap<>();
        map.put(FORGOT_PASSWORD_EMAIL_ID, forgotPassword.userEmailId);

        return map;
    }

    public static Map<String, Object> getLogoutParameters(Logout logout) {
        Map<String, Object> map = new HashMap<>();
        map.put(LOGOUT_DEVICE_ID, logout.deviceId);
        // Logout sends the user id under the key "user".
        map.put(LOGOUT_USER_ID, logout.userId);

        return map;
    }
}
