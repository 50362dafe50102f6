/*
 * Gson fills these fields from the JSON reply, matching each key to its SerializedName value; the
 * success and message fields come from ApiResponseBaseModel.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the subcategories of a product category.
 */
public class ApiGetSubCategoryModel extends ApiResponseBaseModel {

    public List<Response> response;

    public static class Response {

        /**
         * Unlike categoryId in the categories reply, every value here, ids included, is read as a
         * String.
         */
        @SerializedName("subcategoryId")
        public String subcategoryId;

        @SerializedName("subcategoryName")
        public String subcategoryName;

        @SerializedName("subcategoryImageUrl")
        public String subcategoryImageUrl;

        @SerializedName("UITypeId")
        public String UITypeId;
    }
}
