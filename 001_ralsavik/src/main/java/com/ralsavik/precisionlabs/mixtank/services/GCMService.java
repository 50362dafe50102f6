/*
 * Replays offline changes to mix orders, mix sheets and spray logs to the server as GCM network
 * tasks, then writes the server's replies back into the local SQLite store. onRunTask picks a sync
 * method by a substring of the task tag. Each method loads the local row by an id from the task
 * extras, settles missing or locally deleted rows without any network call, builds a parameter map
 * and passes it to sendPostRequest. A sheet or spray log returns RESULT_RESCHEDULE until its
 * linked order or sheet has a non-zero server id. On an accepted reply, handleResponse dispatches
 * again by tag, reading back the JSON strings and ids stored in that same map.
 */
package com.ralsavik.precisionlabs.mixtank.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.google.gson.Gson;
import com.ralsavik.cmlibrary.network.ServerSetting;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveMixSheetResponseModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveMixingOrderResponseModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogRequestModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogResponseModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.spraylog.SprayTimer;
import com.ralsavik.precisionlabs.mixtank.tankmixingguide.MixingOrder;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * GcmNetworkManager calls onRunTask once per scheduled task, and the int returned decides the
 * task's fate: RESULT_SUCCESS ends it, and RESULT_RESCHEDULE has it run again later.
 */
public class GCMService extends GcmTaskService {

