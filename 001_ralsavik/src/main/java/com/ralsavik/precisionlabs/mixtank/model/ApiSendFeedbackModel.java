/*
 * Gson mapping for a reply listing entries that each carry a single success flag; AppUpdates reads
 * only the first entry.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiSendFeedbackModel {

    public List<Response> response;

    public static class Response {

        @SerializedName("success")
        public boolean success;
    }
}
