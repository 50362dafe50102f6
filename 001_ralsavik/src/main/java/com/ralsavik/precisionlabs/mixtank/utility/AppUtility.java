/*
 * Converts mix-order data between the server's shape and the local SQLite store, and gathers
 * Android helpers for toasts, the soft keyboard, connectivity, number checks and settings kept in
 * shared preferences. parseAndInsertMixSheetData drives the import: each mixing order is stored
 * first, its mix sheets next and its spray logs last, because sheets and logs need the local row
 * IDs made by the earlier steps. Rows are matched by server ID, and a record with no positive
 * server ID is always inserted as a new row. getParsedSprayLogModel and createApiSprayLogModel
 * translate spray logs in each direction.
 */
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
     * Imports one server response into the database, stamping every order, sheet and log with the
     * given isSync value before it is stored. The server-to-local mix sheet ID map is rebuilt for
     * each order, so a spray log can only be linked to a sheet of its own order.
     */
    public static void parseAndInsertMixSheetData(Context context, ApiGetAllMixSheetModel allMixSheetModel, int isSync) {

        for (MixingOrderModel mixOrder : allMixSheetModel.response) {
            mixOrder.isSync = isSync;
            int localMixingOrderID = insertOrUpdateMixOrder(context, mixOrder);
            // Maps mix sheet server IDs to local IDs so spray logs can be linked
            HashMap<Integer, Integer> mixSheetLocalIDs = new HashMap<>();
            if (mixOrder.mixSheets != null) {
                for (MixSheetModel mixSheet : mixOrder.mixSheets) {
                    mixSheet.isSync = isSync;
                    insertOrUpdateMixSheet(context, mixOrder, localMixingOrderID, mixSheetLocalIDs, mixSheet);
                }
            }

            // Spray logs run after the sheets so that mixSheetLocalIDs already holds every sheet
            // of this order when each log looks up its sheet.
            if (mixOrder.apiSprayLogs != null) {
                for (ApiSaveSprayLogRequestModel apiSprayLog : mixOrder.apiSprayLogs) {
                    apiSprayLog.isSync = isSync;
                    insertOrUpdateSprayLogs(context, localMixingOrderID, mixSheetLocalIDs, apiSprayLog);
                }
            }
        }
    }

    /**
     * Returns the local ID for the order: a fresh insert's row ID when no row has this server ID,
     * otherwise an ID read from the stored row after it is updated in place.
     */
    private static int insertOrUpdateMixOrder(Context context, MixingOrderModel mixOrder) {
        int localMixingOrderID;
        if (mixOrder.serverID > 0) {
            MixingOrderModel model = SqliteDataManager.getSharedInstance(context).getMixingOrderByServerID(context, mixOrder.serverID);
            if (model == null) {
                long id = SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, mixOrder);
                localMixingOrderID = (int) id;
            } else {
                SqliteDataManager.getSharedInstance(context).updateMixingOrderByServerID(context, mixOrder);
                localMixingOrderID = model.recipeID;
            }
        } else {
            // A server ID of zero or less leaves nothing to match, so the order is always added as
            // a new row.
            long id = SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, mixOrder);
            localMixingOrderID = (int) id;
        }
        return localMixingOrderID;
    }

    /**
     * Stores one mix sheet under the local order ID, records its server-to-local ID pair in
     * mixSheetLocalIDs, and then saves its product list against the local sheet ID.
     */
    private static void insertOrUpdateMixSheet(Context context, MixingOrderModel mixOrder, int localMixingOrderID, HashMap<Integer, Integer> mixSheetLocalIDs, MixSheetModel mixSheet) {
        int localMixSheetID;
        // Set before either insert or update so the stored sheet points at the local order row,
        // not the server's order ID.
        mixSheet.mixingOrderID = localMixingOrderID;
        MixSheetModel model = SqliteDataManager.getSharedInstance(context).getMixSheetDataByServerID(context, mixSheet.serverID);
        if (mixSheet.serverID > 0) {
            if (model != null) {
                SqliteDataManager.getSharedInstance(context).updateMixSheetDataByServerID(context, mixSheet);
                // The update call gives no row ID back, so the sheet is read again by server ID to
                // get its local mixSheetID.
                localMixSheetID = SqliteDataManager.getSharedInstance(context).getMixSheetDataByServerID(context, mixSheet.serverID).mixSheetID;
            } else {
                long id = SqliteDataManager.getSharedInstance(context).insertMixSheet(context, mixSheet, mixSheet.isDeleted);
                localMixSheetID = (int) id;
            }
        } else {

            long id = SqliteDataManager.getSharedInstance(context).insertMixSheet(context, mixSheet, mixSheet.isDeleted);
            localMixSheetID = (int) id;
        }
        // Sheets sharing a server ID overwrite earlier entries; two sheets with server ID 0 leave
        // only the second one's local ID under key 0.
        mixSheetLocalIDs.put(mixSheet.serverID, localMixSheetID);
        List<ProductData> productModels = mixSheet.products;
        SqliteDataManager.getSharedInstance(context).saveMixSheetProducts(context, productModels, localMixSheetID, 0);
    }

    /**
     * Converts one server spray log and upserts it by server ID, replacing the server's order and
     * sheet references with local IDs.
     */
    private static void insertOrUpdateSprayLogs(Context context, int localMixingOrderID, HashMap<Integer, Integer> mixSheetLocalIDs, ApiSaveSprayLogRequestModel apiSprayLog) {
        SprayLogModel parsedSprayLog = getParsedSprayLogModel(apiSprayLog);
        parsedSprayLog.isSync = apiSprayLog.isSync;
        parsedSprayLog.mixingOrderID = localMixingOrderID;
        Integer localMixSheetID = mixSheetLocalIDs.get(parsedSprayLog.mixSheetServerID);
        // A log whose sheet server ID is not in this order's map, for example 42 when only sheets
        // 7 and 9 were imported, is stored with mixSheetID 0.
        parsedSprayLog.mixSheetID = localMixSheetID != null ? localMixSheetID : 0;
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
     * Builds a local spray log from a server one; null in gives null out. The server's order and
     * sheet IDs go into the mixingOrderServerID and mixSheetServerID fields, and the caller fills
     * in the local IDs and isSync.
     */
    public static SprayLogModel getParsedSprayLogModel(ApiSaveSprayLogRequestModel apiSprayLog) {
        if(apiSprayLog == null) return null;
        SprayLogModel sprayLogModel = new SprayLogModel();
        sprayLogModel.sprayLogID = apiSprayLog.sprayLogID;
        sprayLogModel.serverID = apiSprayLog.serverID;
        sprayLogModel.duration = apiSprayLog.duration;
        sprayLogModel.latitude = apiSprayLog.latitude;
        sprayLogModel.longitude = apiSprayLog.longitude;
        sprayLogModel.mixingOrderServerID = apiSprayLog.mixingOrderID;
        sprayLogModel.mixSheetServerID = apiSprayLog.mixSheetID;
        sprayLogModel.locationName = apiSprayLog.locationName;
        sprayLogModel.notes = apiSprayLog.notes;
        sprayLogModel.dateObject = getFormattedDate(apiSprayLog.date);
        // Start, last start and stop times also accept the dd-MM-yyyy hh:mm:ss a form that
        // createApiSprayLogModel writes, which the date field's parser does not try.
        sprayLogModel.startTimeObject = getSprayLogFormattedDate(apiSprayLog.startTime);
        sprayLogModel.lastStartTimeObject = getSprayLogFormattedDate(apiSprayLog.lastStartTime);
        sprayLogModel.stopTimeObject = getSprayLogFormattedDate(apiSprayLog.stopTime);
        sprayLogModel.temperature = apiSprayLog.temperature;
        sprayLogModel.condition = apiSprayLog.condition;
        sprayLogModel.windDirection = apiSprayLog.windDirection;
        sprayLogModel.windSpeed = apiSprayLog.windSpeed;
        sprayLogModel.sprayInterval = apiSprayLog.sprayInterval;
        sprayLogModel.isDeleted = apiSprayLog.isDeleted;
        return sprayLogModel;
    }

    private static Date getFormattedDate(String dateString) {
        Date date = Utility.convertFormattedStringInDate(dateString, "yyyy MM dd - hh:mm a");
        if (date == null) {
            date = Utility.convertFormattedStringInDate(dateString, "MMM dd, yyyy - hh:mm a");
        }
        return date;
    }

    /**
     * Same two patterns as getFormattedDate plus a third, tried in order; the first pattern that
     * parses decides the result, and null comes back when none does.
     */
    private static Date getSprayLogFormattedDate(String dateString) {
        Date date = Utility.convertFormattedStringInDate(dateString, "yyyy MM dd - hh:mm a");
        if (date == null) {
            date = Utility.convertFormattedStringInDate(dateString, "MMM dd, yyyy - hh:mm a");
        }
        if (date == null) {
            date = Utility.convertFormattedStringInDate(dateString, "dd-MM-yyyy hh:mm:ss a");
        }
        return date;
    }

    /**
     * Builds the server request from a local spray log, or returns null for null input. Order and
     * sheet IDs come from the server-ID fields, and the local sprayLogID is not copied.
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
            // The date uses the month-name pattern, which getFormattedDate accepts on its second
            // try; hh and a give a 12-hour clock, so 14:30 is written as 02:30 PM.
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

    /**
     * Shows or hides the input method for a view; a null context, no focused view or no input
     * method service make it do nothing.
     */
    private static void toggleSoftKeyboard(Context ctx, View v, boolean show){
        if(ctx == null) return;

        // With no view given, ctx must be an Activity, since it is cast to one to find the focused
        // view.
        if (v == null) v = ((Activity)ctx).getCurrentFocus();
        if (v == null) return;

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        if (show) {
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            IBinder token = v.getWindowToken();
            if (token == null) return;
            imm.hideSoftInputFromWindow(token, 0);
            v.clearFocus();
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected; ctx
     * must not be null.
     */
    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }

    public static String getVersionCode() {
        // Always returns the two-digit string "21"; %02d would pad a single digit, so 7 would give
        // 07.
        return String.format(Locale.ENGLISH,"%02d", 21);
    }






    /**
     * Runs one ping and waits for the process to end, so the call blocks the calling thread; exit
     * status 0 means the host answered, and any exception leaves the result false.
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
    /**
     * Accepts only unsigned decimal digits with an optional fractional part: "12" and "12.5" pass,
     * while "-3", ".5" and "12." fail. A null argument throws.
     */
    public static boolean isNumber(String s) {
        return s.matches("\\d+(\\.\\d+)?");
    }

    /**
     * Reads the JSON text saved under the colors key and deserializes it with Gson;
     * getContactDetails and getCompanyDetails do the same for the contact and company keys.
     */
    public static GetBackgroundColorsModel getthemeColor(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "colors", "");
        return gson.fromJson(json, GetBackgroundColorsModel.class);
    }

    public static ContactDetails getContactDetails(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "contact", "");
        return gson.fromJson(json, ContactDetails.class);
    }

    public static CompanyDetails getCompanyDetails(Context context){
        Gson gson = new Gson();
        String json = SharedPreferenceHelper.getSharedPreferenceString(context, "company", "");
        return gson.fromJson(json, CompanyDetails.class);
    }

    public static String getSessionId(Context context){
        return SharedPreferenceHelper.getSharedPreferenceString(context, "session", "");
    }
}
