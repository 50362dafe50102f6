/*
 * Static helpers for an Android spray-mixing app. They build RequestData objects and hand them to
 * the ContentManager singleton for web service, weather, upgrade and YouTube calls, and they read
 * JSON through null-safe getters and Gson. They also keep counters, flags and session values in
 * SharedPreferences, build share menus, HTML email and share text for mix sheets and spray logs,
 * send Flurry events, and format dates, fonts and units. Each network helper fills a fresh
 * RequestData (base URL, endpoint, sender, selector names, query or post data, source and response
 * type, loader flag) and then submits it with the session id from AppUtility. The session helpers
 * share one preference file named SplashScreen, so clearing it affects every value stored there.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.mixsheet.MixSheetCalculationManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiMixingPrecautionsModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.share.SocialNetworksManager;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.textview.FontManager;
import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;
import java.sql.Wrapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link SharedMethod AppUtilityMethods} class use all commonly used methods in Application
 *
 */
public class SharedMethod {

    public static final int DOUBLE_TAPPING_DURATION = 1000;

    /**
     * boolean to track either user is logged in or not .
     */
    private boolean loginStatus;
    private SharedPreferences sharedPreferences;
    /**
     * Builds a JSON request for the app's web service and submits it through the shared
     * ContentManager with the session id from AppUtility. The response and error handlers are
     * passed as method-name strings, and null ones are left unset. requestData goes into getData
     * for a GET and into postData for every other type. A null requestSourceType falls back to a
     * plain fetch from the URL. When requestData is non-null, the key entry is written into the
     * caller's own map.
     */
    public static void makeCallToWebService(Context context, Object sender, String onResponseSelector, String onErrorSelector, HashMap<String, Object> requestData, RequestData.RequestType requestType, RequestData.RequestSourceType requestSourceType, String webServiceURL, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        // Each call creates a new RequestData, so no field set here carries over to the next
        // request.
        rd.baseURL = "https://api.sprayapp.example/webservices/";
        rd.webServiceURL = webServiceURL;
        rd.sender = sender;
        rd.messageForNoNetwork = context.getResources().getString(R.string.no_network_alert_content);

        // response selector
        if(onResponseSelector != null){
            rd.setOnResponseSelector(onResponseSelector);
        }

        // error selector
        if(onErrorSelector != null){
            rd.setOnErrorSelector(onErrorSelector);
        }
        rd.isIphoneAlert = false;

        // Runs before the GET/POST split, so the key entry travels in whichever map is attached
        // below.
        addAPIKey(requestData, "YOUR_API_KEY");													// adding App key

        // Every request type other than GET, including POST, uses postData.
        if(requestType.equals(RequestData.RequestType.REQUEST_TYPE_GET)){
            rd.getData = requestData;
        }
        else{
            rd.postData = requestData;
        }

        rd.requestSourceType 	= (requestSourceType == null) ? RequestData.RequestSourceType.REQUEST_DATA_FROM_URL : requestSourceType;
        rd.requestType = requestType;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;

        Log.e("requestData", rd.baseURL);

        cm.getContentForRequestObject(rd, AppUtility.getSessionId(context));
    }

    /**
     * Same flow as makeCallToWebService, plus an optional map of files for a multipart upload.
     * Unlike that method, both selectors are set even when they are null. files is assigned only
     * when non-null; otherwise RequestData keeps its own default.
     */
    public static void makeCallToMultipartWebService(Context context, Object sender, String onResponseSelector, String onErrorSelector, HashMap<String, Object> requestData, HashMap<String,Object> files, RequestData.RequestType requestType, RequestData.RequestSourceType requestSourceType, String webServiceURL, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "https://api.sprayapp.example/webservices/";
        rd.webServiceURL = webServiceURL;
        rd.sender = sender;
        rd.messageForNoNetwork = context.getResources().getString(R.string.no_network_alert_content);

        // response selector
        rd.setOnResponseSelector(onResponseSelector);
        // error selector
        rd.setOnErrorSelector(onErrorSelector);
        rd.isIphoneAlert = false;
        addAPIKey(requestData, "YOUR_API_KEY");													// adding App key
        if(requestType.equals(RequestData.RequestType.REQUEST_TYPE_GET)){
            rd.getData = requestData;
        }
        else{
            rd.postData = requestData;
        }
        if(files != null)
            rd.files = files;

        rd.requestSourceType 	= (requestSourceType == null) ? RequestData.RequestSourceType.REQUEST_DATA_FROM_URL : requestSourceType;
        rd.requestType = requestType;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        cm.getContentForRequestObject(rd,AppUtility.getSessionId(context));
    }

    /**
     * Same flow as makeCallToWebService, but aimed at a separate upgrade server over plain HTTP on
     * its own port. The key is still added, and null selectors are skipped.
     */
    public static void makeCallToAppUpgradeWebService(Context context, Object sender, String onResponseSelector, String onErrorSelector, HashMap<String, Object> requestData, RequestData.RequestType requestType, RequestData.RequestSourceType requestSourceType, String webServiceURL, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "http://upgrade.sprayapp.example:3001/api";
        rd.webServiceURL = webServiceURL;
        rd.sender = sender;
        rd.messageForNoNetwork = context.getResources().getString(R.string.no_network_alert_content);

        // response selector
        if(onResponseSelector != null){
            rd.setOnResponseSelector(onResponseSelector);
        }

        // error selector
        if(onErrorSelector != null){
            rd.setOnErrorSelector(onErrorSelector);
        }
        rd.isIphoneAlert = false;

        addAPIKey(requestData, "YOUR_API_KEY");													// adding App key

        if(requestType.equals(RequestData.RequestType.REQUEST_TYPE_GET)){
            rd.getData = requestData;
        }
        else{
            rd.postData = requestData;
        }

        rd.requestSourceType 	= (requestSourceType == null) ? RequestData.RequestSourceType.REQUEST_DATA_FROM_URL : requestSourceType;
        rd.requestType = requestType;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        cm.getContentForRequestObject(rd,AppUtility.getSessionId(context));
    }

