/*
 * Sends each user-service request through Retrofit and routes its outcome to the caller's
 * callback. One lazily created instance owns an APIService proxy built from the static base URL.
 * Each call method casts the request object and the callback out of an ApiRequestModel, turns the
 * request into a field map through WebServiceConstants, and enqueues the call. A 2xx response goes
 * to onSuccess with the parsed body, any other status goes to the error method with the raw
 * Response, and a network or parsing error goes to onFailure. setUserServiceBaseUrl must run
 * before the first getInstance, because the URL is read only when the instance is built.
 */
package com.ralsavik.android.lhtUserService.manager;

import android.os.Handler;
import android.os.Looper;

import com.ralsavik.android.lhtUserService.constants.WebServiceConstants;
import com.ralsavik.android.lhtUserService.model.ApiRequestModel;
import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignInCallBack;
import com.ralsavik.android.lhtUserService.modules.logout.LogoutCallBack;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;
import com.ralsavik.android.lhtUserService.modules.signUp.CallBack;
import com.ralsavik.cmlibrary.network.ServerSetting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIManager {
    private static String TAG = "USER_SERVICE_APIManager";
    private static APIManager instance;
    /**
     * This is static so it can be set before the instance exists. The constructor reads it only
     * once, so changing it later does not affect the existing instance.
     */
    private static String mUserServiceBaseUrl;
    private APIService mAPIService;
    private boolean debug = true;

    private APIManager() {
        // Retrofit.Builder.baseUrl throws if the URL cannot be parsed or its path does not end in
        // "/". A bad setting therefore shows up as an exception from the first getInstance call.
        mAPIService = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(mUserServiceBaseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                // Callers touch views in the callbacks: deliver them on the main thread, which
                // Retrofit does by itself only on a Dalvik VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(APIService.class);
    }
    public static APIManager getInstance() {
        // Created on first use and then reused, so every call method shares one APIService, one
        // base URL and the main-thread callback executor.
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    public static void setUserServiceBaseUrl(String baseUrl) {
        APIManager.mUserServiceBaseUrl = baseUrl;
    }

    /**
     * Sends the register device request.
     *
     * @param apiRequestModel: holds the udid as request object and the RegisterDeviceCallBack as callback object
     */
    //API CALL FOR REGISTER DEVICE
    public void callRegisterDeviceMS(ApiRequestModel apiRequestModel) {
        // The cast runs on the calling thread before anything is sent, so a callback of another
        // type throws ClassCastException here. A null callback still lets the request go out, and
        // its result is simply dropped.
        final RegisterDeviceCallBack registerDeviceCallBack = (apiRequestModel.callBackObject != null) ? (RegisterDeviceCallBack) apiRequestModel.callBackObject : null;
        // The field map is built here, synchronously, so a request object that is not a String
        // throws before the call is enqueued.
        Call<ApiDeviceModel> call = mAPIService.getRegisterDevice(WebServiceConstants.getRegisterDeviceParameters((String) apiRequestModel.requestObject));
        // enqueue returns at once. Retrofit runs the HTTP exchange on a background thread and then
        // calls exactly one of onResponse or onFailure.
        call.enqueue(new Callback<ApiDeviceModel>() {
            /***
             * On Response: when server send response of the data , this method is called
             * @param call: it will contain all the information for the API request
             * @param response: it will contain response body for the API request
             */
            @Override
            public void onResponse(Call<ApiDeviceModel> call, Response<ApiDeviceModel> response) {
                // isSuccessful means a status from 200 to 299. For example, 201 reaches onSuccess,
                // while 401 or 500 reaches onErrorInResponse.
                if (response.isSuccessful()) {
                    // Gson has already parsed this body. It is null for a 204 or 205 response, so
                    // onSuccess can receive null.
                    ApiDeviceModel registerDeviceModel = response.body();
                    if (registerDeviceCallBack != null)
                        registerDeviceCallBack.onSuccess(registerDeviceModel);
                } else {
                    // The raw Response is passed on, so the caller can read the status code and
                    // the unread error body.
                    if (registerDeviceCallBack != null)
                        registerDeviceCallBack.onErrorInResponse(response);
                }

            }

            /***
             * On Failure : When there is any error for sending the request, this method is called
             * @param call: it will contain all information for the API request
             * @param t: error information
             */
            @Override
            public void onFailure(Call<ApiDeviceModel> call, Throwable t) {
                // Called on connection or I/O errors, on cancellation, when Gson cannot convert a
                // 2xx body, and when the field map holds a null value.
                if (registerDeviceCallBack != null)
                    registerDeviceCallBack.onFailure(t);
            }
        });
    }


    //API CALLS FOR SIGN IN
    public void callSignInMS(ApiRequestModel apiRequestModel){
        // Follows the same flow as callRegisterDeviceMS. It casts the callback, builds the sign-in
        // map from the LoginModel, enqueues the call and routes the outcome three ways.
        final SignInCallBack finalSignInCallBack = (apiRequestModel.callBackObject != null) ? (SignInCallBack) apiRequestModel.callBackObject : null;
        Call<APISignInModel> call = mAPIService.getSignInDetails(WebServiceConstants.getSignInDetailParameters((LoginModel) apiRequestModel.requestObject));
        call.enqueue(new Callback<APISignInModel>() {
            @Override
            public void onResponse(Call<APISignInModel> call, Response<APISignInModel> response) {
                if (response.isSuccessful()){
                    APISignInModel apiSignInModel = response.body();
                    if (finalSignInCallBack != null){
                        finalSignInCallBack.onSuccess(apiSignInModel);
                    }
                } else {
                    if (finalSignInCallBack != null){
                        finalSignInCallBack.onErrorResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<APISignInModel> call, Throwable t) {
                if (finalSignInCallBack != null){
                    finalSignInCallBack.onFailure(t);
                }
            }
        });

    }


    //API CALLS FOR SIGN UP
    public void callSignUpMS(ApiRequestModel apiRequestModel){
        // Using the raw CallBack type lets one generic callback interface serve both sign-up and
        // forgot-password. AndroidMicroServiceSDK pairs this method with a CallBack<SignUpModel>.
        final CallBack finalCallBack = (apiRequestModel.callBackObject != null) ? (CallBack) apiRequestModel.callBackObject : null;
        // The UserModel cast throws ClassCastException on the caller's thread if a different
        // request object was wrapped.
        Call<SignUpModel> call = mAPIService.getSignUpDetails(WebServiceConstants.getSignUpDetails((UserModel) apiRequestModel.requestObject));
        call.enqueue(new Callback<SignUpModel>() {
            @Override
            public void onResponse(Call<SignUpModel> call, Response<SignUpModel> response) {
                if (response.isSuccessful()){
                    SignUpModel signUpModel = response.body();
                    if (finalCallBack != null){
                        finalCallBack.onSuccess(signUpModel);
                    }
                } else {
                    if (finalCallBack != null){
                        finalCallBack.onErrorResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpModel> call, Throwable t) {
                if (finalCallBack != null){
                    finalCallBack.onFailure(t);
                }
            }
        });

    }

    public void callForgotPasswordMS(ApiRequestModel apiRequestModel){
        // Reuses the generic CallBack, which AndroidMicroServiceSDK pairs with
        // CallBack<ForgotPasswordModel>. The posted map carries only the user's e-mail.
        final CallBack finalForgotPasswordCallback = (apiRequestModel.callBackObject != null) ? (CallBack) apiRequestModel.callBackObject : null;
        Call<ForgotPasswordModel> call = mAPIService.getForgotPasswordParameters(WebServiceConstants.getForgotPasswordParameters((ForgotPassword) apiRequestModel.requestObject));
        call.enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                if (response.isSuccessful()) {
                    ForgotPasswordModel forgotPasswordModel = response.body();
                    if (finalForgotPasswordCallback != null){
                        finalForgotPasswordCallback.onSuccess(forgotPasswordModel);
                    }
                } else {
                    if (finalForgotPasswordCallback != null){
                        finalForgotPasswordCallback.onErrorResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                if (finalForgotPasswordCallback != null){
                    finalForgotPasswordCallback.onFailure(t);
                }
            }
        });
    }

    public void callLogoutMS(ApiRequestModel apiRequestModel) {
        final LogoutCallBack finalLogoutCallback = (apiRequestModel.callBackObject != null) ? (LogoutCallBack) apiRequestModel.callBackObject : null;
        // The request object must be a Logout. Its device id and user id become the only two form
        // fields.
        Call<LogoutModel> call = mAPIService.getLogoutParameters(WebServiceConstants.getLogoutParameters((Logout) (apiRequestModel.requestObject)));
        call.enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                if (response.isSuccessful()){
                    LogoutModel logoutModel = response.body();
                    if (finalLogoutCallback != null) {
                        finalLogoutCallback.onSuccess(logoutModel);
                    }
                } else {
                    if (finalLogoutCallback != null){
                        finalLogoutCallback.onErrorResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
                if (finalLogoutCallback != null){
                    finalLogoutCallback.onFailure(t);
                }
            }
        });
    }


    //RAW REQUEST TO API
    public void callRawMS(ApiRequestModel apiRequestModel) {
        final CallBack finalCallBack = (apiRequestModel.callBackObject != null) ? (CallBack) apiRequestModel.callBackObject : null;

    }
}
