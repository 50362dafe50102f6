/*
 * Receives the outcome of a logout call: the parsed success model, a thrown failure, or an error
 * response.
 */
package com.ralsavik.android.lhtUserService.modules.logout;

import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;

import retrofit2.Response;

public interface LogoutCallBack {
    void onSuccess(LogoutModel response);
    void onFailure(Throwable t );
    void onErrorResponse(Response<LogoutModel> errorResponse);
}
