/*
 * Holds a context and hands out one shared controller; registerDevice builds an ApiRequestModel
 * from nulls and then drops it, so the callback passed in is not invoked.
 */
package com.ralsavik.android.lhtUserService.modules.registerDevice;

import android.content.Context;

import com.ralsavik.android.lhtUserService.model.ApiRequestModel;

public class RegisterDeviceController {

    private Context context;
    private static RegisterDeviceController instance;
    private RegisterDeviceCallBack registerDeviceCallBack;

    public RegisterDeviceController(Context context) {
        this.context=context;
    }

    public void registerDevice(String deviceId, RegisterDeviceCallBack callback){
        new ApiRequestModel(null,null,null);
    }


    /**
     * Creates the shared controller lazily on the first call; later calls return that instance and
     * ignore the context they pass.
     */
    public static RegisterDeviceController getInstance(Context context) {
        if (instance == null) {
            instance = new RegisterDeviceController(context);
        }
        return instance;
    }
}
