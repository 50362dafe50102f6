/*
 * Maps the top-level app config JSON onto a Gson model, covering the API URL and version, a nested
 * Android block and AWS credential and S3 bucket settings. Gson fills the fields by their
 * @SerializedName keys. Callers then read them through the getters, and the nested Android object
 * gives access to the version and update flags.
 */
package com.ralsavik.precisionlabs.mixtank.introduction.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfigModel {

    @SerializedName("apiURL")
    @Expose
    private String apiURL;
    @SerializedName("apiVersion")
    @Expose
    private String apiVersion;
    /**
     * Nested object parsed into Android. It stays null when the JSON has no "android" key, so
     * getAndroid() may return null.
     */
    @SerializedName("android")
    @Expose
    private Android android;
    @SerializedName("AWSAccessAndSecretKey")
    @Expose
    private AWSAccessAndSecretKey aWSAccessAndSecretKey;
    @SerializedName("AWSS3BucketName")
    @Expose
    private String aWSS3BucketName;
    @SerializedName("AWSS3BucketRegion")
    @Expose
    private String aWSS3BucketRegion;

    public AWSAccessAndSecretKey getAWSAccessAndSecretKey() {
        return aWSAccessAndSecretKey;
    }

    public void setAWSAccessAndSecretKey(AWSAccessAndSecretKey aWSAccessAndSecretKey) {
        this.aWSAccessAndSecretKey = aWSAccessAndSecretKey;
    }

    public String getAWSS3BucketName() {
        return aWSS3BucketName;
    }

    public void setAWSS3BucketName(String aWSS3BucketName) {
        this.aWSS3BucketName = aWSS3BucketName;
    }

    public String getAWSS3BucketRegion() {
        return aWSS3BucketRegion;
    }

    public void setAWSS3BucketRegion(String aWSS3BucketRegion) {
        this.aWSS3BucketRegion = aWSS3BucketRegion;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

}
