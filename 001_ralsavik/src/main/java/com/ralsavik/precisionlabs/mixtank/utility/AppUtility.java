package com.ralsavik.precisionlabs.mixtank.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.model.signIn.ContactDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetAllMixSheetModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogRequestModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.utility.Utility;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppUtility {


    public static void showToastAtBottom(final Context ctx, final String message) { Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show(); }

    public static void showErrorToastAtBottom(final Context ctx, final String message) {
    }




    /**
     * Stores each mixing order, then its mix sheets, then its spray logs. Sheets must go first
     * because they fill the server-to-local ID map that the spray logs read. Sync is stamped on
     * every order, sheet and log before it is written.
     */
    public static void parseAndInsertMixSheetData(Context context, ApiGetAllMixSheetModel models, int Sync) {

        for (MixingOrderModel mixOrder : models.response) {
            mixOrder.isSync = Sync;
            int updateId = insertOrUpdateMixOrder(context, mixOrder);
            // Maps mix sheet server IDs to local IDs so spray logs can be linked
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            if (mixOrder.mixSheets != null) {
                for (MixSheetModel s : mixOrder.mixSheets) {
                    s.isSync = Sync;
                    insertOrUpdateMixSheet(context, mixOrder, updateId, hashMap, s);
                }
            }

            if (mixOrder.apiSprayLogs != null) {
                for (ApiSaveSprayLogRequestModel models1 : mixOrder.apiSprayLogs) {
                    models1.isSync = Sync;
                    insertOrUpdateSprayLogs(context, updateId, hashMap, models1);
                }
            }
        }
    }

    /**
     * Returns the local row ID that child sheets and logs reference. A server ID of 0 or less
     * always inserts a new row. A known server ID updates that row and reuses its recipeID;
     * otherwise a new row is inserted.
     */
    private static int insertOrUpdateMixOrder(Context context, MixingOrderModel mixOrder) {
        int updateId;
        if (mixOrder.serverID > 0) {
            MixingOrderModel model = SqliteDataManager.getSharedInstance(context).getMixingOrderByServerID(context, mixOrder.serverID);
            if (model == null) {
                long id = SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, mixOrder);
                // The insert returns a long, which is narrowed to int for the local ID.
                updateId = (int) id;
            } else {
                SqliteDataManager.getSharedInstance(context).updateMixingOrderByServerID(context, mixOrder);
                updateId = model.recipeID;
            }
        } else {
            long id = SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, mixOrder);
            updateId = (int) id;
        }
        return updateId;
    }

    /**
     * Links the sheet to its local order, stores it, records serverID to local mixSheetID in the
     * map, and then saves its products under that local ID.
     */
    private static void insertOrUpdateMixSheet(Context context, MixingOrderModel mixOrder, int updateId, HashMap<Integer, Integer> hashMap, MixSheetModel s) {
        int sid;
        s.mixingOrderID = updateId;
        // The lookup runs even when serverID is 0 or less, but its result is only used when
        // serverID is greater than 0.
        MixSheetModel model = SqliteDataManager.getSharedInstance(context).getMixSheetDataByServerID(context, s.serverID);
        if (s.serverID > 0) {
            if (model != null) {
                SqliteDataManager.getSharedInstance(context).updateMixSheetDataByServerID(context, s);
                // The sheet is read back after the update to get its local mixSheetID, because the
                // update call returns nothing used here.
                sid = SqliteDataManager.getSharedInstance(context).getMixSheetDataByServerID(context, s.serverID).mixSheetID;
            } else {
                long id = SqliteDataManager.getSharedInstance(context).insertMixSheet(context, s, s.isDeleted);
                sid = (int) id;
            }
        } else {

            long id = SqliteDataManager.getSharedInstance(context).insertMixSheet(context, s, s.isDeleted);
            sid = (int) id;
        }
        hashMap.put(s.serverID, sid);
        List<ProductData> productModels = s.products;
        SqliteDataManager.getSharedInstance(context).saveMixSheetProducts(context, productModels, sid, 0);
    }

    private static void insertOrUpdateSprayLogs(Context context, int updateId, HashMap<Integer, Integer> hashMap, ApiSaveSprayLogRequestModel models1) {
        SprayLogModel parsedSprayLog = getParsedSprayLogModel(models1);
        parsedSprayLog.isSync = models1.isSync;
        parsedSprayLog.mixingOrderID = updateId;
        // A spray log whose mix sheet server ID was not seen among this order's sheets gets
        // mixSheetID 0.
        Integer n = hashMap.get(parsedSprayLog.mixSheetServerID);
        parsedSprayLog.mixSheetID = n != null ? n : 0;
        if (parsedSprayLog.serverID > 0) {
            SprayLogModel model = SqliteDataManager.getSharedInstance(context).getSprayLogByServerID(context, parsedSprayLog.serverID);
            if (model == null) {
                SqliteDataManager.getSharedInstance(context).insertSprayLog(context, parsedSprayLog);

            } else {
                SqliteDataManager.getSharedInstance(context).updateSprayLogByServerID(context, parsedSprayLog);


            }

        } else {
            SqliteDataManager.getSharedInstance(context).insertSprayLog(context, parsedSprayLog);

        }
    }


    /**
     * Copies the API spray log into the local model, keeping the API's order and sheet IDs as
     * server IDs. Local IDs are filled in later by the caller. Returns null for null input.
     */
    public static SprayLogModel getParsedSprayLogModel(ApiSaveSprayLogRequestModel models1) {
        if(models1 == null) return null;
        SprayLogModel sprayLogModel = new SprayLogModel();
        sprayLogModel.sprayLogID = models1.sprayLogID;
        sprayLogModel.serverID = models1.serverID;
        sprayLogModel.duration = models1.duration;
        sprayLogModel.latitude = models1.latitude;
        sprayLogModel.longitude = models1.longitude;
        sprayLogModel.mixingOrderServerID = models1.mixingOrderID;
        sprayLogModel.mixSheetServerID = models1.mixSheetID;
        sprayLogModel.locationName = models1.locationName;
        sprayLogModel.notes = models1.notes;
        sprayLogModel.dateObject = getFormattedDate(models1.date);
        sprayLogModel.startTimeObject = getSprayLogFormattedDate(models1.startTime);
        sprayLogModel.lastStartTimeObject = getSprayLogFormattedDate(models1.lastStartTime);
        sprayLogModel.stopTimeObject = getSprayLogFormattedDate(models1.stopTime);
        sprayLogModel.temperature = models1.temperature;
        sprayLogModel.condition = models1.condition;
        sprayLogModel.windDirection = models1.windDirection;
        sprayLogModel.windSpeed = models1.windSpeed;
        sprayLogModel.sprayInterval = models1.sprayInterval;
        sprayLogModel.isDeleted = models1.isDeleted;
        return sprayLogModel;
    }

    /**
     * Tries "yyyy MM dd - hh:mm a" first, then "MMM dd, yyyy - hh:mm a". Returns null if neither
     * format matches.
     */
    private static Date getFormattedDate(String endTime) {
        Date endDate = Utility.convertFormattedStringInDate(endTime, "yyyy MM dd - hh:mm a");
        if (endDate == null) {
            endDate = Utility.convertFormattedStringInDate(endTime, "MMM dd, yyyy - hh:mm a");
        }
        return endDate;
    }

    /**
     * Same as getFormattedDate, plus a third format, "dd-MM-yyyy hh:mm:ss a", which is the one
     * createApiSprayLogModel writes for start, last start and stop times.
     */
    private static Date getSprayLogFormattedDate(String endTime) {
        Date endDate = Utility.convertFormattedStringInDate(endTime, "yyyy MM dd - hh:mm a");
        if (endDate == null) {
            endDate = Utility.convertFormattedStringInDate(endTime, "MMM dd, yyyy - hh:mm a");
        }
        if (endDate == null) {
            endDate = Utility.convertFormattedStringInDate(endTime, "dd-MM-yyyy hh:mm:ss a");
        }
        return endDate;
    }

    /**
     * Builds the upload model from a local log. It sends server IDs for the order and sheet rather
     * than local IDs. The date uses the "MMM dd" format and the times use "dd-MM-yyyy hh:mm:ss a",
     * and both can be read back by the parsers above.
     */
    public static ApiSaveSprayLogRequestModel createApiSprayLogModel(SprayLogModel sprayLogModel) {
        if (sprayLogModel != null) {
            ApiSaveSprayLogRequestModel model = new ApiSaveSprayLogRequestModel();
            model.duration = sprayLogModel.duration;
            model.latitude = sprayLogModel.latitude;
            model.longitude = sprayLogModel.longitude;
            model.mixingOrderID = sprayLogModel.mixingOrderServerID;
            model.serverID = sprayLogModel.serverID;
            model.locationName = sprayLogModel.locationName;
            model.notes = sprayLogModel.notes;
            model.date = Utility.convertDateObjectInFormat(sprayLogModel.dateObject, "MMM dd, yyyy - hh:mm a");
            model.startTime = Utility.convertDateObjectInFormat(sprayLogModel.startTimeObject, "dd-MM-yyyy hh:mm:ss a");
            model.lastStartTime = Utility.convertDateObjectInFormat(sprayLogModel.lastStartTimeObject, "dd-MM-yyyy hh:mm:ss a");
            model.stopTime = Utility.convertDateObjectInFormat(sprayLogModel.stopTimeObject, "dd-MM-yyyy hh:mm:ss a");
            model.temperature = sprayLogModel.temperature;
            model.condition = sprayLogModel.condition;
            model.windDirection = sprayLogModel.windDirection;
            model.windSpeed = sprayLogModel.windSpeed;
            model.sprayInterval = sprayLogModel.sprayInterval;
            model.mixSheetID = sprayLogModel.mixSheetServerID;
            model.isSync = sprayLogModel.isSync;
            return model;
        }
        return null;
    }

    public static void hideSoftKeyboard(Context ctx){
        toggleSoftKeyboard(ctx, null, false);
    }
    public static void hideSoftKeyboard(Context ctx, EditText ed){
        toggleSoftKeyboard(ctx, ed, false);
    }
    public static void showSoftKeyboard(Context ctx, EditText ed){
        toggleSoftKeyboard(ctx, ed, true);
    }

    private static void toggleSoftKeyboard(Context ctx, View v, boolean show){
        if(ctx == null) return;

        // With no view given, ctx must be an Activity; any other Context throws ClassCastException
        // here.
        if (v == null) v = ((Activity)ctx).getCurrentFocus();
        if (v == null) return;

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        if (show) {
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            IBinder token = v.getWindowToken();
            // A view that is not attached to a window has no token, so there is nothing to hide.
            if (token == null) return;
            imm.hideSoftInputFromWindow(token, 0);
            v.clearFocus();
        }
    }

    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is called three times; a null result on the first call
        // short-circuits the rest.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }

    public static String getVersionCode() {
        // Always returns "21". %02d pads single digits, so 5 would give "05".
        return String.format(Locale.ENGLISH,"%02d", 21);
    }






    /**
     * Runs a real ping and blocks until it exits, so it must not be called on the main thread.
     * Returns false on any exception or on a non-zero exit code.
     */
    public static boolean isInternetWorking() {
        boolean success = false;
        try {
            success = Runtime.getRuntime().exec("ping -c 1 www.google.com").waitFor() == 0;
        } catch (Exception e) {
            LHTLogger.instance().error("Alex", "AppUtility", "isConnected", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
        }
        return success;
    }
    public static double roundDecimals(double d, String pattern) {
       // Formats the number with the pattern and then parses it back. For example, 3.14159 with
       // "#.##" gives 3.14, whatever the default locale's decimal separator.
       return Utility.roundDecimals(d, pattern);
    }
    public static boolean isNumber(String s) {
        // Accepts only unsigned digits with an optional fraction, such as "12" or "3.5"; "-1",
        // ".5" and "1." are rejected. Throws on null.
        return s.matches("\\d+(\\.\\d+)?");
    }

    public static GetBackgroundColorsModel getthemeColor(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "colors", "");
        // Gson returns null for an empty string, so a missing preference gives a null model here
        // and in the two methods below.
        GetBackgroundColorsModel colorsModel = gson.fromJson(json, GetBackgroundColorsModel.class);
        return  colorsModel;
    }

    public static ContactDetails getContactDetails(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "contact", "");
        ContactDetails contactDetails = gson.fromJson(json, ContactDetails.class);
        return  contactDetails;
    }

    public static CompanyDetails getCompanyDetails(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "company", "");
        CompanyDetails companyDetails = gson.fromJson(json, CompanyDetails.class);
        return  companyDetails;
    }

    public static String getSessionId(Context context){
        return SharedPreferenceHelper.getSharedPreferenceString(context, "session", "");
    }
}
