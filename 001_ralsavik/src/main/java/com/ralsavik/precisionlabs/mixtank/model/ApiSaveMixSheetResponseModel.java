/*
 * Gson wrapper that maps the response object of a save-mix-sheet reply onto MixSheetModel,
 * alongside the shared base fields.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;

public class ApiSaveMixSheetResponseModel extends ApiResponseBaseModel {

    @SerializedName("response")
    public MixSheetModel mixSheetModel;
}
