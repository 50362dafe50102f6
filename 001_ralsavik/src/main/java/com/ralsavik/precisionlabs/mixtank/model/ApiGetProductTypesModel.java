/*
 * Gson mapping for a product-type list: each entry gives a type id, a display name and a product
 * count.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiGetProductTypesModel extends ApiResponseBaseModel {

    public List<Response> response;

    public static class Response {

        @SerializedName("productTypeId")
        public String productTypeId;

        @SerializedName("productTypeName")
        public String productTypeName;

        /**
         * Kept as a String, so callers must parse it before doing arithmetic.
         */
        @SerializedName("productCount")
        public String productCount;
    }
}
