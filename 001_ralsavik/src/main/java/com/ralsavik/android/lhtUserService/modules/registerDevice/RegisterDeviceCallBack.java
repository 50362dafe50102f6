/*
 * Receives the outcome of a device registration: the parsed success model, a thrown failure, or an
 * error response.
 */
package com.ralsavik.android.lhtUserService.modules.registerDevice;

import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;

import retrofit2.Response;

public interface RegisterDeviceCallBack {
    void onSuccess(ApiDeviceModel response);
    void onFailure(Throwable t);
    void onErrorInResponse(Response<ApiDeviceModel> response);
}
