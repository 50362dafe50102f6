/*
 * Lists the locally stored spray logs in date sections and lets the user delete them.
 * getListViewData reads every log through SqliteDataManager and builds one HashMap row per log,
 * holding display strings and the model itself. createViewFromSavedList wraps those rows in a new
 * ListViewAdapter, and reloadListView then switches the add, delete and done controls between
 * empty, normal and delete modes. Both run on resume, on view creation and when the EventBus event
 * "mixSheetProductInDatabase" arrives. A delete flags the log in the database and removes its row
 * at once, then either posts the delete to the web service or schedules a persisted
 * GcmNetworkManager task to retry it.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiResponseBaseModel;
import com.ralsavik.precisionlabs.mixtank.model.EventModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.precisionlabs.mixtank.utility.SharedPreferenceHelper;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xml.sax.XMLReader;

public class MySprayLogsFragment extends Fragment implements AdapterView.OnItemClickListener, Html.TagHandler {
    RelativeLayout mySprayLogsLayout;
    /**
     * Filled in onCreateView and read in onViewCreated to colour the root layout.
     */
    GetBackgroundColorsModel theme;
    /**
     * These two keys name the POST parameters, and the callbacks read them back from
     * RequestData.postData, so the request and the callbacks must use the same keys.
     */
    private final String SPRAY_LOG_SERVER_ID = "sprayLogID";
    private final String SPRAY_LOG_ID = "sprayLogLocalID";
    /**
     * Keys of each row map; createViewFromSavedList pairs them in order with the row view ids.
     */
    private final String LOCATION_NAME = "spray_log_name";
    private final String DURATION = "duration";
    private final String RECIPE_NAME = "recipe_name";
    private final String TIME = "time";
    private final String INTERVAL = "interval";
    /**
     * Set by callToDeleteSprayLog and passed on by onDeleteSprayLogSuccess; each new delete
     * request overwrites both values.
     */
    private int deletePosition;
    private SprayLogModel sprayLogModel;
    private ProgressDialog progressDialog;
    CompanyDetails companyDetails;
    Gson gson = new Gson();

    /**
     * Rebuilds the adapter from the database and resets to normal mode, so logs added or changed
     * elsewhere appear when the fragment comes back. onHiddenChanged also calls this method
     * directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.createViewFromSavedList();
        this.reloadListView(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            SharedMethod.showAlert(MySprayLogsFragment.this.getActivity(), this.getString(R.string.twitter_post_message), null, 0);
        }
    }

    public MySprayLogsFragment() {
    }

    /**
     * The theme and company details are read here, before inflation, because onViewCreated uses
     * both as soon as the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //get background theme color from gson string
        String colors = SharedPreferenceHelper.getSharedPreferenceString(getActivity(), "colors", "");
        // An empty or missing "colors" preference parses to null, and onViewCreated then
        // dereferences theme.
        theme = gson.fromJson(colors, GetBackgroundColorsModel.class);
        companyDetails = AppUtility.getCompanyDetails(getActivity());
        return inflater.inflate(R.layout.my_spray_log_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired first because setListenerForViews disables the delete button, and
        // reloadListView then sets the final mode. callGetAllMixSheetAPI runs last, and the list
        // is rebuilt again if the "mixSheetProductInDatabase" event later arrives.
        this.setListenerForViews();
        this.createViewFromSavedList();
        this.reloadListView(false);
        this.callGetAllMixSheetAPI();

        // The logo is fetched only for a non-empty logo path, which is appended to the company's
        // administrator base address.
        if (companyDetails.getLogo() != null && companyDetails.getLogo().length() > 0) {
            String url = "https://prod.sprayapp.example/administrator/"+companyDetails.getLogo();
            ImageView imageView = (ImageView) view.findViewById(R.id.precision_logo);
            SharedMethod.getImageAndSetOnView(getActivity(), url, null, imageView, ImageManager.ImageSetType.Src);
        }
        mySprayLogsLayout = (RelativeLayout) view.findViewById(R.id.saved_mixes_base_layout);
        mySprayLogsLayout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
    }

    private void callGetAllMixSheetAPI() {
        // Returns early when the fragment is detached; otherwise it assumes the host activity is a
        // SlideMenuActivity, and the cast fails for any other host.
        SlideMenuActivity activity = ((SlideMenuActivity) getActivity());
        if (activity == null) return;
        activity.callToGetAllMixSheetData(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration on attach is paired with unregistration in onDetach, so events can arrive
        // while the view does not exist yet. The view-touching methods therefore return early when
        // getView() is null.
        this.registerEvent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.unRegisterEvent();
    }

    private void registerEvent() {
        EventBus.getDefault().register(this);
    }

    private void unRegisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(EventModel eventModel) {
        if (eventModel == null) return;

        // This is the only notification handled; it rebuilds the list from the database and
        // returns to normal mode.
        if (eventModel.notificationName.equals("mixSheetProductInDatabase")) {
            this.setDataToViewOnEventResponse();
        }
    }

    private void setDataToViewOnEventResponse() {
        this.createViewFromSavedList();
        this.reloadListView(false);
    }

    private void setListenerForViews() {
        if (this.getView() == null) return;

        Button button = (Button) this.getView().findViewById(R.id.spray_logs_add_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MySprayLogsFragment.this.onAddClick(v);
            }
        });

        button = (Button) this.getView().findViewById(R.id.spray_logs_delete_button);
        // The delete button starts disabled and is enabled only when reloadListView finds data and
        // chooses normal mode.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MySprayLogsFragment.this.onDeleteClick(v);
            }
        });

        button = (Button) this.getView().findViewById(R.id.list_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SlideMenuActivity) MySprayLogsFragment.this.getActivity()).openDrawer();
            }
        });

        Roboto robotoTv = (Roboto) this.getView().findViewById(R.id.done_textview_spray_logs);
        robotoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MySprayLogsFragment.this.onDoneButtonClicked(v);
            }
        });
    }

    public void onDoneButtonClicked(View v) {
        this.reloadListView(false);
    }

    /**
     * With no rows there is nothing to delete, so add stays usable, delete is disabled and done is
     * hidden.
     */
    private void setViewsForEmptyList() {
        if (this.getView() == null) return;

        Button addButton = (Button) this.getView().findViewById(R.id.spray_logs_add_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setEnabled(true);

        Button deleteButton = (Button) this.getView().findViewById(R.id.spray_logs_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);

        Roboto robotoTv = (Roboto) this.getView().findViewById(R.id.done_textview_spray_logs);
        robotoTv.setVisibility(View.INVISIBLE);
    }

    private void setViewsInNormalMode() {
        if (this.getView() == null) return;

        Button addButton = (Button) this.getView().findViewById(R.id.spray_logs_add_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setEnabled(true);

        Button deleteButton = (Button) this.getView().findViewById(R.id.spray_logs_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(true);

        Roboto robotoTv = (Roboto) this.getView().findViewById(R.id.done_textview_spray_logs);
        robotoTv.setVisibility(View.INVISIBLE);
    }

    /**
     * The flag controls the per-row delete buttons, and the row count then decides the mode. An
     * empty list always ends in empty mode, even when the flag is true, such as after deleting the
     * last row.
     */
    public void reloadListView(boolean displayDeleteButton) {
        if (this.getView() == null) return;

        LHTListView listView = (LHTListView) this.getView().findViewById(R.id.my_spray_log_listview);
        ListViewAdapter listViewAdapter = (ListViewAdapter) listView.getAdapter();
        ArrayList<HashMap<String, Object>> data = listViewAdapter.getDataSource().getData();
        listViewAdapter.isButtonVisible = displayDeleteButton;
        listView.reloadListView();
        if (data == null || data.size() == 0) {
            setViewsForEmptyList();
        } else if (displayDeleteButton) {
            setViewsInDeleteMode();
        } else {
            setViewsInNormalMode();
        }
    }

    public void onAddClick(View v) {
        ((SlideMenuActivity) this.getActivity()).selectItem(2);
    }

    public void onDeleteClick(View v) {

        // Enters delete mode, which shows per-row delete buttons and the done label; the done
        // label returns to normal mode through reloadListView(false).
        this.setViewsInDeleteMode();
    }

    public void onItemClick(View v) {
    }

    private void setViewsInDeleteMode() {
        if (this.getView() == null) return;

        Button deleteButton = (Button) this.getView().findViewById(R.id.spray_logs_delete_button);
        deleteButton.setVisibility(View.INVISIBLE);

        Button addButton = (Button) this.getView().findViewById(R.id.spray_logs_add_button);
        addButton.setVisibility(View.INVISIBLE);

        Roboto robotoTv = (Roboto) this.getView().findViewById(R.id.done_textview_spray_logs);
        robotoTv.setVisibility(View.VISIBLE);

        LHTListView listView = (LHTListView) this.getView().findViewById(R.id.my_spray_log_listview);
        ListViewAdapter listViewAdapter = (ListViewAdapter) listView.getAdapter();
        // Delete mode sets the row-button flag and reloads by itself, so onDeleteClick does not
        // need to go through reloadListView.
        listViewAdapter.isButtonVisible = true;
        listView.reloadListView();
    }

    /**
     * Every call replaces the adapter with a new one, which discards any delete-mode state.
     * Callers therefore follow it with reloadListView to set the mode again. The database is
     * queried before the view check, so the query runs even when there is no view.
     */
    public void createViewFromSavedList() {

        ArrayList<HashMap<String, Object>> dataSource = this.getListViewData();

        if (this.getView() == null) return;
        if (dataSource == null) return;

        // toIDs and fromKeys are parallel arrays: the key at each index fills the view with the id
        // at the same index, and "header" fills the section header layout. Their order and length
        // must stay aligned.
        int[] toIDs = new int[]{R.id.my_spray_log_header_layout ,R.id.my_spray_log_location_name,
                R.id.my_spray_log_spray_duration, R.id.my_spray_log_mixing_order_name,
                R.id.my_spray_log_spray_times, R.id.my_spray_log_spray_intervals};

        String[] fromKeys = new String[]{"header", LOCATION_NAME, DURATION, RECIPE_NAME, TIME, INTERVAL};

        LHTListView listView = (LHTListView) this.getView().findViewById(R.id.my_spray_log_listview);
        View emptyView = this.getView().findViewById(R.id.no_spray_logs_empty_list_view);
        // The empty view is shown when the list has no rows.
        listView.setEmptyView(emptyView);
        ListViewDataSource listViewDataSource = new ListViewDataSource();
        listViewDataSource.setFromKeys(fromKeys);
        listViewDataSource.setToIDs(toIDs);
        listViewDataSource.setData(dataSource);
        listViewDataSource.setItemLayoutID(R.layout.my_spray_log_row);
        listViewDataSource.setSectionHeaderLayoutID(R.layout.my_spray_log_row_section_header);

        ListViewAdapter listViewAdapter = new ListViewAdapter(this.getActivity(), listViewDataSource);
        // The per-row delete button is looked up by resource name and given to the adapter, which
        // shows it only while isButtonVisible is true.
        listViewAdapter.buttonId = Utility.getIdByName("my_spray_log_delete_item_button", this
                .getActivity());
        listViewAdapter.isButtonVisible = false;

        // Item clicks reach onItemClick(AdapterView, View, int, long), which opens the log's
        // details.
        listView.setOnItemClickListener(this);

        // Setting listViewAdapter to listview
        listView.setListViewAdapter(listViewAdapter);
    }

    /**
     * Never returns null; a null result from the database gives an empty list. Logs are walked
     * from the last element to the first, so rows appear in reverse of the order the database
     * returns them.
     */
    private ArrayList<HashMap<String, Object>> getListViewData() {

        ArrayList<HashMap<String, Object>> sprayLogList = new ArrayList<HashMap<String, Object>>();

        SqliteDataManager databaseManager = SqliteDataManager.getSharedInstance(this.getActivity());
        ArrayList<SprayLogModel> sprayLogArray = databaseManager.getAllSprayLogs(this.getActivity());
        if (sprayLogArray == null) return sprayLogList;

        Calendar lastSectionDate = null;
        // A row gets a "header" entry when it is the first row or when its day, month or year
        // differs from the last section date. For logs dated day A, day A, day B in walk order,
        // rows 0 and 2 get headers and row 1 falls under row 0's section.
        for (int i = sprayLogArray.size() - 1; i >= 0; i--) {
            SprayLogModel sprayLogModel = sprayLogArray.get(i);
            if (sprayLogModel == null) continue;

            HashMap<String, Object> sprayLogsHash = new HashMap<String, Object>();

            //Create Calendar object for current log object
            Calendar currentDate = Calendar.getInstance(Locale.ENGLISH);
            // A log without a date keeps the calendar at the current time, so later comparisons
            // and the computed stop time use now.
            if (currentDate != null && sprayLogModel.dateObject != null) {
                currentDate.setTime(sprayLogModel.dateObject);
            }

            //Check if a previous section date exists then compare with it
            if (lastSectionDate != null) {
                //Check if current log date is different from previous one
                if (currentDate != null && (currentDate.get(Calendar.DAY_OF_MONTH) != lastSectionDate
                        .get(Calendar.DAY_OF_MONTH) || currentDate.get(Calendar.MONTH) != lastSectionDate
                        .get(Calendar.MONTH) || currentDate.get(Calendar.YEAR) != lastSectionDate
                        .get(Calendar.YEAR))) {

                    //Set header field with current date
                    String header = Utility.convertDateObjectInFormat(sprayLogModel.dateObject, "MMM dd, yyyy")
                            .toUpperCase(Locale.US);
                    sprayLogsHash.put("header", header);
                    // The section date moves to this log's day, and a missing date counts as
                    // today, so the following rows are compared against the newest header.
                    lastSectionDate.setTime(sprayLogModel.dateObject != null ? sprayLogModel.dateObject : new Date());
                }

            } else {
                //Set header field with current date
                String header = Utility.convertDateObjectInFormat(sprayLogModel.dateObject, "MMM dd, yyyy")
                        .toUpperCase(Locale.US);
                sprayLogsHash.put("header", header);

                //Create section date object and set date
                lastSectionDate = Calendar.getInstance(Locale.ENGLISH);
                lastSectionDate.setTime(sprayLogModel.dateObject != null ? sprayLogModel.dateObject : new Date());
            }

            sprayLogsHash.put(LOCATION_NAME, sprayLogModel.locationName);
            // The duration in seconds is formatted as HH:MM:SS and wrapped in parentheses.
            sprayLogsHash.put(DURATION, "(" + Utility.convertSecondsIntoHH_MM_SS(sprayLogModel.duration) + ")");

            // Getting recipe name
            String recipeName = this.getRecipeName(sprayLogModel.mixingOrderID);
            sprayLogsHash.put(RECIPE_NAME, recipeName);

            // Fill in missing start/stop times from the log date and duration
            if (currentDate != null && (sprayLogModel.startTimeObject == null || sprayLogModel.stopTimeObject == null)) {
                sprayLogModel.startTimeObject = sprayLogModel.dateObject;
                // The stop time is the log date plus the duration, with the duration truncated to
                // int. For example, a duration of 90 gives a stop time 1 min 30 s after the start.
                // The model itself is changed, so the filled-in times stay on the object stored in
                // the row.
                currentDate.add(Calendar.SECOND, (int) sprayLogModel.duration);
                sprayLogModel.stopTimeObject = currentDate.getTime();
            }

            // Both times use a 12-hour clock with seconds and an AM/PM marker.
            String time = Utility.convertDateObjectInFormat(sprayLogModel.startTimeObject, "hh:mm:ss a") + " - " +
                    Utility.convertDateObjectInFormat(sprayLogModel.stopTimeObject, "hh:mm:ss a");
            sprayLogsHash.put(TIME, time);

            //Add SprayLogModel object for later addressing
            sprayLogsHash.put("SprayLogModel", sprayLogModel);

            String interval = "(" + sprayLogModel.sprayInterval + " " + this.getString(R.string.my_spray_logs_interval) + ")";
            // The singular label is used below 2, which includes 0, and the plural label from 2
            // up. For example, 1 gives the interval string and 3 gives the intervals string.
            if (sprayLogModel.sprayInterval >= 2) {
                interval = "(" + sprayLogModel.sprayInterval + " " + this.getString(R.string.my_spray_logs_intervals) + ")";
            }
            sprayLogsHash.put(INTERVAL, interval);
            sprayLogList.add(sprayLogsHash);
        }

        return sprayLogList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        @SuppressWarnings("unchecked")
        HashMap<String, Object> sprayLogRow = (HashMap<String, Object>) parent.getAdapter().getItem(
                position);

        Intent intent = new Intent(this.getActivity(), SprayLogDetails.class);
        SprayLogModel sprayLogModel = (SprayLogModel) sprayLogRow.get("SprayLogModel");
        // Passes both the local and server ids of the log and of its mix sheet, plus the calling
        // screen's name, to SprayLogDetails.
        intent.putExtra("sprayLogID", sprayLogModel.sprayLogID);
        intent.putExtra("sprayLogServerIdForIntent", sprayLogModel.serverID);
        intent.putExtra("mixSheetID", sprayLogModel.mixSheetID);
        intent.putExtra("mixSheetServerIdForIntent", sprayLogModel.mixSheetServerID);
        intent.putExtra("activityName", "MySprayLogsFragment");
        this.startActivity(intent);
    }

    public void onDeleteSprayLogListItemButtonClick(View v) {
        if (this.getView() == null) return;

        // The clicked button must be a direct child of the row's RelativeLayout, because the row
        // position is found from that parent.
        RelativeLayout parentRelativeLayout = (RelativeLayout) v.getParent();
        LHTListView listView = (LHTListView) this.getView().findViewById(R.id.my_spray_log_listview);
        int deleteButtonIndex = listView.getPositionForView(parentRelativeLayout);

        @SuppressWarnings("unchecked")
        HashMap<String, Object> sprayLogObject = (HashMap<String, Object>) listView.getAdapter().getItem(
                deleteButtonIndex);
        SprayLogModel sprayLogModel = (SprayLogModel) sprayLogObject.get("SprayLogModel");

        SqliteDataManager databaseManager = SqliteDataManager.getSharedInstance(this.getActivity());
        // The log is flagged in the database and its row removed before any network call, so the
        // UI updates at once whatever the outcome of the request.
        databaseManager.setLocalDeleteFlagForSprayLog(this.getActivity(), sprayLogModel, 0);
        this.deleteRowForIndex(sprayLogModel, deleteButtonIndex);

        // When there is no connection or the log's server id is 0, the deletion is handed to a
        // background task instead of being sent now.
        if (!AppUtility.isInternetAvailable(getContext()) || sprayLogModel.serverID == 0) {
            this.scheduleDeleteSprayLogTask(sprayLogModel.sprayLogID, sprayLogModel.serverID);
            return;
        }

        //Delete Spray Log from API
        this.callToDeleteSprayLog(sprayLogModel, deleteButtonIndex);
    }

    private void toggleLoader(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(this.getString(R.string.deleting_data_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void callToDeleteSprayLog(SprayLogModel sprayLogModel, int index) {
        this.sprayLogModel = sprayLogModel;
        deletePosition = index;

        // The callbacks are passed as method name strings, so they must match the public methods
        // onDeleteSprayLogSuccess and onDeleteSprayLogFailure below.
        HashMap<String, Object> postHash = getRequestParameters(sprayLogModel.sprayLogID, sprayLogModel.serverID);

        //Call actual method to initiate deletion of spray log on API
        SharedMethod.makeCallToWebService(getContext(), this, "onDeleteSprayLogSuccess",
                "onDeleteSprayLogFailure", postHash, RequestData.RequestType.REQUEST_TYPE_POST,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "deleteSprayLog.php", true);
    }

    private HashMap<String, Object> getRequestParameters(int localID, int serverID) {
        HashMap<String, Object> postHash = new HashMap<String, Object>();
        // The ids are stored boxed as Integer, which the callbacks cast back when they read them.
        postHash.put(SPRAY_LOG_ID, localID);
        postHash.put(SPRAY_LOG_SERVER_ID, serverID);
        return postHash;
    }

    public void onDeleteSprayLogSuccess(RequestData requestData) {

        String jsonResponseString = requestData.responseData.toString();
        LHTLogger.instance().debug("Alex", "MySprayLogsFragment", "onDeleteSprayLogSuccess", "Message: ",
                jsonResponseString, true);
        ApiResponseBaseModel responseBaseModel = (ApiResponseBaseModel) SharedMethod.parseResponseData(jsonResponseString,
                ApiResponseBaseModel.class);

        HashMap<String, Object> postedData = requestData.postData;
        // The ids come from the posted data, not from the fields, so they belong to the request
        // that produced this response.
        int sprayLogServerID = (Integer) postedData.get(SPRAY_LOG_SERVER_ID);
        int sprayLogLocalID = (Integer) postedData.get(SPRAY_LOG_ID);

        this.onDeleteSprayLogResponse(responseBaseModel, sprayLogModel, deletePosition, sprayLogLocalID,
                sprayLogServerID);
    }

    public void onDeleteSprayLogFailure(RequestData requestData) {

        int responseCode = requestData.responseCode;
        String jsonResponseString = requestData.error;
        LHTLogger.instance().debug("Alex", "MySprayLogsFragment", "onDeleteSprayLogFailure", "ResponseCode: ",
                responseCode, true);

        Log.d("RESPONSE_FAIL", "MySprayLogsFragment - onDeleteSprayLogSuccess: FAIL");

        HashMap<String, Object> postedData = requestData.postData;
        int sprayLogServerID = (Integer) postedData.get(SPRAY_LOG_SERVER_ID);
        int sprayLogLocalID = (Integer) postedData.get(SPRAY_LOG_ID);

        // A failed request leads to the same scheduled background delete as being offline; the
        // response code is only logged.
        scheduleDeleteSprayLogTask(sprayLogLocalID, sprayLogServerID);
    }

    private void onDeleteSprayLogResponse(ApiResponseBaseModel responseBaseModel, SprayLogModel sprayLogModel, int position, int localID, int serverID) {

        // On success the row is removed for good, by server id. On failure the server message is
        // shown as a toast and the delete is scheduled to retry later.
        if (responseBaseModel.success) {
            LHTLogger.instance().debug("Alex", "MySprayLogsFragment", "onDeleteSprayLogResponse",
                    "SprayLogID: " + serverID, " Start SprayLog Deleting", true);
            SqliteDataManager databaseManager = SqliteDataManager.getSharedInstance(this.getActivity());
            databaseManager.deleteSprayLogByServerId(this.getActivity(), serverID);
            LHTLogger.instance().debug("Alex", "MySprayLogsFragment", "onDeleteSprayLogResponse",
                    "SprayLogID: " + serverID, " Stop SprayLog Deleting", true);
        } else {
            LHTLogger.instance().debug("Alex", "MySprayLogsFragment", "onDeleteSprayLogResponse", "Message",
                    " FAIL", true);
            Log.d("RESPONSE_FAIL", "MySprayLogsFragment - onDeleteSprayLogResponse: FAIL");
            AppUtility.showErrorToastAtBottom(this.getActivity(), responseBaseModel.message);
            scheduleDeleteSprayLogTask(localID, serverID);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A fragment that is hidden and shown again through a transaction does not get
            // onResume, so it is called here to rebuild the list and the mix sheet data is
            // requested again.
            this.onResume();
            callGetAllMixSheetAPI();
        }
    }

    private String getRecipeName(int mixingOrderID) {

        // One database lookup runs per row while the list is being built.
        SqliteDataManager databaseManager = SqliteDataManager.getSharedInstance(this.getActivity());
        return databaseManager.getMixRecipeNameWithId(this.getActivity(), mixingOrderID);
    }

    private void deleteRowForIndex(SprayLogModel sprayLogModel, int index) {
        if (this.getView() == null) return;

        LHTListView listView = (LHTListView) this.getView().findViewById(R.id.my_spray_log_listview);
        ListViewAdapter listViewAdapter = listView.getListViewAdapter();

        // Manage section header placement
        this.manageSectionHeader(listViewAdapter, index);

        // Removing spray log from array list
        ArrayList<HashMap<String, Object>> listViewDataSource = listViewAdapter.getDataSource().getData();
        // The header is moved first, because manageSectionHeader reads the row at this index and
        // the next one, and the removal shifts the later rows down. The reload then keeps delete
        // mode, or switches to empty mode if this was the last row.
        listViewDataSource.remove(index);

        // reload listview
        this.reloadListView(true);
    }

    /**
     * Schedules a task to delete log
     */
    private void scheduleDeleteSprayLogTask(int localID, int serverID) {
        /* Schedule Delete SprayLog Task with GCMNetworkManager */
        Bundle taskExtras = new Bundle();
        taskExtras.putInt("sprayLogId", localID);
        taskExtras.putInt("sprayLogServerId", serverID);
        taskExtras.putString("requestUrl", "https://prod.sprayapp.example/webservices/deleteSprayLog.php");

        // The tag includes the local id, so each log has its own task, and setUpdateCurrent(false)
        // leaves an already pending task with that tag in place. The task runs within 0 to 5
        // seconds once a network is connected and persists across reboots; GCMService receives the
        // ids and request URL as extras.
        OneoffTask oneoffTask = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0, 5L)
                .setTag("taskSprayLogDelete" + localID)
                .setUpdateCurrent(false)
                .setExtras(taskExtras)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();
        GcmNetworkManager.getInstance(getActivity()).schedule(oneoffTask);
    }

    private void manageSectionHeader(ListViewAdapter listViewAdapter, int deleteIndex) {
        // Create a mutable string object
        StringBuilder oldSectionHeader = new StringBuilder();

        // Nothing to move if the deleted item carries no section header
        if (!listViewAdapter.getDataSource().getData().get(deleteIndex).containsKey("header")) {
            // When the deleted row carries a header and the next row has none, the header moves to
            // the next row, so that day keeps its label. For example, deleting row 0 with header X
            // copies X to row 1. If there is no next row, or the next row has its own header, the
            // header goes away with the deleted row.
            return;
        }

        // Initialize Section Header string object with deletion log item object
        oldSectionHeader.append(listViewAdapter.getDataSource().getData().get(deleteIndex).get("header"));

        // Check if next cell exists in listview on position of next log item object
        int sizeOfListData = listViewAdapter.getDataSource().getData().size();
        int nextPosition = deleteIndex + 1;
        if (sizeOfListData > nextPosition && !listViewAdapter.getDataSource().getData().get(nextPosition).containsKey("header")) {
            // Update next log item object
            listViewAdapter.getDataSource().getData().get(nextPosition).put("header", oldSectionHeader.toString());
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        // Implements Html.TagHandler by handing each custom tag to SharedMethod.handleTag along
        // with the activity.
        SharedMethod.handleTag(getActivity(), opening, tag, editable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A Flurry session starts in onStart and ends in onStop, so each period in which the
        // fragment is visible counts as one session.
        FlurryAgent.onStartSession(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }
}
