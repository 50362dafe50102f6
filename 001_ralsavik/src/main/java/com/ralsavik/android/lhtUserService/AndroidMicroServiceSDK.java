/*
 * Gives an app one entry point to the user service. The app calls init once with any Context, then
 * getInstance, then one of the call methods. Each call method wraps its request object, its
 * callback and the stored application context into an ApiRequestModel and passes it to the shared
 * APIManager. The call methods return at once, and results arrive only through the callback. The
 * URL that APIManager uses is set separately through APIManager.setUserServiceBaseUrl, which has
 * to run before the first call method.
 */
package com.ralsavik.android.lhtUserService;

import android.content.Context;

import com.ralsavik.android.lhtUserService.manager.APIManager;
import com.ralsavik.android.lhtUserService.model.ApiRequestModel;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignInCallBack;
import com.ralsavik.android.lhtUserService.modules.logout.LogoutCallBack;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;
import com.ralsavik.android.lhtUserService.modules.signUp.CallBack;

import java.util.Objects;

public class AndroidMicroServiceSDK {

    /**
     * Set by the first init and never cleared, so it lives for the whole process.
     */
    private static AndroidMicroServiceSDK instance;
    private Context context;

    private AndroidMicroServiceSDK(Context context) {
        this.context = context;
    }

    /**
     * Only the first call has any effect, and later calls with another context are ignored. The
     * application context is kept instead of the given one, so the static instance does not hold
     * an Activity alive.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AndroidMicroServiceSDK(context.getApplicationContext());
        }
    }

    public static AndroidMicroServiceSDK getInstance() {
        // Throws NullPointerException with this message when init has not run yet.
        return Objects.requireNonNull(instance, "You have to initialize AndroidMicroServiceSDK by calling init(Context context) method before calling this method");
    }

    public void callRegisterDeviceMS(String udid, RegisterDeviceCallBack registerDeviceCallBack) {
        // The udid string becomes the request object, and APIManager casts it back to String
        // before building the form fields.
        ApiRequestModel apiRequestModel = new ApiRequestModel(udid, registerDeviceCallBack, context);
        APIManager.getInstance().callRegisterDeviceMS(apiRequestModel);
    }

    public void callSignInMS(LoginModel loginModel, SignInCallBack signInCallBack) {
        ApiRequestModel apiRequestModel = new ApiRequestModel(loginModel, signInCallBack, context);
        APIManager.getInstance().callSignInMS(apiRequestModel);
    }

    public void callSignUpMS(UserModel userModel, CallBack<SignUpModel> signUpModelCallBack) {
        ApiRequestModel apiRequestModel = new ApiRequestModel(userModel, signUpModelCallBack, context);
        APIManager.getInstance().callSignUpMS(apiRequestModel);
    }

    public void callForgotPasswordMS(ForgotPassword forgotPassword, CallBack<ForgotPasswordModel> forgotPasswordModelCallBack) {
        ApiRequestModel apiRequestModel = new ApiRequestModel(forgotPassword, forgotPasswordModelCallBack, context);
        APIManager.getInstance().callForgotPasswordMS(apiRequestModel);
    }

    public void callLogoutMS(Logout logout, LogoutCallBack logoutCallBack){
        ApiRequestModel apiRequestModel = new ApiRequestModel(logout, logoutCallBack, context);
        APIManager.getInstance().callLogoutMS(apiRequestModel);
    }

}
