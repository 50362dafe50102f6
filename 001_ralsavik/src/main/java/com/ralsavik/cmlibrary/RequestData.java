package com.ralsavik.cmlibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.android.volley.Request;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Describes one request (URL parts, parameters, source and cache mode, loader and alert texts,
 * callbacks by method name) and carries the response back to those callbacks.
 */
public class RequestData {

    public enum RequestSourceType {
        REQUEST_DATA_FROM_URL,
        REQUEST_DATA_FROM_CACHE,
        REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND,
        REQUEST_DATA_FROM_CACHE_AND_URL,
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
    }

    /**
     * The ordinal is the Volley method (VolleyNetworkRequest): GET=0, POST=1, PUT=2.
     */
    public enum RequestType {
        /**
         * Keep this order: the first three ordinals must equal Volley's Request.Method values GET
         * 0, POST 1, PUT 2.
         */
        REQUEST_TYPE_GET,
        REQUEST_TYPE_POST,
        REQUEST_TYPE_PUT,
        REQUEST_TYPE_POST_WITH_RAW_JSON
    }

    public enum ResponseDataType {
        RESPONSE_TYPE_JSON,
        RESPONSE_TYPE_STR,
        RESPONSE_TYPE_XML,
        RESPONSE_TYPE_IMAGE
    }

    public enum ResponseType {
        RESPONSE_DATA_TYPE_CACHE,
        RESPONSE_DATA_TYPE_LIVE
    }

    public Context context;
    /** Object whose class declares the callback methods; the context unless set. */
    public Object sender;
    public View view;

    // The URL is baseURL + webServiceURL + GET query; callers may leave either part unset.
    public String baseURL = "";
    public String webServiceURL = "";
    public HashMap<String, Object> getData;
    public HashMap<String, Object> postData;
    public String putData;
    /** Field name to file path; non-null sends a POST as multipart. */
    public HashMap<String, Object> files;
    public String username;
    public String password;

    public RequestType requestType = RequestType.REQUEST_TYPE_GET;
    public RequestSourceType requestSourceType = RequestSourceType.REQUEST_DATA_FROM_URL;
    public ResponseDataType responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
    public ResponseType responseType;
    public Request.Priority priority = Request.Priority.NORMAL;
    // Only the HttpURLConnection path sends multipart files, so it is the default.
    public boolean useVolley = false;
    public boolean bypassHTTPSCertification = false;
    public boolean maintainOffline = false;
    public boolean isZipped = false;
    public boolean parseErrorResponse = false;
    public String cacheKey;
    public String updationTime;

    public Callback callbackFunction;
    public Callback callbackFunctionOnError;

    public boolean isLoader = false;
    public boolean isLoaderCancelable = false;
    public boolean isIphoneAlert = false;
    public boolean shouldShowCallFailedAlert = true;
    public boolean showNoNetworkAlertMultipleTimes = false;
    public boolean sendCallBackOnErrorAlertOkButton = false;
    public String titleForNoNetwork = "No Network";
    public String messageForNoNetwork = "No network connection is available. Please try again later.";
    public String titleForLowNetwork = "Network Error";
    public String messageForLowNetwork = "The server could not be reached. Please try again later.";
    public String titleForServiceUnavailable = "Service Unavailable";
    public String messageForServiceUnavailable = "The service is unavailable at the moment. Please try again later.";
    public String titleForPageNotFound = "Not Found";
    public String messageForPageNotFound = "The requested page was not found.";

    // Response
    public int responseCode;
    /**
     * Written by the code that runs the request, e.g. ASIHttpMultipartRequest.finish; null when
     * the status line has no reason phrase.
     */
    public String responseStatusMessage;
    public String error;
    /**
     * finish sets this for any status other than exactly 200, including 201 or 204.
     */
    public boolean isError = false;
    /**
     * Written only on status 200; check isError before reading.
     */
    public byte[] byteArrayRecievedFromWeb;
    public Object responseData;
    public boolean wasCachedDataReturned = false;

    /**
     * Holds only the latest dialog from showLoader; hideLoader dismisses that one and clears the
     * field, so a second hide does nothing.
     */
    private ProgressDialog loader;

    public RequestData(Context context) {
        this.context = context;
        // The selector setters pass the current sender to Callback, so assigning another sender
        // later does not rebind existing callbacks.
        this.sender = context;
    }

    /**
     * The sender's class must declare public void selector(RequestData); set sender first.
     */
    public void setOnResponseSelector(String selector) {
        // Looked up on the runtime class of sender as it is now, with exactly one RequestData
        // parameter.
        Method method = Callback.getMethod(sender.getClass(), selector, RequestData.class);
        callbackFunction = new Callback(sender, method);
    }

    public void setOnErrorSelector(String selector) {
        // Same lookup as setOnResponseSelector, for the error callback.
        Method method = Callback.getMethod(sender.getClass(), selector, RequestData.class);
        callbackFunctionOnError = new Callback(sender, method);
    }

    /**
     * Shows a progress dialog on the context when isLoader is set.
     */
    public void showLoader(boolean cancelable) {
        // With isLoader off this does nothing, so callers may call it unconditionally.
        if (!isLoader) {
            return;
        }
        // A dialog needs an Activity context; an application context fails when the window is
        // added.
        loader = new ProgressDialog(context);
        loader.setCancelable(cancelable);
        loader.show();
    }

    public void hideLoader() {
        if (loader != null) {
            if (loader.isShowing()) {
                loader.dismiss();
            }
            loader = null;
        }
    }

    /**
     * Uses the given context, not the field; the OK button only closes the dialog.
     */
    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