    /**
     * Only delegates to the superclass; no task is scheduled again from here.
     */
    @Override
    public void onInitializeTasks() {
        //Called when you need to reschedule your tasks because of changes in the app’s state.
        super.onInitializeTasks();
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        tempLog("OFFLINE_SYNC", "OnRunTask  " + taskParams.getTag());
        String taskTag = taskParams.getTag();
        // Tags are matched with contains, not equals, and the first branch that matches wins, so a
        // tag may carry extra text around these names.
        if (taskTag.contains("taskMixingOrderAdd")) {
            return syncMixOrderAdd(taskParams.getExtras(), taskParams.getTag());
        } else if (taskTag.contains("taskMixSheetDataAdd")) {
            return syncMixSheetAdd(taskParams.getExtras(), taskParams.getTag());
        } else if (taskTag.contains("taskSprayLogAdd")) {
            return syncSprayLogAdd(taskParams.getExtras(), taskParams.getTag());
        } else if (taskTag.contains("taskMixSheetDelete")) {
            return syncMixSheetDelete(taskParams.getExtras(), taskParams.getTag());
        } else if (taskTag.contains("taskSprayLogDelete")) {
            return syncSprayLogDelete(taskParams.getExtras(), taskParams.getTag());
        } else if (taskTag.contains("taskMixDataDelete")) {
            return syncMixOrderDataDelete(taskParams.getExtras(), taskParams.getTag());
        }
        // A tag matching none of the names is reported as done, so the scheduler drops it rather
        // than retrying it.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    // Mix Order Sync

    private int syncMixOrderAdd(Bundle data, String tag) {
        int id = data.getInt("mixOrderId");
        MixingOrderModel mixOrderModel = SqliteDataManager.getSharedInstance(getApplicationContext()).getMixingOrderByID(getApplicationContext(), id);
        // A missing row leaves nothing to upload, so the task is ended instead of being retried
        // forever.
        if (mixOrderModel == null) {
            tempLog("OFFLINE_SYNC", "mixingOrderModel " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        // A row flagged as locally deleted is never sent; its linked spray logs and sheets are
        // removed along with it, and the task ends without a request.
        if (mixOrderModel.isLocalDeleted == 1) {
            deleteMixOrderByID(mixOrderModel.recipeID);
            tempLog("OFFLINE_SYNC", "Locally MixOrder and Linked data Deleted already " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        HashMap<String, Object> requestParameters = getMixOrderRequestParameters(mixOrderModel);
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, requestParameters, tag);
    }

    /**
     * Removes rows that refer to the order first (spray logs, then mix sheets) and the order row
     * last; id is the local recipe id, not the server id.
     */
    private void deleteMixOrderByID(int id) {
        SqliteDataManager.getSharedInstance(getApplicationContext()).deleteAllSprayLogsWithMixingOrderId(getApplicationContext(), id);
        SqliteDataManager.getSharedInstance(getApplicationContext()).deleteAllMixSheetsWithMixingOrderId(getApplicationContext(), id);
        SqliteDataManager.getSharedInstance(getApplicationContext()).deleteMixingOrder(getApplicationContext(), id);
    }

    private HashMap<String, Object> getMixOrderRequestParameters(MixingOrderModel mixingOrder) {
        //request model
        String userId = SharedMethod.getUserID(this);
        // The whole model is sent as one JSON string; on success this string comes back out of the
        // same map so the local recipeID can be restored onto the server's copy.
        String mixingOrderData = new Gson().toJson(mixingOrder);
        //Parameters
        HashMap<String, Object> params = new HashMap<>();
        params.put(MixingOrder.USER_ID_KEY, userId);
        params.put(MixingOrder.MIXING_ORDER_KEY, mixingOrderData);
        return params;
    }

    //MixSheet Sync

    private int syncMixSheetAdd(Bundle data, String tag) {
        int id = data.getInt("mixSheetId");
        Context context = getApplicationContext();
        MixSheetModel mixSheetModel = SqliteDataManager.getSharedInstance(context).getMixSheetDataByID(context, id);
        if (mixSheetModel == null) {
            tempLog("OFFLINE_SYNC", "mixSheetRequestModel is null, RESULT_SUCCESS");
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        // As with orders, a sheet deleted locally before it was ever sent is removed here and
        // never reaches the server.
        if (mixSheetModel.isLocalDeleted == 1) {
            SqliteDataManager.getSharedInstance(context).deleteMixSheetByID(context, mixSheetModel, true);
            tempLog("OFFLINE_SYNC", "Locally MixSheet Deleted already " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        MixingOrderModel mixingOrder = SqliteDataManager.getSharedInstance(context).getMixingOrderByID(context, mixSheetModel.mixingOrderID);
        if (mixingOrder == null) {
            tempLog("OFFLINE_SYNC", "mixingOrder is null, RESULT_SUCCESS");
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        // A server id of 0 means the parent order has not been uploaded yet; rescheduling keeps
        // the sheet waiting until the order task has stored one.
        if (mixingOrder.serverID == 0) {
            tempLog("OFFLINE_SYNC", "mixingOrder.serverID is 0, RESULT_RESCHEDULE");
            return GcmNetworkManager.RESULT_RESCHEDULE;
        }
        // The parent's server id is written to the local sheet row before sending, so the request
        // and the stored row agree; the sheet's own isDeleted flag is passed through unchanged.
        mixSheetModel.mixingOrderServerID = mixingOrder.serverID;
        SqliteDataManager.getSharedInstance(context).updateMixSheetDataInDatabase(context, mixSheetModel, mixSheetModel.isDeleted);
        // Products are looked up by the local sheet id, and their list is sent next to the sheet,
        // not inside it.
        ArrayList<ProductData> productsList = SqliteDataManager.getSharedInstance(context).getAllProductByMixSheetId(context, mixSheetModel.mixSheetID);
        HashMap<String, Object> requestParameters = getMixSheetRequestParameters(mixSheetModel, productsList);
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, requestParameters, tag);
    }

    private HashMap<String, Object> getMixSheetRequestParameters(MixSheetModel mixSheet, ArrayList<ProductData> products) {
        Gson gson = new Gson();
        String mixSheetData = gson.toJson(mixSheet);
        String productList = gson.toJson(products);
        HashMap<String, Object> params = new HashMap<>();
        // These two keys are read back by onSaveMixSheetSuccess and also printed by the log line
        // at the end of sendPostRequest.
        params.put("mixSheet", mixSheetData);
        params.put("products", productList);
        return params;
    }

    //SprayLog Sync

    private int syncSprayLogAdd(Bundle data, String tag) {
        int id = data.getInt("sprayLogId");
        SprayLogModel sprayLogModel = SqliteDataManager.getSharedInstance(getApplicationContext()).getSprayLogByID(getApplicationContext(), id);
        if (sprayLogModel == null) {
            tempLog("OFFLINE_SYNC", "SprayLogModel null " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        if (sprayLogModel.isLocalDeleted == 1) {
            int rows = SqliteDataManager.getSharedInstance(getApplicationContext()).deleteSprayLogById(getApplicationContext(), sprayLogModel.sprayLogID, true);
            tempLog("OFFLINE_SYNC", "syncSprayLogAdd: " + rows + "-Row Locally SprayLog Deleted already " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        // An id of 0 means no link, so that parent check is skipped; a non-zero link needs a
        // parent row with a server id. For example, mixSheetID 5 whose sheet has serverID 0 gives
        // RESULT_RESCHEDULE.
        if (sprayLogModel.mixSheetID != 0) {
            MixSheetModel mixSheet = SqliteDataManager.getSharedInstance(getApplicationContext()).getMixSheetDataByID(getApplicationContext(), sprayLogModel.mixSheetID);

            if (mixSheet == null || mixSheet.serverID == 0) {
                tempLog("OFFLINE_SYNC", sprayLogModel.locationName + " Mixsheet Server id =0 , RESULT_RESCHEDULE");
                return GcmNetworkManager.RESULT_RESCHEDULE;
            }
            sprayLogModel.mixSheetServerID = mixSheet.serverID;
        }
        // The order check runs after the sheet check, so a log waiting on both reschedules at the
        // first parent that lacks a server id.
        if (sprayLogModel.mixingOrderID != 0) {
            MixingOrderModel mixOrder = SqliteDataManager.getSharedInstance(getApplicationContext()).getMixingOrderByID(getApplicationContext(), sprayLogModel.mixingOrderID);
            if (mixOrder == null || mixOrder.serverID == 0) {
                tempLog("OFFLINE_SYNC", "sprayLogData.mixingOrderID 0, RESULT_RESCHEDULE");
                return GcmNetworkManager.RESULT_RESCHEDULE;
            }
            sprayLogModel.mixingOrderServerID = mixOrder.serverID;
        }

        ApiSaveSprayLogRequestModel sprayLogCloudModel = AppUtility.createApiSprayLogModel(sprayLogModel);
        String requestData = new Gson().toJson(sprayLogCloudModel);
        HashMap<String, Object> params = new HashMap<>();
        // The local ids are stored as boxed Integers so saveSprayLogToDatabase can put them back
        // on the server's reply; like every entry in the map they also go into the POST body.
        params.put("sprayLogId", sprayLogModel.sprayLogID);
        params.put("mixOrderId", sprayLogModel.mixingOrderID);
        params.put("mixSheetId", sprayLogModel.mixSheetID);
        params.put(SprayTimer.SPRAY_LOG_KEY, requestData);
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, params, tag);
    }

    private int syncMixOrderDataDelete(Bundle data, String tag) {
        int mixOrderServerId = data.getInt("mixDataServerId");
        int mixOrderLocalId = data.getInt("mixOrderId");
        tempLog("OFFLINE_SYNC", " syncMixDataDelete : " + mixOrderServerId);
        // A server id of 0 means the order never reached the server, so only local cleanup is
        // done, and only if the row is still flagged as locally deleted; either way the task ends.
        if (mixOrderServerId == 0) {
            MixingOrderModel mixModel = SqliteDataManager.getSharedInstance(getApplicationContext()).getMixingOrderByID(getApplicationContext(), mixOrderLocalId);
            if (mixModel != null && mixModel.isLocalDeleted == 1) {
                deleteMixOrderByID(mixOrderLocalId);
                tempLog("OFFLINE_SYNC", "Locally MixOrder and Linked data Deleted. " + tag);
            }
            tempLog("OFFLINE_SYNC", "syncMixOrderDataDelete SUCCESS. " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The server id sent here is read back by onMixOrderDeleteSuccess to find the local row
        // once the server confirms.
        params.put("mixingOrderID", mixOrderServerId);
        params.put("key", "YOUR_API_KEY");
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, params, tag);
    }

    // Sync Mixsheet Delete

    private int syncMixSheetDelete(Bundle data, String tag) {
        int mixSheetServerID = data.getInt("mixSheetServerId");
        int mixSheetID = data.getInt("mixSheetId");
        tempLog("OFFLINE_SYNC", " syncMixSheetDelete : " + mixSheetServerID);
        // A sheet without a server id exists only locally, so no request is made and the task
        // always ends with success.
        if (mixSheetServerID == 0) {
            deleteMixSheetByID(tag, mixSheetID);
            tempLog("OFFLINE_SYNC", "syncMixSheetDelete SUCCESS. " + tag);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        HashMap<String, Object> params = new HashMap<>();
        // This entry doubles as the lookup value for onMixSheetDeleteSuccess, which deletes the
        // local row by server id.
        params.put("mixSheetID", mixSheetServerID);
        params.put("key", "YOUR_API_KEY");
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, params, tag);
    }

    /**
     * Deletes only when the row still exists and is flagged as locally deleted; an unflagged row
     * is left as it is.
     */
    private void deleteMixSheetByID(String tag, int mixSheetID) {
        Context context = getApplicationContext();
        MixSheetModel mixSheet = SqliteDataManager.getSharedInstance(context).getMixSheetDataByID(context, mixSheetID);
        if (mixSheet != null && mixSheet.isLocalDeleted == 1) {
            SqliteDataManager.getSharedInstance(context).deleteMixSheetByID(context, mixSheet, true);
            tempLog("OFFLINE_SYNC", " UnSyncMixSheetDelete : Success " + tag);
        }
    }

    //Sync SprayLog Delete

    private int syncSprayLogDelete(Bundle data, String tag) {
        // This holds the value under "sprayLogServerId", the spray log's server id. It is also
        // what gets sent as "sprayLogID".
        int sprayLogServerID = data.getInt("sprayLogServerId");
        int sprayLogID = data.getInt("sprayLogId");
        tempLog("OFFLINE_SYNC", " syncSprayLogDelete : " + sprayLogServerID);
        // A spray log with no server id is removed locally (when flagged) and the task ends
        // without a network call.
        if (sprayLogServerID == 0) {
            deleteSprayLogByID(tag, sprayLogID);
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("sprayLogID", sprayLogServerID);
        params.put("key", "YOUR_API_KEY");
        String requestUrl = data.getString("requestUrl");
        return sendPostRequest(requestUrl, params, tag);
    }

    /**
     * Same guard as deleteMixSheetByID: a row that is gone or no longer flagged is not touched.
     */
    private void deleteSprayLogByID(String tag, int sprayLogID) {
        Context context = getApplicationContext();
        SprayLogModel sprayLog = SqliteDataManager.getSharedInstance(context).getSprayLogByID(context, sprayLogID);
        if (sprayLog != null && sprayLog.isLocalDeleted == 1) {
            int deletedRows = SqliteDataManager.getSharedInstance(context).deleteSprayLogById(context, sprayLogID, true);
            tempLog("OFFLINE_SYNC", deletedRows + " UnSyncSprayLogDelete : Success " + tag);
        }
    }

    //Network Method

    private final String UTF_8 = "UTF-8";

    /**
     * Returns the status the scheduler receives; it starts as RESULT_RESCHEDULE, and only a fully
     * accepted reply changes it.
     */
    private int sendPostRequest(String urlRequest, HashMap<String, Object> params, String tag) {
        HttpURLConnection urlConnection = null;
        boolean isResponseSuccess = false;
        // The default covers every path that does not set it, including a 200 reply whose JSON has
        // no "success" field.
        int status = GcmNetworkManager.RESULT_RESCHEDULE;
        try {

            //Encoding data
            String requestParams = getRequestDataStringFromHashMap(params);
            //Generating post log
            String decodedRequest = getRequestLogString(requestParams);

            LHTLogger.instance().debug("Developer", GCMService.class.getSimpleName(), "sendPostRequest", "PostRequest => ", urlRequest + " => " + decodedRequest, true);

            // The URL from the task extras passes through ServerSetting.apply before a connection
            // is opened.
            URL url = new URL(ServerSetting.apply(urlRequest));
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both the read and the connect timeout are 30000 ms, i.e. 30 seconds each; a timeout
            // throws and ends in the catch, which reschedules.
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000); // milliseconds
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
            // writeBytes writes only the low byte of each char; the body is URL-encoded ASCII.
            writer.writeBytes(requestParams);
            writer.flush();
            writer.close();

            int responseCode = urlConnection.getResponseCode();
            StringBuilder sb = new StringBuilder();
            // Any code other than 200, including other 2xx codes, is treated as a failure and
            // retried.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                // readLine drops line breaks, so a multi-line body is joined into one string
                // before JSON parsing.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                LHTLogger.instance().debug("Developer", GCMService.class.getSimpleName(), "sendPostRequest", tag + " SuccessResponse: => ", sb.toString(), true);
                in.close();

                // A body that is not a JSON object throws here and falls into the catch, giving
                // RESULT_RESCHEDULE.
                JSONObject jsonObject = new JSONObject(sb.toString());
                if (jsonObject.has("success")) {
                    isResponseSuccess = jsonObject.getBoolean("success");
                    if (isResponseSuccess) {
                        // The local database is updated before success is reported; an exception
                        // inside handleResponse also lands in the catch, so the task is retried.
                        handleResponse(tag, params, jsonObject);
                        status = GcmNetworkManager.RESULT_SUCCESS;
                    } else {
                        status = GcmNetworkManager.RESULT_RESCHEDULE;
                    }
                }
            } else {
                LHTLogger.instance().debug("Developer", GCMService.class.getSimpleName(), "sendPostRequest", "FAILResponse: => ", tag, true);
                status = GcmNetworkManager.RESULT_RESCHEDULE;
            }
            // For tags other than the mix sheet add, both map lookups give null and the log shows
            // "null".
            tempLog(GCMService.class.getSimpleName(), urlRequest + " => mixSheet: " + params.get("mixSheet") + " \nproducts: " + params.get("products"));
            return status;

        } catch (Exception e) {
            // Every exception, from encoding, the URL, I/O or JSON, is logged and turned into a
            // retry rather than passed to the scheduler.
            LHTLogger.instance().error("Developer", GCMService.class.getSimpleName(), "sendPostRequest", e.getMessage(), Arrays.toString(e.getStackTrace()), true);
            status = GcmNetworkManager.RESULT_RESCHEDULE;
            return status;
        } finally {
            // Runs on every path, so the connection is released after success, failure and
            // exceptions alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs only after the server replied with success true; it dispatches on the same tag
     * substrings as onRunTask to the matching local update.
     */
    private void handleResponse(String tag, HashMap<String, Object> params, JSONObject jsonObject) {
        if (tag.contains("taskMixingOrderAdd")) {
            onSaveMixingOrderSuccess(params, jsonObject);
        } else if (tag.contains("taskMixSheetDataAdd")) {
            onSaveMixSheetSuccess(params, jsonObject);
        } else if (tag.contains("taskSprayLogAdd")) {
            onSprayLogSuccess(params, jsonObject);
        } else if (tag.contains("taskMixSheetDelete")) {
            onMixSheetDeleteSuccess(params);
        } else if (tag.contains("taskMixDataDelete")) {
            onMixOrderDeleteSuccess(params);
        } else if (tag.contains("taskSprayLogDelete")) {
            onSprayLogDeleteSuccess(params);
        }
    }

    public void onSaveMixingOrderSuccess(HashMap<String, Object> params, JSONObject jsonObject) {
        tempLog("OFFLINE_SYNC", " onSaveMixingOrderSuccess : Start");
        // The whole reply is parsed into a response model, and the request copy is parsed from the
        // JSON string stored under "mixingOrder" in the map.
        ApiSaveMixingOrderResponseModel mixOrderCloudModel = SharedMethod.parseResponseData(jsonObject.toString(), ApiSaveMixingOrderResponseModel.class);
        MixingOrderModel requestMixingOrderModel = SharedMethod.parseResponseData((String) params.get("mixingOrder"), MixingOrderModel.class);
        onSaveMixingOrderResponse(mixOrderCloudModel, requestMixingOrderModel);
        tempLog("OFFLINE_SYNC", " onSaveMixingOrderSuccess : End");
    }

    private void onSaveMixingOrderResponse(ApiSaveMixingOrderResponseModel mixOrderCloudModel, MixingOrderModel localMixOrderModel) {
        // The server's model is saved with the local recipeID so the update hits the existing
        // local row, and isSync 1 marks it as uploaded; the same model is then passed on to update
        // linked sheet and spray log rows.
        if (mixOrderCloudModel.success) {
            mixOrderCloudModel.mixingOrderModel.recipeID = localMixOrderModel.recipeID;
            mixOrderCloudModel.mixingOrderModel.isSync = 1;
            int mixOrderRows = SqliteDataManager.getSharedInstance(getApplicationContext()).updateMixingOrder(getApplicationContext(), mixOrderCloudModel.mixingOrderModel);
            int mixSheetRows = SqliteDataManager.getSharedInstance(getApplicationContext()).updateMixSheetMixOrderServerID(getApplicationContext(), mixOrderCloudModel.mixingOrderModel);
            int sprayLogRows = SqliteDataManager.getSharedInstance(getApplicationContext()).updateSprayLogMixOrderServerID(getApplicationContext(), mixOrderCloudModel.mixingOrderModel);
            tempLog("OFFLINE_SYNC", " onSaveMixingOrderResponse : MixOrder: " + mixOrderRows + "MixSheet: " + mixSheetRows + " SprayLog: " + sprayLogRows);
        }
    }

    //MixSheet Request

    public void onSaveMixSheetSuccess(HashMap<String, Object> params, JSONObject jsonObject) {
        tempLog("OFFLINE_SYNC", " onSaveMixSheetSuccess : Start");
        ApiSaveMixSheetResponseModel mixSheetCloudModel = SharedMethod.parseResponseData(jsonObject.toString(), ApiSaveMixSheetResponseModel.class);

        // success is checked again on the parsed model; if false, nothing local changes, though
        // sendPostRequest has already returned RESULT_SUCCESS.
        if (mixSheetCloudModel.success) {
            String mixSheetRequestData = params.get("mixSheet").toString();
            String productDataList = params.get("products").toString();

            MixSheetModel requestMixSheetModel = SharedMethod.parseResponseData(mixSheetRequestData, MixSheetModel.class);
            // Arrays.asList returns a fixed-size list backed by the array; updateProductServerID
            // only calls set on it, which such a list allows.
            List<ProductData> productDataArrayList = Arrays.asList(new Gson().fromJson(productDataList, ProductData[].class));

            mixSheetCloudModel.mixSheetModel.isSync = 1;
            requestMixSheetModel.isSync = 1;
            onSaveMixSheetResponse(mixSheetCloudModel, requestMixSheetModel, productDataArrayList);
        }
        tempLog("OFFLINE_SYNC", " onSaveMixSheetSuccess : End");
    }

    private void onSaveMixSheetResponse(ApiSaveMixSheetResponseModel mixSheetCloudModel, MixSheetModel requestMixSheetModel, List<ProductData> productDataArrayList) {
        if (mixSheetCloudModel.success) {
            // Product server ids are copied before the sheet's ids are replaced, and the local ids
            // from the request are then put on the server's sheet so the save updates the existing
            // row.
            List<ProductData> products = updateProductServerID(mixSheetCloudModel.mixSheetModel, productDataArrayList);
            mixSheetCloudModel.mixSheetModel.mixSheetID = requestMixSheetModel.mixSheetID;
            mixSheetCloudModel.mixSheetModel.mixingOrderID = requestMixSheetModel.mixingOrderID;
            mixSheetCloudModel.mixSheetModel.sprayLogID = requestMixSheetModel.sprayLogID;
            mixSheetCloudModel.mixSheetModel.isSync = 1;
            saveMixSheetToLocalDatabase(mixSheetCloudModel.mixSheetModel, products);
        }
    }

    /**
     * Copies each server product id onto the request product with the same productID. Example:
     * request [7, 9] and response [9 with serverID 41, 7 with serverID 40] give product 7 serverID
     * 40 and product 9 serverID 41.
     */
    private List<ProductData> updateProductServerID(MixSheetModel serverMixSheetModel, List<ProductData> requestProducts) {
        // With no server sheet, the request products are returned as they are.
        if (serverMixSheetModel == null) {
            return requestProducts;
        }
        List<ProductData> responseProducts = serverMixSheetModel.products;
        int responseSize = responseProducts.size();
        int requestSize = requestProducts.size();
        // If the counts differ, for example 2 sent and 3 returned, no server ids are copied and
        // the list is returned unchanged.
        if (responseSize == requestSize) {
            for (int j = 0; j < requestSize; j++) {
                ProductData requestProductData = requestProducts.get(j);
                for (int i = 0; i < responseSize; i++) {
                    ProductData productData = responseProducts.get(i);
                    if (requestProductData.productID == productData.productID) {
                        requestProductData.serverID = productData.serverID;
                        requestProducts.set(j, requestProductData);
                        break;
                    }
                }
            }
        }
        return requestProducts;
    }

    public void onSprayLogSuccess(HashMap<String, Object> params, JSONObject jsonObject) {
        tempLog("OFFLINE_SYNC", " onSprayLogSuccess : Start");
        ApiSaveSprayLogResponseModel sprayLogResponseModel = SharedMethod.parseResponseData(jsonObject.toString(), ApiSaveSprayLogResponseModel.class);
        // The request model is read back from the JSON string that syncSprayLogAdd stored under
        // SPRAY_LOG_KEY.
        ApiSaveSprayLogRequestModel sprayLogRequestModel = SharedMethod.parseResponseData(params.get(SprayTimer.SPRAY_LOG_KEY).toString(), ApiSaveSprayLogRequestModel.class);
        onSaveSprayLogResponse(params, sprayLogResponseModel, sprayLogRequestModel);
        tempLog("OFFLINE_SYNC", " onSprayLogSuccess : End");
    }

    private void onSaveSprayLogResponse(HashMap<String, Object> params, ApiSaveSprayLogResponseModel sprayLogCloudModel, ApiSaveSprayLogRequestModel sprayLogRequestModel) {
        // Nothing is saved unless the parsed reply also has success true.
        if (sprayLogCloudModel.success) {
            sprayLogRequestModel.isSync = 1;
            saveSprayLogToDatabase(params, sprayLogCloudModel, sprayLogRequestModel);
        }
    }

    private void saveSprayLogToDatabase(HashMap<String, Object> params, ApiSaveSprayLogResponseModel sprayLogCloudResponse, ApiSaveSprayLogRequestModel sprayLogRequestModel) {
        SprayLogModel sprayLogModel = AppUtility.getParsedSprayLogModel(sprayLogCloudResponse.sprayLogModel);
        // The map values are boxed Integers, so each cast unboxes; syncSprayLogAdd always puts all
        // three keys, so a link id of 0 is copied over too.
        if (params.get("mixOrderId") != null) {
            sprayLogModel.mixingOrderID = (int) params.get("mixOrderId");
        }
        if (params.get("mixSheetId") != null) {
            sprayLogModel.mixSheetID = (int) params.get("mixSheetId");
        }
        if (params.get("sprayLogId") != null) {
            sprayLogModel.sprayLogID = (int) params.get("sprayLogId");
        }
        sprayLogModel.isSync = 1;
        saveSprayLogToLocalDatabase(sprayLogModel);
    }

    /**
     * An id of 0 or less inserts a new row and returns the insert result; otherwise the row is
     * updated and -2 is returned, and the caller ignores both.
     */
    private int saveSprayLogToLocalDatabase(SprayLogModel sprayLog) {
        if (sprayLog.sprayLogID <= 0) {
            // Insert SprayLog
            return SqliteDataManager.getSharedInstance(GCMService.this).insertSprayLog(GCMService.this, sprayLog);
        } else {
            // Update SprayLog
            SqliteDataManager.getSharedInstance(GCMService.this).updateSprayLog(GCMService.this, sprayLog);
            return -2;
        }
    }

    private void saveMixSheetToLocalDatabase(MixSheetModel mixSheetModel, List<ProductData> products) {
        // The result is either the new row id or the existing id; it is cast to int, so only ids
        // within int range keep their value.
        long savedMixSheetId = saveMixSheetDataInDatabase(mixSheetModel);
        mixSheetModel.mixSheetID = (int) savedMixSheetId;
        Context context = getApplicationContext();
        // The spray log is linked to this sheet only when the sheet names one (a positive id).
        if (mixSheetModel.sprayLogID > 0) {
            SqliteDataManager.getSharedInstance(context).updateMixSheetIDInSprayLog(context, mixSheetModel, mixSheetModel.sprayLogID);
        }
        // Products are stored under the local sheet id set just above, with the sheet's sync flag.
        SqliteDataManager.getSharedInstance(context).saveMixSheetProducts(context, products, mixSheetModel.mixSheetID, mixSheetModel.isSync);
    }

    private long saveMixSheetDataInDatabase(MixSheetModel mixSheetModel) {
        long lastInsertedId = 0L;
        try {
            // Both the insert and the update pass 0 for isDeleted, so a sheet saved from a server
            // reply is stored as not deleted.
            if (mixSheetModel.mixSheetID <= 0) {
                // Insert MixSheet
                int isDeleted = 0;
                lastInsertedId = SqliteDataManager.getSharedInstance(GCMService.this).insertMixSheet(GCMService.this, mixSheetModel, isDeleted);
            } else {
                // Update MixSheet
                SqliteDataManager.getSharedInstance(GCMService.this).updateMixSheetDataInDatabase(GCMService.this, mixSheetModel, 0);
                lastInsertedId = mixSheetModel.mixSheetID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastInsertedId;
    }

    // Delete Mix Sheet Success

    private void onMixSheetDeleteSuccess(HashMap<String, Object> params) {
        tempLog("OFFLINE_SYNC", " onMixSheetDeleteSuccess : Start");
        // The server id comes from the map built in syncMixSheetDelete; the local row is found by
        // that server id, not by the local id.
        int mixSheetServerID = (int) params.get("mixSheetID");
        SqliteDataManager.getSharedInstance(getApplicationContext()).deleteMixSheetByServerID(getApplicationContext(), mixSheetServerID);
        tempLog("OFFLINE_SYNC", " onMixSheetDeleteSuccess : End");
    }

    // Delete Mix Order Success

    private void onMixOrderDeleteSuccess(HashMap<String, Object> params) {
        // The cast unboxes the Integer that syncMixOrderDataDelete put under "mixingOrderID".
        int mixOrderServerID = (int) params.get("mixingOrderID");
        // The server id is looked up to find the local recipeID. Its spray logs and sheets are
        // then deleted, followed by the order itself (which is only flagged while they exist).
        MixingOrderModel mixOrder = SqliteDataManager.getSharedInstance(getApplicationContext()).getMixingOrderByServerID(getApplicationContext(), mixOrderServerID);
        deleteMixOrderByID(mixOrder.recipeID);

    }

    // Delete Spray Log Success

    private void onSprayLogDeleteSuccess(HashMap<String, Object> params) {
        tempLog("OFFLINE_SYNC", " onSprayLogDeleteSuccess : Start");
        // The server id put in by syncSprayLogDelete selects the local rows to delete by server
        // id.
        int sprayLogServerID = (int) params.get("sprayLogID");
        LHTLogger.instance().debug("Developer", GCMService.class.getSimpleName(), "onSprayLogDeleteSuccess", "Message", " Start SprayLog Deleting", true);
        SqliteDataManager.getSharedInstance(getApplicationContext()).deleteSprayLogByServerId(getApplicationContext(), sprayLogServerID);
        LHTLogger.instance().debug("Developer", GCMService.class.getSimpleName(), "onSprayLogDeleteSuccess", "Message", " Stop SprayLog Deleting", true);
        tempLog("OFFLINE_SYNC", " onSprayLogDeleteSuccess : End");
    }

    // Prepare Parameters

    private String getRequestDataStringFromHashMap(HashMap<String, Object> data) throws Exception {
        if (data == null)
            return "";

        // The map passed in is modified, so this entry is still in it when handleResponse receives
        // the same map.
        data.put("key", "YOUR_API_KEY");
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // HashMap gives no fixed order, so the order of the fields in the body can vary from run
        // to run. Values are URL-encoded as UTF-8. A null value throws here, and sendPostRequest
        // then reschedules the task.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(key);
            result.append("=");
            // Each value is turned into a string with toString and then encoded. Example: the JSON
            // {"a":1} becomes %7B%22a%22%3A1%7D, and an int such as 12 becomes 12.
            result.append(URLEncoder.encode(value.toString(), UTF_8));
        }
        return result.toString();
    }

    // Decode the request string for logging

    private String getRequestLogString(String encodedRequest) {
        // The result is used only for the debug log; the encoded string that is posted is not
        // changed.
        String decodedRequest;
        try {
            // URLDecoder throws on a malformed percent sequence; the fallback then restores only
            // the escapes listed below and leaves every other %XX as it is.
            decodedRequest = URLDecoder.decode(encodedRequest, UTF_8);
        } catch (Exception e) {
            decodedRequest = encodedRequest.replace("%22", "\"");
            decodedRequest = decodedRequest.replace("%20", " ");
            decodedRequest = decodedRequest.replace("%2B", "+");
            decodedRequest = decodedRequest.replace("%7B", "{");
            decodedRequest = decodedRequest.replace("%7D", "}");
            decodedRequest = decodedRequest.replace("%5B", "[");
            decodedRequest = decodedRequest.replace("%5D", "]");
            decodedRequest = decodedRequest.replace("%3A", ":");
            decodedRequest = decodedRequest.replace("%2C", ",");
            decodedRequest = decodedRequest.replace("%7C", "|");
        }
        return decodedRequest;
    }

    /**
     * Writes at error level with android.util.Log, whatever the message is.
     */
    private void tempLog(String from, String msg) {
        /* for logging in android studio*/
        Log.e(from, msg);
    }
}
