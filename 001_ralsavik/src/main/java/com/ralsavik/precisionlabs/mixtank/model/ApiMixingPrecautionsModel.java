/*
 * Gson mapping for mixing precautions: one entry per product, holding its id, name and precaution
 * text as strings, on top of the base response fields.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiMixingPrecautionsModel extends ApiResponseBaseModel {

    public List<Response> response;

    public static class Response {

        @SerializedName("productId")
        public String productId;

        @SerializedName("productName")
        public String productName;

        @SerializedName("productPrecautions")
        public String productPrecautions;
    }
}
