package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the tank mixing guide's product categories (getCategories.php).
 */
public class ApiGetCategoriesModel extends ApiResponseBaseModel {

    public List<Response> response;

    public static class Response {

        /**
         * Gson leaves a key missing from the reply at its default, so the ints read 0 and the
         * String null.
         */
        @SerializedName("categoryId")
        public int categoryId;

        @SerializedName("categoryName")
        public String categoryName;

        /**
         * How many products of the category one mix may hold.
         */
        @SerializedName("totalNumberOfSelections")
        public int totalNumberOfSelections;

        @SerializedName("subcategoryCount")
        public int subcategoryCount;
    }
}
