/*
 * Gson mapping for a product list whose entries pair an id and name with a formulation order.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiGetProductsModel extends ApiResponseBaseModel {

    public List<Response> response;

    public static class Response {

        @SerializedName("productId")
        public String productId;

        @SerializedName("productName")
        public String productName;

        /**
         * A primitive int, so an absent key leaves it 0 rather than null.
         */
        @SerializedName("formulationOrder")
        public int formulationOrder;
    }
}
