/*
 * Declares the Retrofit interface that APIManager turns into a proxy. Each method posts the given
 * map as a form-encoded body to one path from WebServiceConstants. It returns a Call whose body
 * Gson parses into the named model. Map keys become field names, and each value is sent in its
 * string form.
 */
package com.ralsavik.android.lhtUserService.manager;

import com.ralsavik.android.lhtUserService.constants.WebServiceConstants;
import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Form-encoded POST endpoints of the user micro service
 */
interface APIService {

    //API CALL FOR REGISTER DEVICE
    @FormUrlEncoded
    @POST(WebServiceConstants.REGISTER_DEVICE)
    Call<ApiDeviceModel> getRegisterDevice(@FieldMap Map<String, Object> params);

    //API CALLS FOR SIGN IN
    @FormUrlEncoded
    @POST(WebServiceConstants.SIGN_IN)
    Call<APISignInModel> getSignInDetails(@FieldMap Map<String, Object> params);

    //API CALLS FOR SIGN UP
    @FormUrlEncoded
    @POST(WebServiceConstants.SIGN_UP)
    Call<SignUpModel> getSignUpDetails(@FieldMap Map<String, Object> params);

    /**
     * Like the other methods, this sends a POST despite its get prefix. The path has no leading
     * slash, so it resolves under the base URL's path.
     */
    @FormUrlEncoded
    @POST(WebServiceConstants.FORGOT_PASSWORD)
    Call<ForgotPasswordModel> getForgotPasswordParameters(@FieldMap Map<String, Object> params);

    //API CALL FOR LOGOUT
    @FormUrlEncoded
    @POST(WebServiceConstants.LOGOUT)
    Call<LogoutModel> getLogoutParameters(@FieldMap Map<String, Object> params);
}
