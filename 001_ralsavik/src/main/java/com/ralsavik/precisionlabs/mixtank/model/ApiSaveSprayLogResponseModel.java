/*
 * Gson wrapper whose response object is parsed into the same shape as the spray-log request model.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

public class ApiSaveSprayLogResponseModel extends ApiResponseBaseModel {

    @SerializedName("response")
    public ApiSaveSprayLogRequestModel sprayLogModel;
}
