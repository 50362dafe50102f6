/*
 * Receives the three possible outcomes of a sign-in call: a parsed reply, a thrown error, or a
 * Retrofit error Response.
 */
package com.ralsavik.android.lhtUserService.modules.SignIn;

import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;

import retrofit2.Response;

public interface SignInCallBack {

	void onSuccess(APISignInModel apiSignInModel);

	void onFailure(Throwable throwable);

	void onErrorResponse(Response<APISignInModel> response);
}
