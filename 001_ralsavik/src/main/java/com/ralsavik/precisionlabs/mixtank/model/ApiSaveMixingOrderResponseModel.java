/*
 * Gson wrapper that maps the response object of a save-mixing-order reply onto MixingOrderModel,
 * alongside the shared base fields.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;

public class ApiSaveMixingOrderResponseModel extends ApiResponseBaseModel {

    @SerializedName("response")
    public MixingOrderModel mixingOrderModel;
}