    /**
     * return the device unique ID.
     * @param context
     * @return
     */
    public static String getDeviceUniqueId(Context context) {
        // Reads ANDROID_ID with no feature check. getDeviceID, by contrast, returns an empty
        // string on devices without telephony.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Sends a GET for current weather observations at locationID. The whole request, query
     * parameters included, sits in baseURL, and no webServiceURL or key map is used. locationID is
     * therefore concatenated into the query exactly as given. The sender is the context itself,
     * Volley is switched off and certificate checks are not bypassed.
     */
    public static void callToWeatherAPIForAccessToken(Context context, boolean isLoaderVisible, String onResponseSelector, String onErrorSelector, String locationID){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "https://earthnetworks.azure-api.net/data/observations/v1/current?location="+locationID+"&subscription-key=YOUR_SUBSCRIPTION_KEY&cultureinfo=en-en&locationtype=latitudelongitude&verbose=true&entities=true&units=english";
        rd.sender = context;

        // response selector
        rd.setOnResponseSelector(onResponseSelector);

        // error selector
        rd.setOnErrorSelector(onErrorSelector);
        rd.isIphoneAlert = false;

        rd.requestSourceType 	= RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        rd.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        rd.useVolley = false;
        rd.bypassHTTPSCertification = false;
        cm.getContentForRequestObject(rd,AppUtility.getSessionId(context));
    }

    /**
     * POSTs requestData to the mix-sheet save endpoint, with the context as sender. Only a
     * response selector is set, and addAPIKey is not called, so the caller's map is sent
     * unchanged.
     */
    public static void callToSaveDataToServer(Context context, HashMap<String, Object> requestData, String onResponseSelector, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "https://api.sprayapp.example/webservices/";
        rd.webServiceURL = "saveMixSheetData.php";
        rd.sender = context;

        // response selector
        rd.setOnResponseSelector(onResponseSelector);

        rd.postData = requestData;
        rd.requestSourceType 	= RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        rd.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        rd.bypassHTTPSCertification = false;
        cm.getContentForRequestObject(rd,AppUtility.getSessionId(context));
    }

    /**
     * GETs current observations from the weather API, with requestData as the query string. No
     * error selector and no key are added here, so the caller supplies every parameter.
     */
    public static void callToWeatherAPI(Context context, HashMap<String,Object> requestData, String onResponseSelector, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "https://thepulseapi.earthnetworks.com/data/observations/v1/";
        rd.webServiceURL = "current";
        rd.sender = context;

        // response selector
        rd.setOnResponseSelector(onResponseSelector);

        rd.isIphoneAlert = false;
        rd.getData = requestData;

        rd.requestSourceType 	= RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        rd.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        rd.bypassHTTPSCertification = false;
        cm.getContentForRequestObject(rd,AppUtility.getSessionId(context));
    }

    /**
     * Queries the YouTube Data API search endpoint. webServiceURL is empty because baseURL is
     * already the full endpoint. requestData is the whole query, since no key is added here. The
     * source type fetches from the URL and also updates the cache.
     */
    public static void makeCallToYouTubeAPI(Context context, Object sender, String onResponseSelector, String onErrorSelector, HashMap<String, Object> requestData, boolean isLoaderVisible){
        ContentManager cm = ContentManager.getSharedInstance();
        RequestData rd	= new RequestData(context);

        rd.baseURL = "https://www.googleapis.com/youtube/v3/search";
        rd.webServiceURL = "";
        rd.sender = sender;
        rd.messageForNoNetwork = context.getResources().getString(R.string.no_network_alert_content);

        // response selector
        if(onResponseSelector != null){
            rd.setOnResponseSelector(onResponseSelector);
        }

        // error selector
        if(onErrorSelector != null){
            rd.setOnErrorSelector(onErrorSelector);
        }
        rd.isIphoneAlert = false;

        rd.getData = requestData;
        rd.requestSourceType 	= RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        rd.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        rd.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        rd.isLoader = isLoaderVisible;
        cm.getContentForRequestObject(rd, AppUtility.getSessionId(context));
    }

    /**
     * Empty body; its name matches the error selector string that sendRecipeToServer passes, and
     * as written it ignores the response.
     */
    public void onErrorResponse(RequestData data){

    }

    /**
     * Empty body; its name matches the success selector string that sendRecipeToServer passes.
     */
    public void onSuccessResponse(RequestData data){

    }

    /**
     * Returns ANDROID_ID only when the device reports the telephony feature. On other devices,
     * such as Wi-Fi-only tablets, it returns an empty string, and sendRecipeToServer then sends
     * that empty string as the device id.
     */
    public static String getDeviceID(Context context){
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }else{
            return "";
        }
    }


    /**
     * checks the response of the request initiated to the server.
     * @param jsonObject : Response in JSON format
     * @return true : when response is successful,else return false.
     */
    public static boolean validateJSONObject(JSONObject jsonObject){
        // A missing or non-boolean success value makes getBoolFromJSONObjectAtKey log the
        // exception and return false, so such responses count as failures.
        boolean successFlag = getBoolFromJSONObjectAtKey(jsonObject, "success");
        if(!successFlag){
            // String.valueOf turns a missing message (null) into the text null, so the log call
            // always gets a string.
            SharedMethod.LHTLogs(String.valueOf(getStringFromJSONObjectAtKey(jsonObject, "message")), true);
        }
        return successFlag;
    }

