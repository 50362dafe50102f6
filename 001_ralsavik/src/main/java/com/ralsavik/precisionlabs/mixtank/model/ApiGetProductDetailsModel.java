/*
 * Gson mapping for a product-details reply: a list under the response key, each entry carrying one
 * product's identifiers, texts, PDF and image URLs and share link, all as strings.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiGetProductDetailsModel extends ApiResponseBaseModel {

    public List<Response> response;

    /**
     * Static so Gson can create entries without an enclosing instance.
     */
    public static class Response {

        @SerializedName("productId")
        public String productId;

        @SerializedName("productName")
        public String productName;

        @SerializedName("productNo")
        public String productNo;

        @SerializedName("productDetails")
        public String productDetails;

        @SerializedName("productSubtitle")
        public String productSubtitle;

        @SerializedName("useRates")
        public String useRates;

        @SerializedName("productPackaging")
        public String productPackaging;

        @SerializedName("productMsdsPdfUrl")
        public String productMsdsPdfUrl;

        @SerializedName("productSpecPdfUrl")
        public String productSpecPdfUrl;

        @SerializedName("productImageUrl")
        public String productImageUrl;

        @SerializedName("productFeatures")
        public String productFeatures;

        @SerializedName("moreResourcesPdfs")
        public String moreResourcesPdfs;

        @SerializedName("productUrlToShare")
        public String productUrlToShare;
    }
}
