/*
 * Generic outcome receiver: success model, thrown failure, or error response wrapping type T.
 */
package com.ralsavik.android.lhtUserService.modules.signUp;

import retrofit2.Response;

public interface CallBack<T> {
    void onSuccess(T response);
    void onFailure(Throwable t );
    void onErrorResponse(Response<T> errorResponse);

}