    /**
     * Returns null instead of throwing when s is not valid JSON, so callers must null-check the
     * result before using it.
     */
    public static JSONObject getJSONObjectFromString(String s){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);

        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting JSONObject from JSONstring "+s, e);
        }

        return jsonObject;
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object; the exception is
     * logged with the key.
     */
    public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String key){
        JSONObject returnedJsonObject = null;
        try {
            returnedJsonObject = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting JSONObject from JSONObject for key "+key, e);
        }
        return returnedJsonObject;

    }

    /**
     * In org.json an index out of range also throws JSONException, so that case yields null here
     * as well.
     */
    public static JSONObject getJSONObjectFromJSONArrayAtIndex(JSONArray jsonArray, int index){
        JSONObject jsonObject = null;
        try {
            jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting JSONObject from JSONArray At index "+index, e);
        }
        return jsonObject;
    }


    /**
     * Returns null when the key is missing or its value is not a JSON array.
     */
    public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String key){
        JSONArray returnedJsonArray = null;
        try {
            returnedJsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting JSONArray from JSONObject for key "+key, e);
        }
        return returnedJsonArray;

    }




    /**
     * getString coerces numbers and booleans to text, so only a missing key yields null here.
     */
    public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key){
        String returnedValue = null;
        try {
            returnedValue = jsonObject.getString(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting string from JSONObject for key "+key, e);
        }
        return returnedValue;
    }


    /**
     * Returns -1 when the key is missing or the value cannot be read as a number. A caller cannot
     * tell that case from a stored -1.
     */
    public static double getDoubleFromJSONObjectAtKey(JSONObject jsonObject, String key){
        double returnedValue = -1;
        try {
            returnedValue = jsonObject.getDouble(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting Double from JSONObject for key "+key, e);
        }
        return returnedValue;
    }
    /**
     * Builds an ImageManager for imageURL and key and executes it against view. A null
     * imageSetType selects Background.
     */
    public static void getImageAndSetOnView(Context context, String imageURL, String key, View view, ImageManager.ImageSetType imageSetType){
        ImageManager.ImageSetType imageSetTypeToSet = (imageSetType == null) ? ImageManager.ImageSetType.Background : imageSetType;
        ImageManager im = new ImageManager(imageURL,key);
        im.mImageSetType = imageSetTypeToSet;
        im.execute(context,view);
    }

    /**
     * Returns -1 for a missing or non-numeric value, like the double getter, so -1 is ambiguous.
     */
    public static int getIntFromJSONObjectAtKey(JSONObject jsonObject, String key){
        int returnedValue = -1;
        try {
            returnedValue = jsonObject.getInt(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting integer from JSONObject for key "+key, e);
        }
        return returnedValue;
    }

    /**
     * Returns false for a missing or non-boolean value, the same result as a stored false.
     */
    public static boolean getBoolFromJSONObjectAtKey(JSONObject jsonObject, String key){
        boolean returnedValue = false;
        try {
            returnedValue = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            Log.e("SharedMethod", "Exception occured in getting boolean from JSONObject for key "+key, e);
        }
        return returnedValue;
    }


    private static void addAPIKey(HashMap<String, Object> requestData, String key){
        if(requestData == null)
            requestData = new HashMap<String, Object>();

        // Writes the fixed key value under the entry named key, replacing any entry the caller
        // already put under that name.
        requestData.put("key", key);
    }

    // MARK :- email related methods
    public static void sendHtmlEmail(Context context, String[] recipientsList, String emailSubject, Spanned body ) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        context.startActivity(Intent.createChooser(intent, "Send mail..."));
    }


    /**
     * method to show alert dialog to user .
     * @param context
     * @param message
     * @param title
     * @param iconResource
     */
    public static void showAlert(final Context context, String message,
                                 String title, int iconResource) {
        // setCancelable(false) stops the back key and outside taps from closing the dialog. The OK
        // button, labelled with the platform string, is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(iconResource);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * shared method to log messages and errors.
     *
     * @param message
     * @param isError
     */
    public static void LHTLogs(String message, boolean isError) {
        // Errors go to Log.e and other messages to Log.v, each under its own tag.
        if (isError) {
            Log.e("LHT Logs Errror", message);
        } else {
            Log.v("LHT Logs", message);
        }
    }

    /**
     * Hands out the next recipe id. It reads the stored counter (0 if none), adds one, saves the
     * result and returns it. The preference file is named after the context's class, so each
     * activity class keeps its own counter. Example: a stored 4 returns 5 and stores 5; a fresh
     * install returns 1.
     */
    public static int getRecipeID(Context context) {
        String className = context.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                className, Context.MODE_PRIVATE);
        int recipeID = sharedPreferences.getInt("recipeID", 0);
        recipeID++;
        setRecipeID(context, recipeID);
        return recipeID;
    }

    /**
     * Overwrites the counter that getRecipeID reads, in the same class-named file. commit writes
     * synchronously, so the next read sees the new value.
     */
    public static void setRecipeID(Context context, int id) {
        String className = context.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                className, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("recipeID", id);
        editor.commit();
    }

    /**
     * Same increment-and-store scheme as getRecipeID, under the sprayLogID key of the class-named
     * file. Example: no stored value gives 1, and the next call gives 2.
     */
    public static int getSprayLogID(Context context) {
        String className = context.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                className, Context.MODE_PRIVATE);
        int sprayLogID = sharedPreferences.getInt("sprayLogID", 0);
        sprayLogID++;
        setSprayLogID(context, sprayLogID);
        return sprayLogID;
    }

    /**
     * Overwrites the spray log counter in the class-named file that getSprayLogID reads.
     */
    public static void setSprayLogID(Context context, int id) {
        String className = context.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                className, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sprayLogID", id);
        editor.commit();
    }

    public static MixTankApplication getMixtankApplicationObject(Context context) {
        // The context must be an Activity; any other Context type fails this cast with
        // ClassCastException.
        Activity activity = (Activity) context;
        return (MixTankApplication) activity.getApplication();
    }

    /**
     * Builds an HTML string of product names and precautions, each name followed by <br> and its
     * text, with the footer resource appended last. When isEmail is false, products with empty
     * precautions are skipped; when it is true, every product is included. Returns null when the
     * response list is null or when no product text was appended.
     */
    public static String getFormattedMixingPrecautions(Context
            context, ApiMixingPrecautionsModel apiMixingPrecautionsModel, boolean isEmail) {
        int size;
        if (apiMixingPrecautionsModel.response == null) {
            return null;
        } else {
            ApiMixingPrecautionsModel.Response response;
            StringBuilder stringBuilder = new StringBuilder();
            size = apiMixingPrecautionsModel.response.size();

            for (int i = 0; i < size; i++) {
                response = apiMixingPrecautionsModel.response.get(i);
                String productName = response.productName;
                String productPrecaution = response.productPrecautions;
                if (!productPrecaution.equals("") || isEmail) {
                    stringBuilder.append(productName);
                    stringBuilder.append("<br>");
                    stringBuilder.append(productPrecaution);
                }
            }
            if (stringBuilder.length() == 0) {
                return null;
            }
            stringBuilder.append(context.getResources().getString(R.string.mixing_precaution_footer));
            return stringBuilder.toString();
        }
    }

    /**
     * Counts products whose precaution text is non-empty, the same filter
     * getFormattedMixingPrecautions uses when isEmail is false. A null response list gives 0.
     * Example: precautions A, empty, B give 2.
     */
    public static int getNumberOfPrecautions(Context context, ApiMixingPrecautionsModel apiMixingPrecautionsModel) {
        int size;
        int count = 0;
        if (apiMixingPrecautionsModel.response == null) {
            return 0;
        } else {
            ApiMixingPrecautionsModel.Response response;
            size = apiMixingPrecautionsModel.response.size();
            for (int i = 0; i < size; i++) {
                response = apiMixingPrecautionsModel.response.get(i);
                String productPrecaution = response.productPrecautions;
                if (!productPrecaution.equals("")) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * The same text goes into both mixSheetName and link, and the caption comes from a string
     * resource. The share menu passes the mixing-order URL as message.
     */
    public static Bundle getBundleForWallPost(Context context, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("mixSheetName", message);
        bundle.putString("link", message);
        bundle.putString("caption", context.getString(R.string.mixing_order_facebook_caption));
        return bundle;
    }

    /**
     * Same as getBundleForWallPost but without the mixSheetName entry.
     */
    public static Bundle getBundleForWallPostForVideo(Context context, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("link", message);
        bundle.putString("caption", context.getString(R.string.mixing_order_facebook_caption));
        return bundle;
    }

    /**
     * Shows a share popup with email, Facebook and Twitter rows; click positions 0, 1 and 2 match
     * the order of the icon and label arrays. The email choice renders mixingPrecautionShareData
     * as HTML with the context as the tag handler, so the context must implement Html.TagHandler.
     * Both social choices build the mixing-order page URL from mixingOrderID. Exceptions thrown
     * while building or showing the popup are sent to LHTLogger.
     */
    public static void openShareMenuForSaveTankMix(final String mixingPrecautionShareData,
                                                   final Context context, final int mixingOrderID) {
        try {
            final LHTListViewInPopup popup = new LHTListViewInPopup(context);
            popup.setTitle(R.string.share_title);
            popup.setIcon(R.drawable.popup_title_icon);
            popup.setCustomItems(context, new int[]{R.drawable.email_icon, R.drawable.facebook_share_icon,
                    R.drawable.twitter_share_icon}, new String[]{context.getString(R.string.share_email),
                    context.getString(R.string.share_facebook), context.getString(R.string.share_twitter)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                            switch (position) {
                                case 0:
                                    SharedMethod.logSharingIntoFlurry(context, "SHARE_TYPE", "MIXING_ORDER");
                                    SharedMethod.sendHtmlEmail(context, new String[]{},
                                            context.getString(R.string.mixing_order_email_subject),
                                            Html.fromHtml(mixingPrecautionShareData, null, (Html.TagHandler) context));
                                    break;
                                case 1:
                                    // %1$s puts mixingOrderID into the id query parameter.
                                    // Facebook gets the URL wrapped in a wall-post bundle; Twitter
                                    // gets the bare URL.
                                    String link = String.format("https://api.sprayapp.example/webservices/mixingorder.php?id=%1$s", mixingOrderID);
                                    Bundle bundle = SharedMethod.getBundleForWallPost(context, link);
                                    SocialNetworksManager.postToFacebook(context, bundle);
                                    break;
                                case 2:
                                    String link2 = String.format("https://api.sprayapp.example/webservices/mixingorder.php?id=%1$s", mixingOrderID);
                                    SocialNetworksManager.postToTwitter(context, link2);
                            }

                            // Runs after every choice, so the popup closes even for a position
                            // outside 0 to 2.
                            popup.dismiss();
                        }

                    });
            popup.show();
        } catch (Exception e) {
            LHTLogger.instance().error("Jordan", "SharedMethod", "openShareMenuForSaveTankMix", e.getMessage(),
                    Arrays.toString(e.getStackTrace()), false);
        }

    }

    /**
     * Shows a unit picker or an area/volume picker, chosen by isUnit, and reports the tapped row
     * by reflection. The callback must be a method named callBackMethodName with parameters
     * (boolean, String, int). It must be declared on the context's own class, because
     * getDeclaredMethod does not search superclasses. It receives isUnit, the row's menu_item_text
     * text and tag. A missing method or a failed call is printed and swallowed, and the popup
     * still closes.
     */
    public static void openSelectMenuPopup(final Context context, final boolean isUnit, String[] menuItems, int[] iconArray,
                                           final String callBackMethodName, final int tag) {
        try {
            final LHTListViewInPopup popup = new LHTListViewInPopup(context);
            if (isUnit) {
                popup.setTitle(R.string.select_unit);
            } else {
                popup.setTitle(R.string.select_area_volume_title);
            }
            popup.setIcon(R.drawable.popup_title_icon);
            popup.setCustomItems(context, iconArray, menuItems, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // With a null or empty callback name, a tap neither calls anything nor closes
                    // the popup.
                    if (callBackMethodName != null && !callBackMethodName.equals("")) {
                        try {
                            // Each row view must be a LinearLayout containing a TextView with id
                            // menu_item_text, or the cast and lookup fail inside the try.
                            LinearLayout container = (LinearLayout) view;
                            TextView textView = (TextView) container.findViewById(R.id.menu_item_text);
                            Class c = context.getClass();
                            // the callback is looked up by name on the calling context
                            Method method = c.getDeclaredMethod(callBackMethodName, boolean.class, String.class, int.class);
                            method.invoke(context, isUnit, textView.getText(), tag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        popup.dismiss();
                    }
                }
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * returns whether GPS is allowed
     *
     * @return
     */
    public static boolean isGPSAllowed(Context context, String splashScreen) {
        // Reads the GPS flag from the preference file the caller names. It stays false until
        // setGPSAllowed writes true under the same file name.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                splashScreen, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("GPS", false);
    }

    public static void setGPSAllowed(Context context, boolean allow, String splashScreen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(splashScreen, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("GPS", allow);
        editor.commit();
    }

    /**
     * Returns true only on the first call for a given file name: it reads sprayLog (default true)
     * and then immediately stores false. Two calls in a row return true and then false, so callers
     * must keep the first result.
     */
    public static boolean isAppRunningFirstTime(Context context, String splashScreenName) {
        SharedPreferences isFirstPrefs = context.getSharedPreferences(splashScreenName, Context.MODE_PRIVATE);
        boolean isFirst = isFirstPrefs.getBoolean("sprayLog", true);
        SharedPreferences.Editor editor = isFirstPrefs.edit();
        editor.putBoolean("sprayLog", false);
        editor.commit();
        return isFirst;
    }

    /**
     * Orders products by formulationOrder, breaking ties by name. Collections.sort is a stable
     * merge sort, so sorting by name first and then by order keeps the name order within each
     * equal formulationOrder. Example: (B,1),(A,2),(A,1) becomes (A,1),(B,1),(A,2). A null list is
     * left alone.
     */
    public static void arrangeProductsInFormulationOrder(ArrayList<ProductData> productArrayList) {

        if (productArrayList != null) {
            sortProductsByName(productArrayList);
            // Must run after the name sort so formulationOrder becomes the primary key; swapping
            // the two calls would sort by name only.
            sortProductsByOrder(productArrayList);
        }
    }

    private static void sortProductsByOrder(ArrayList<ProductData> productArrayList) {
        // Ascending formulationOrder. Equal values return 0, so the stable sort keeps the name
        // order from the previous pass.
        Collections.sort(productArrayList, new Comparator<ProductData>() {
            @Override
            public int compare(ProductData productData, ProductData productData2) {
                if (productData.formulationOrder < productData2.formulationOrder) {
                    return -1;
                } else if (productData.formulationOrder > productData2.formulationOrder){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
    }

    private static void sortProductsByName(ArrayList<ProductData> productArrayList) {
        // Ascending productName using String.compareTo, which compares UTF-16 code units.
        // Uppercase names therefore sort before lowercase ones.
        Collections.sort(productArrayList, new Comparator<ProductData>() {
            @Override
            public int compare(ProductData productData, ProductData productData2) {
                if(productData != null && productData.productName != null){
                    if(productData2 != null && productData2.productName != null){
                        return productData.productName.compareTo(productData2.productName);
                    }else{
                        return 1;
                    }
                }else{
                    return -1;
                }
            }
        });
    }

    /**
     * Joins productID values with commas in list order, with no leading or trailing comma. A null
     * or empty list gives an empty string. Example: ids 7, 3, 9 give 7,3,9.
     */
    public static String getCommaSeperatedStringOfSelectedProductID(ArrayList<ProductData> selectedProductArrayList){
        StringBuilder commaSeperatedProductID = new StringBuilder("");
        if(selectedProductArrayList != null){
            for(int i=0; i<selectedProductArrayList.size(); i++){
                ProductData productData = selectedProductArrayList.get(i);
                if (commaSeperatedProductID.length() == 0) {
                    commaSeperatedProductID.append(productData.productID);
                } else {
                    commaSeperatedProductID.append(",").append(productData.productID);
                }
            }
        }
        return commaSeperatedProductID.toString();
    }

    public static String getCommaSeperatedProductIDs(ArrayList<ProductData> selectedProductArrayList) {
        // Sorts the caller's list in place into formulation order before joining, so the list
        // passed in stays reordered afterwards.
        arrangeProductsInFormulationOrder(selectedProductArrayList);
        return getCommaSeperatedStringOfSelectedProductID(selectedProductArrayList);
    }

    /**
     * Stores fromDB under the weather key in the preference file named after the package. apply
     * writes in the background, unlike the commit calls elsewhere here, so no success value is
     * returned.
     */
    public static void setUserInAppPurchased(Context context, boolean fromDB){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("weather",fromDB);
        editor.apply();
    }

    /**
     * Builds the HTML share text for a mix sheet. It starts with a header from the email_text
     * format resource, then adds one block per product with rate, per-load and per-field amounts,
     * EPA registration and REI, each block ending in two <br>. Returns null if either argument is
     * null. isForSave leaves off the footer. The model's field unit and each product's per-tank
     * and per-field values may be changed along the way.
     */
    public static String getMixSheetShareDetails(Context context, MixSheetModel mixSheetModel, ArrayList<ProductData> selectedProductArrayList, String preparedBy, boolean isForSave){
        if(mixSheetModel != null && selectedProductArrayList != null){

            // Strips every slash from the field size unit and writes it back into the model, so
            // the model keeps the stripped unit after this call.
            mixSheetModel.fieldSizeUnit = mixSheetModel.fieldSizeUnit.replace("/", "");

            // A spray volume unit that already contains a slash is shown as is; otherwise the
            // field unit is appended after a slash. Example: gal with field unit ac gives gal/ac,
            // while gal/ac stays gal/ac.
            boolean sprayVolumeContainsSlash = mixSheetModel.sprayVolumeUnit.contains("/");
            String spraySlash = mixSheetModel.sprayVolumeUnit + "/"+mixSheetModel.fieldSizeUnit;
            String sprayUnitToShow = (sprayVolumeContainsSlash) ? mixSheetModel.sprayVolumeUnit : spraySlash;

            StringBuilder stringBuilder = new StringBuilder();
            // The format resource receives six values in this order: name, preparer, field size,
            // spray volume, tank size and nozzle. Numbers with no fraction print as whole numbers.
            // The nozzle falls back to the N/A string when it is null, blank or the literal text
            // null.
            stringBuilder.append(String.format(context.getString(R.string.email_text) ,
                    mixSheetModel.mixSheetName, preparedBy, getStringFormatForValue(mixSheetModel.fieldSize) + " " + mixSheetModel.fieldSizeUnit, getStringFormatForValue(mixSheetModel.sprayVolume) + " " + sprayUnitToShow,
                    getStringFormatForValue(mixSheetModel.tankSize) + " " + mixSheetModel.tankSizeUnit,
                    (mixSheetModel.nozzle != null && mixSheetModel.nozzle.trim().length() > 0 && !mixSheetModel.nozzle.equalsIgnoreCase("null")) ? mixSheetModel.nozzle : context.getString(R.string.na)));

            for(int i=0;i<selectedProductArrayList.size();i++){
                ProductData productData = selectedProductArrayList.get(i);
                // The rate is read first. setValuesInPerLoadAndPerFieldsOfProduct is called before
                // perTank and perField are appended, so those values reflect whatever that call
                // stores on the product.
                String rateForProduct = MixSheetCalculationManager.getFormattedRateForProduct(context, productData);
                MixSheetCalculationManager.setValuesInPerLoadAndPerFieldsOfProduct(context, productData, mixSheetModel);
                stringBuilder.append(productData.productName);
                stringBuilder.append(context.getString(R.string.rate_share_text));
                stringBuilder.append(rateForProduct);
                stringBuilder.append(context.getString(R.string.per_load_share_text));
                stringBuilder.append(productData.perTank);
                stringBuilder.append(context.getString(R.string.per_field_share_text));
                stringBuilder.append(productData.perField);
                stringBuilder.append(context.getString(R.string.epa_reg_share_text));
                // A null or blank EPA registration or REI prints the N/A string instead.
                stringBuilder.append(((productData.epaReg != null) && (productData.epaReg.trim().length() > 0)) ? productData.epaReg : context.getString(R.string.na));
                stringBuilder.append(context.getString(R.string.rei_share_text));
                stringBuilder.append(((productData.rei != null) && (productData.rei.trim().length() > 0) && (!productData.rei.isEmpty())) ? productData.rei : context.getString(R.string.na));
                stringBuilder.append("<br><br>");
            }
            if (!isForSave) {
                stringBuilder.append(context.getString(R.string.mixsheet_footer_text));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Values with no fraction drop the decimal part; others go through the two-decimal rounding
     * helper. Example: 3.0 gives 3, while 2.5 goes to the helper. A negative whole number also
     * prints as an integer, because its decimal part is 0.
     */
    private static String getStringFormatForValue(double value){
        if(getDecimalPartOfValue(value) > 0){
            return Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(value);
        }
        // The cast drops the fraction, which is exact here since there is none. Java clamps values
        // beyond the int range to Integer.MIN_VALUE or MAX_VALUE.
        return (int) value+"";
    }

    /**
     * Builds the HTML share text for one spray log: location, mixing order name, date, start and
     * stop times, interval, duration, location with coordinates, weather, wind and notes,
     * separated by <br>. Missing fields are shown with the N/A string rather than left out, except
     * the weather condition, which is simply dropped when blank.
     */
    public static String getSprayLogDetails(Context context, SprayLogModel sprayLogModel, String mixingOrderName){
        String notAvailable = context.getString(R.string.na);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sprayLogModel.locationName);
        stringBuilder.append("<br><br>");
        stringBuilder.append(context.getString(R.string.spray_log_mixing_order_text));
        stringBuilder.append(mixingOrderName);
        stringBuilder.append("<br>");
        stringBuilder.append(context.getString(R.string.spray_log_date_text));
        // The date uses day, full month name and year. Times use a 12-hour hh:mm:ss clock with an
        // AM/PM marker.
        stringBuilder.append(Utility.convertDateObjectInFormat(sprayLogModel.dateObject, "dd MMMM yyyy"));
        stringBuilder.append("<br>");
        stringBuilder.append(context.getString(R.string.spray_log_start_time_text));
        stringBuilder.append(Utility.convertDateObjectInFormat(sprayLogModel.startTimeObject, "hh:mm:ssa"));
        stringBuilder.append("<br>");
        stringBuilder.append(context.getString(R.string.spray_log_stop_time_text));
        stringBuilder.append(Utility.convertDateObjectInFormat(sprayLogModel.stopTimeObject, "hh:mm:ssa"));
        stringBuilder.append("<br>");
        stringBuilder.append(context.getString(R.string.spray_log_intervals_text));
        stringBuilder.append(sprayLogModel.sprayInterval);
        stringBuilder.append("<br>");
        stringBuilder.append(context.getString(R.string.spray_log_duration_text));
        stringBuilder.append(Utility.convertSecondsIntoHH_MM_SS(sprayLogModel.duration));
        stringBuilder.append("<br>");
        // Coordinates print only when both latitude and longitude are non-zero. A point with
        // either value exactly 0 takes the N/A branch.
        if((sprayLogModel.latitude != 0) && (sprayLogModel.longitude != 0)){
            stringBuilder.append(context.getString(R.string.spray_log_location_name_text));
            stringBuilder.append(sprayLogModel.locationName);
            stringBuilder.append(" (");
            stringBuilder.append(sprayLogModel.latitude);
            stringBuilder.append(", ");
            stringBuilder.append(sprayLogModel.longitude);
            stringBuilder.append(")<br>");
        }else{
            stringBuilder.append(context.getString(R.string.spray_log_location_name_text));
            stringBuilder.append(sprayLogModel.locationName);
            stringBuilder.append(" (");
            stringBuilder.append(notAvailable);
            stringBuilder.append(", ");
            stringBuilder.append(notAvailable);
            stringBuilder.append(")<br>");
        }
        String weatherHeader = context.getString(R.string.spray_log_weather_text);
        String space = context.getString(R.string.share_tab_space);
        // The weather line is the temperature or N/A, then a comma and the condition when one is
        // present.
        if(sprayLogModel.temperature != null && !sprayLogModel.temperature.trim().isEmpty()){
            weatherHeader = weatherHeader + sprayLogModel.temperature;
        }else{
            weatherHeader = weatherHeader + notAvailable;
        }

        if(sprayLogModel.condition != null && !sprayLogModel.condition.trim().isEmpty()){
            weatherHeader = weatherHeader + ",&nbsp;" + sprayLogModel.condition;
        }

        String windHeader = context.getString(R.string.spray_log_wind_spacing_text);
        // The wind line is the speed followed by the direction when both exist, the direction
        // alone when only it exists, and otherwise N/A after the share_tab_space spacing. The wind
        // spacing resource is inserted only when a wind speed is present.
        if(sprayLogModel.windSpeed != null && !sprayLogModel.windSpeed.trim().isEmpty()){
            weatherHeader = weatherHeader + windHeader + "<br>Wind:&nbsp;" + sprayLogModel.windSpeed;

            if(sprayLogModel.windDirection != null && !sprayLogModel.windDirection.trim().isEmpty()){
                weatherHeader = weatherHeader + "&nbsp;" + sprayLogModel.windDirection;
            }
        }else if(sprayLogModel.windDirection != null && !sprayLogModel.windDirection.trim().isEmpty()){
            weatherHeader = weatherHeader + "<br>Wind:&nbsp;" + sprayLogModel.windDirection;
        }else{
            weatherHeader = weatherHeader + "<br>Wind:" + space + notAvailable;
        }

        stringBuilder.append(weatherHeader);
        // With notes, the resource label is used and a trailing <br> is added. Without notes, a
        // literal Notes: label with spacing and N/A is used, with no trailing <br>.
        if(sprayLogModel.notes != null && !sprayLogModel.notes.trim().isEmpty()){
            stringBuilder.append(context.getString(R.string.spray_log_notes_text));
            stringBuilder.append(sprayLogModel.notes);
            stringBuilder.append("<br>");
        }else{
            stringBuilder.append("<br>Notes:");
            stringBuilder.append(space);
            stringBuilder.append(notAvailable);
        }

        return stringBuilder.toString();

    }

    /**
     * Returns number-1 non-breaking spaces; a value of 1 or less gives an empty builder. Example:
     * 4 gives three &nbsp; entities.
     */
    public static StringBuilder getSpaces(int number){
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<number-1;i++){
            stringBuilder.append("&nbsp;");
        }
        return stringBuilder;
    }

    /**
     * Handle html tag <li> with bullet points in email body
     * @param context context
     * @param opening opening
     * @param tag tag
     * @param output output
     */
    public static void handleTag(final Context context, boolean opening, String tag, Editable output) {

        // An opening li appends the bullet text from resources plus two spaces, with only its
        // first character coloured by the email colour resource. Other opening tags add nothing.
        // Every closing tag, whatever its name, appends a newline.
        if(opening){
            String bulletCode = context.getString(R.string.bullet);
            if(tag.equals("li")){
                SpannableString bulletText = new SpannableString(bulletCode +"  ");
                // Color.parseColor throws IllegalArgumentException if the string form of the
                // colour resource cannot be parsed.
                bulletText.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.color_in_email))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.append(bulletText, 0, bulletText.length());
            }

        }else{
            output.append("\n");
        }

    }

    /**
     * The Flurry event name ends with the company name from AppUtility, so each company's shares
     * form a separate event. The map carries the single share type key and value.
     */
    public static void logSharingIntoFlurry(Context context, String shareTypeKey, String shareTypeValue){
        // flurry log for share
        Map<String, String> map = new HashMap<>();
        map.put(shareTypeKey, shareTypeValue);
        logEventToFlurry("SHARED_V2_" + AppUtility.getCompanyDetails(context).getName(), map);
    }

    /**
     * Same naming scheme as the share event, using the weather in-app view prefix.
     */
    public static void logWeatherIntoFlurry(Context context, String key, String value){
        // flurry log for weather
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        logEventToFlurry("WEATHER_IN_APP_VIEW_V2_" + AppUtility.getCompanyDetails(context).getName(), map);
    }

    /**
     * Same naming scheme as the share event, using the mix-sheet-created prefix.
     */
    public static void logMixSheetIntoFlurry(Context context, String key, String value){
        // flurry log for mix sheet creation
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        logEventToFlurry("MIX_SHEET_CREATED_V2_" + AppUtility.getCompanyDetails(context).getName(), map);
    }


    // ===============================================================================================
    // Flurry logs methods
    // ===============================================================================================

    /**
     * Logs events to flurry
     * @param eventName the flurry event name.
     */
    public static void logEventToFlurry(String eventName){
        FlurryAgent.logEvent(eventName);
    }

    public static void logEventToFlurry(String eventName, boolean isTimed){
        FlurryAgent.logEvent(eventName, isTimed);
    }

    /**
     * Logs the event name at error level before sending it to Flurry with its parameter map.
     */
    public static void logEventToFlurry(String eventName, Map<String, String> eventParams){
        Log.e("key",eventName);
        FlurryAgent.logEvent(eventName, eventParams);
    }

    public static void logEventToFlurry(String eventName, Map<String, String> eventParams, boolean isTimed){
        FlurryAgent.logEvent(eventName, isTimed);
    }

    /**
     * Sends the device id, the comma-separated product ids and the recipe name as a GET to the
     * recipe save endpoint. The sender is the context's Class object, with selector names
     * onSuccessResponse and onErrorResponse. The source type serves cached data while refreshing
     * the cache in the background. The device id is empty on devices without telephony.
     */
    public static void sendRecipeToServer(Context context, String recipeName, String selectedCommaSeperatedProducts){

        HashMap<String, Object> requestData = new HashMap<>();													// Request Data
        requestData.put(precisionServiceResponse.GET_RECIPE.deviecid.getTag(), getDeviceID(context));                                                                                        // device id
        requestData.put(precisionServiceResponse.GET_RECIPE.products.getTag(), selectedCommaSeperatedProducts);                                                                                   // product ids
        requestData.put(precisionServiceResponse.GET_RECIPE.recipeName.getTag(), recipeName);

        makeCallToWebService(context, context.getClass(), "onSuccessResponse", "onErrorResponse", requestData, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND, "saveRecipe.php", true);
    }

    public static String getCurrentDateTime(String format){
        // Locale.US keeps month names and AM/PM markers in English whatever the device locale, so
        // the output matches the US patterns parsed elsewhere here.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Date date= new Date();
        return sdf.format(date);

    }

    /**
     * Normalises a saved date-time to the database pattern yyyy MM dd - hh:mm a. The database
     * pattern is tried first, then the display pattern MMM dd, yyyy - hh:mm a, so input in either
     * form is accepted. Null or blank input returns an empty string.
     */
    public static String getDateAndTimeForDatabaseEntry(String dateTime){
        if(dateTime == null || dateTime.trim().equals("")){
            return "";
        }else{
            Date d = Utility.convertFormattedStringInDate(dateTime, "yyyy MM dd - hh:mm a");
            if(d == null){
                d = Utility.convertFormattedStringInDate(dateTime, "MMM dd, yyyy - hh:mm a");
            }
            return Utility.convertDateObjectInFormat(d, "yyyy MM dd - hh:mm a");
        }
    }

    public static String getDateInFormat(String dateString, String existingDateFormat, String dateFormatTobeDisplayed){
        // All three arguments must be non-null, because each one is trimmed. A blank value in any
        // of them returns an empty string instead of converting.
        if(dateString.trim().equals("") || existingDateFormat.trim().equals("") || dateFormatTobeDisplayed.trim().equals("")){
            return "";
        }else{
            return Utility.convertDateStringInFormat(dateString, existingDateFormat, dateFormatTobeDisplayed);
        }
    }

    /**
     * Turns a saved timestamp into a readable label. Older than two whole days gives Saved on date
     * at time. Today gives hours ago, or minutes ago when under an hour. Calendar yesterday gives
     * Saved yesterday at time. Anything else, such as exactly two days ago, keeps the Saved on
     * form.
     */
    public static String getTimeDifference(String savedDate){
        if(savedDate == null || savedDate.equals("")){
            return "Saved date not available";
        }else{
            // saved date is in MMM dd, yyyy - hh:mm a format, with or without the comma
            String formatToCheck_1 = "MMM dd, yyyy - hh:mm a";
            String formattedDate;
            // Input with a comma is parsed with the comma pattern, and input without one with the
            // same pattern minus the comma. Both are reformatted to the comma form, so the
            // substrings below fall on fixed positions.
            if(savedDate.contains(",")){
                formattedDate = Utility.convertDateStringInFormat(savedDate, formatToCheck_1, "MMM dd, yyyy - hh:mm a");
            }else{
                formattedDate = Utility.convertDateStringInFormat(savedDate, formatToCheck_1.replace(",", ""), "MMM dd, yyyy - hh:mm a");
            }

            // In MMM dd, yyyy - hh:mm a the first 12 characters are the date. Characters 15 to 22
            // are hh:mm plus the AM/PM marker, which skips the space-dash-space separator at 12 to
            // 14.
            String dateToReturn = "Saved on " + formattedDate.substring(0, 12) + " at " + formattedDate.substring(15, 23);

            Date now = new Date();

            try {
                // This parse uses only the comma pattern. If it fails, the exception is caught
                // below and the Saved on text built above is returned.
                Date createdDate = Utility.convertFormattedStringInDate(savedDate, "MMM dd, yyyy - hh:mm a");
                long difference = now.getTime() - createdDate.getTime();
                // Splits the elapsed milliseconds into whole days, then leftover hours, then
                // leftover minutes. Example: 98,400,000 ms gives 1 day with 12,000,000 left, then
                // 3 hours with 1,200,000 left, then 20 minutes.
                int days = (int) (difference / (1000 * 60 * 60 * 24));
                long extrasMilies = difference - (days * (1000 * 60 * 60 * 24));
                int hours = (int) (extrasMilies / (1000 * 60 * 60));
                extrasMilies = extrasMilies - (hours * (1000 * 60 * 60));
                int min = (int) (extrasMilies / (1000 * 60));

                // days counts whole 24-hour periods, not calendar days. A time from yesterday
                // evening can have days 0, fail isToday and then reach isYesterday.
                if(days > 2){
                    return dateToReturn;
                }else{
                    if(DateUtils.isToday(createdDate.getTime())){
                        if(hours > 0){
                            dateToReturn = "Saved " + hours + " hour(s) ago";
                        }else if(hours == 0){
                            dateToReturn = "Saved " + min + " minute(s) ago";
                        }
                    }else if(isYesterday(createdDate, now)){
                        dateToReturn = "Saved yesterday at " + formattedDate.substring(15, 23);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dateToReturn;
        }
    }

    /**
     * In the same year, returns true when the day-of-year values differ by exactly 1. Across
     * years, returns true only for the last day of December against the first day of January.
     */
    private static boolean isYesterday(Date createdDate, Date now){
        Calendar nowCalendar = Calendar.getInstance();
        Calendar createdCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        createdCalendar.setTime(createdDate);

        boolean toReturn = false;
        if(now.getYear() == createdDate.getYear()){
            if(nowCalendar.get(Calendar.DAY_OF_YEAR) - createdCalendar.get(Calendar.DAY_OF_YEAR) == 1){
                toReturn = true;
            }
        }else{
            if((nowCalendar.get(Calendar.MONTH) == Calendar.JANUARY) && (createdCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) && nowCalendar.get(Calendar.DAY_OF_MONTH) == 1 && createdCalendar.get(Calendar.DAY_OF_MONTH) == 31){
                toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * Fetched from FontManager by font file name. The light and light-condensed helpers differ
     * only in that name.
     */
    public static Typeface getHelveticaLightTypeFace(Context context) {
        FontManager fontManager = FontManager.getInstance(context);
        return fontManager.getTypeface("helveticaltstdlight.ttf");
    }

    public static Typeface getHelveticaCondensedTypeFace(Context context){
        FontManager fontManager = FontManager.getInstance(context);
        return fontManager.getTypeface("helveticaltstdlightcond.ttf");
    }

    public static String getTemperatureUnit(Context context, int temperatureType){
        // 0 selects Fahrenheit; every other value selects Celsius.
        if(temperatureType == 0){
            return context.getString(R.string.fahrenheit);
        }else{
            return context.getString(R.string.celcius);
        }
    }

    /**
     * Write an int value into shared preferences against provided key
     *
     * @param context  context of current activity
     * @param appCount app launch count
     * @return boolean value containing success of operation
     */
    public static boolean setAppLaunchCountInSharedPreferences(Context context, final int appCount) {
        // Uses the SplashScreen file, with the key text taken from the app_launch_count string
        // resource. commit reports whether the write succeeded.
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.app_launch_count), appCount);
        return editor.commit();
    }

    /**
     * Get the number of times the app was launched.
     * @param context context of the calling activity
     * @return app launch count from shared preferences
     */
    public static int getAppLaunchCountFromSharedPreferences(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen",Context.MODE_PRIVATE);
        // Returns 0 before any count has been stored.
        return sharedPrefs.getInt(context.getString(R.string.app_launch_count), 0);
    }

    public static double getDecimalPartOfValue(double value){
        // Returns value minus its floor, which lies in [0, 1) for finite input. Negative numbers
        // count up from the lower integer, so -2.3 gives about 0.7.
        return value - Math.floor(value);
    }

    public static String getFormattedDate(String dateString){
        // Converts a database-form date into the display form MMM dd, yyyy - hh:mm a, the reverse
        // of getDateAndTimeForDatabaseEntry.
        return getDateInFormat(dateString, "yyyy MM dd - hh:mm a", "MMM dd, yyyy - hh:mm a");
    }

    /**
     * return true if device has a network connection otherwise false
     * @return
     */
    public static boolean isNetworkAvailable(Context context){
        // Returns false when there is no active network. A true result only means the platform
        // reports the active network as connected, not that a server is reachable.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //--------------------------------
    // session get and set methods
    // -----------------------------

    /**
     * Get the string value against provided key from shared preferences
     * @param context context
     * @param key key against which the string value is saved in shared preferences
     * @return the string value or an empty string
     */
    private static String getStringFromPreferences(Context context, String key) {
        // A missing key reads as an empty string.
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, "");
    }

    /**
     * Write string value into shared preferences against provided key
     * @param context context
     * @param key key to be saved against
     * @param value string value of preference
     * @return boolean value of success of operation
     */
    private static boolean setStringInPreferences(Context context, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A null value is stored as an empty string, so getStringFromPreferences never returns
        // null for this key.
        editor.putString(key, value == null ? "" : value);
        return editor.commit();
    }

    /**
     * Get the boolean value against provided key from shared preferences
     * @param context context
     * @param key
     * @return
     */
    private static boolean getBooleanFromPreferences(Context context, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Write boolean value into shared preferences against provided key
     * @param context context
     * @param key key to be saved against
     * @param value boolean value of preference
     * @return boolean value of success of operation
     */
    private static boolean setBooleanInPreferences(Context context, String key, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static void saveDeviceID(Context context, String deviceId) {
        // Stored in SplashScreen under deviceID; getApiDeviceID reads it back, empty when never
        // saved.
        setStringInPreferences(context, "deviceID", deviceId);
    }

    public static void saveUserID(Context context, String userId) {
        // Stored in SplashScreen under userID; getUserID reads it back, empty when never saved.
        setStringInPreferences(context, "userID", userId);
    }

    /**
     * clears all preferences saved in the SplashScreen shared preferences
     * @param context context
     * @return boolean value of the operation
     */
    public static boolean clearSharedPreference(Context context) {
        // Clears every key in the SplashScreen file, not only session values. That includes device
        // id, user id, user status, the isFirst flag and the app launch count.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }


    public static void isSaveUserStatus(Context context, boolean status) {
        // Stores the userStatus flag. isGetUserStatus reads it back, and it is false when never
        // set.
        setBooleanInPreferences(context, "userStatus", status);
    }
    public static boolean isGetUserStatus(Context context) {
        return getBooleanFromPreferences(context,"userStatus");
    }


    public static String getApiDeviceID(Context context) {
        return getStringFromPreferences(context,"deviceID");
    }

    public static String getUserID(Context context) {
        return getStringFromPreferences(context,"userID");
    }

    public void checkLoginStatus(){
        APISignInModel signInModel = new APISignInModel();
        if (signInModel.getSuccess().equalsIgnoreCase("true")) {
            loginStatus = true;
        }
    }


    public static <T> T parseResponseData(String jsonResponse , Class<T> classOfT) {
        // Gson maps the JSON onto classOfT by field name, and null input gives null.
        return new Gson().fromJson(jsonResponse, classOfT);

    }
    public static <T> List<T> parseResponseDataToList(String jsonResponse , Class<T> classOfT) {
        // Null input returns null before Gson is called.
        if(jsonResponse == null){
            return null;
        }
        // TypeToken.getParameterized builds the List<classOfT> type at runtime, so Gson creates
        // classOfT elements instead of generic maps, and the unchecked cast matches what Gson
        // returns.
        return (List<T>) new Gson().fromJson(jsonResponse, TypeToken.getParameterized(List.class, classOfT).getType());
    }


    public static List parseResponseArray(String jsonResponse , Class<Wrapper[]> classOfT) {
        return null;
    }



    public static boolean isFirstTimeAfterLoggin(Context context) {
        // Reads isFirst from SplashScreen. It is false until setFirstTimeAfterLoggin stores true,
        // and clearSharedPreference resets it.
        return getBooleanFromPreferences(context,"isFirst");
    }
    public static void setFirstTimeAfterLoggin(Context context,boolean value) {
        setBooleanInPreferences(context,"isFirst",value);
    }


    public static boolean isUserPurchasedWeatherFeature(Context context){
        return true;
    }

}
