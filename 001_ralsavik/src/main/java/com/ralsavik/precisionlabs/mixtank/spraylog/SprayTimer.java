/*
 * Runs a stopwatch screen that records spray intervals for one spray log, then saves the log
 * locally and sends it to a web service. Each start puts a row at the top of a layout and an entry
 * at the front of a list, so row i and entry i describe the same interval; stop and delete change
 * both together and update the log's totals. The log model is a parcelable extra on the activity's
 * own intent, read and written back on each change. On pause, the timer, intervals and model are
 * stored on the application object, and onCreate rebuilds the screen from them.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogRequestModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogResponseModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse.WEATHER_API;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.stopwatchcontrol.LHTStopWatch;
import com.ralsavik.textview.LHTTextView;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SprayTimer extends Activity {

    /**
     * Start time of the newest interval. stopButtonClicked adds the elapsed seconds to it to get
     * the stop time. It is set either by a start or by the reload of saved intervals.
     */
    private Date lastStartTime;
    /**
     * Decides what the alert's "yes" does: finish straight away (back key) or go through
     * launchSavedMixingOrderActivity (cancel button).
     */
    private boolean isBackKeyPressed;
    /**
     * Set while the cancel alert is open so repeated cancel taps cannot stack dialogs; both alert
     * buttons clear it again.
     */
    private boolean buttonPressed;
    LHTTextView headerText;
    RelativeLayout rel_header,base_layout;
    GetBackgroundColorsModel theme;
    /**
     * Created lazily by toggleLoader and reused afterwards, so only one loading dialog exists per
     * screen.
     */
    private ProgressDialog progressDialog;

    /**
     * Name of the POST parameter that carries the JSON spray log. Both save callbacks read the
     * same key back from the posted data to rebuild the request model.
     */
    public static String SPRAY_LOG_KEY = "sprayLog";


    /**
     * Newest interval first. Index i matches child i of the start/stop layout, and
     * deleteThisInterval relies on that match. After onCreate it is the same list object the
     * application holds, until addSprayIntervalDataInList has to create a new one.
     */
    private ArrayList<SprayTimerIntervalData> sprayTimerIntervalDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spray_timer);
        theme= AppUtility.getthemeColor(this);
        final MixTankApplication applicationObject = (MixTankApplication) getApplication();
        rel_header = (RelativeLayout)findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        // Header colours come from the stored theme, which holds colour strings that
        // Color.parseColor must accept.
        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));

        headerText.setText(getSprayLogFromIntent(getIntent()).locationName);

        // Rows are rebuilt from the saved application list before the field points at it. That
        // list is null on a first visit, and then nothing is drawn.
        reloadPreviouslyCreatedIntervals(applicationObject.intervals);
        sprayTimerIntervalDataList = applicationObject.intervals;
        setTodaysDate(getSprayLogFromIntent(getIntent()).dateObject);

        // If the timer was running when the screen was left, it restarts from the longest recorded
        // duration. Otherwise the chronometer only shows that duration: a base of now minus 90000
        // ms displays 01:30.
        long greatestTimerDuration = applicationObject.getGreatestTimerDuration();

        //starting timer if had been started
        if (applicationObject.isTimerRunning){
            startTimer(greatestTimerDuration);
        }else {
            Chronometer stopWatchChronometer = (Chronometer) findViewById(R.id.stop_watch_chronometer);
            stopWatchChronometer.setBase(SystemClock.elapsedRealtime() - greatestTimerDuration);
        }
        // Cleared again in onDestroy, so the flag is true only while this screen exists.
        applicationObject.isOnSprayTimer = true;
    }

    /**
     * Walks the list from the oldest entry (last index) to the newest, because each new row is
     * inserted at the top. For a list [C, B, A], rows A then B are added and each gets its stop
     * time; C is added last and stays on top. C gets no stop time here; lastStartTime is set from
     * it instead, so the next stop is measured from C.
     */
    private void reloadPreviouslyCreatedIntervals(ArrayList<SprayTimerIntervalData> sprayTimerIntervalDataList) {
        if (sprayTimerIntervalDataList == null) {
            return;
        }

        for (int index = sprayTimerIntervalDataList.size() - 1; index >= 0; index--) {
            addNewRowForSprayTimeWithStartTime(sprayTimerIntervalDataList.get(index).startTime);

            if (index != 0) {
                updateStopTimeOnSprayTime(sprayTimerIntervalDataList.get(index).stopTime);
            } else {
                lastStartTime = sprayTimerIntervalDataList.get(index).startTime;
            }

        }


    }

    @Override
    protected void onDestroy() {
        final MixTankApplication applicationObject = (MixTankApplication) getApplication();
        applicationObject.isOnSprayTimer = false;
        // Runs after the flag is cleared, so the stored timer state does not outlive the screen.
        applicationObject.resetVariables();
        super.onDestroy();
    }

    /**
     * Fills the log's weather fields from the response JSON. Temperature gets the Fahrenheit
     * suffix and wind speed gets " kmph". Condition and wind direction are text looked up in
     * SQLite. The condition lookup is skipped when the icon code reads as the text "null". The
     * changed model is then stored back on the intent.
     */
    public void onWeatherAPIResponse(RequestData requestData) {
        if (requestData.responseData == null) {
            return;
        }

        JSONObject jsonObject = (JSONObject) requestData.responseData;
        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());
        sprayLogModel.temperature = Utility.getStringFromJSONObjectAtKey(jsonObject, WEATHER_API.temperature.getTag()) + getString(R.string.fahrenheit);
        sprayLogModel.windSpeed = Utility.getStringFromJSONObjectAtKey(jsonObject, WEATHER_API.windSpeedAvg.getTag()) + " kmph";

        String weatherCode = Utility.getStringFromJSONObjectAtKey(jsonObject, WEATHER_API.iconCode.getTag());

        if (!weatherCode.equals("null")) {
            sprayLogModel.condition = getWeatherConditionForCode(weatherCode);
        }

        sprayLogModel.windDirection = getWindDirectionForValue(Utility.getStringFromJSONObjectAtKey(jsonObject, WEATHER_API.windDirection.getTag()));

        setSprayLogObjectToIntent(sprayLogModel);
    }

    public void onDataStorage(RequestData requestData) {
        if (requestData.responseData == null) {
            return;
        }

        JSONObject jsonObject = (JSONObject) requestData.responseData;
    }

    public void onWeatherAPIAccessTokenResponse(RequestData requestData) {

    }

    private String getWeatherConditionForCode(String weatherCode) {
        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        return sqliteDataManager.getWeatherConditionForCode(this, weatherCode);
    }

    private String getWindDirectionForValue(String windDirection) {
        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        return sqliteDataManager.getWindDirectionStringForDirectionValue(this, windDirection);

    }

    /**
     * Builds weather query parameters. Location is the two rounded coordinates joined by a comma:
     * 41.9 and -87.6 give "41.9,-87.6". The other keys take fixed values from WEATHER_API.
     */
    private HashMap<String, Object> getHashMapForWebServiceCall(String accessToken) {
        HashMap<String, Object> getParameters = new HashMap<String, Object>();
        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());
        double latitude = Utility.roundToOneDecimalPlace(sprayLogModel.latitude);
        double longitude = Utility.roundToOneDecimalPlace(sprayLogModel.longitude);
        getParameters.put(WEATHER_API.location.getTag(), latitude + "," + longitude);
        getParameters.put(WEATHER_API.locationtype.getTag(), WEATHER_API.latitudelongitude.getTag());
        getParameters.put(WEATHER_API.units.getTag(), WEATHER_API.english.getTag());
        getParameters.put(WEATHER_API.cultureinfo.getTag(), WEATHER_API.en_en.getTag());
        getParameters.put(WEATHER_API.verbose.getTag(), WEATHER_API.true_key.getTag());
        getParameters.put(WEATHER_API.access_token.getTag(), accessToken);

        return getParameters;
    }

    private void setViewSprayLogDetailsButtonEnabled(boolean viewSprayLogDetailsButtonEnabled) {
        Button viewSprayLogDetailsButton = (Button) findViewById(R.id.spray_timer_view_spray_log_details_button);
        viewSprayLogDetailsButton.setEnabled(viewSprayLogDetailsButtonEnabled);
    }

    /**
     * A non-zero duration resumes the stopwatch from that elapsed time; zero starts it from
     * nothing.
     */
    private void startTimer(long lastTimerDuration) {
        LHTStopWatch lHTStopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
        if (lastTimerDuration != 0) {
            lHTStopWatch.startTimerWithBaseTime(lastTimerDuration, this);
        } else {
            lHTStopWatch.startTimer(this);
        }
    }

    private void stopTimer() {
        LHTStopWatch lHTStopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
        // The background is reset to the theme colour before stopping, so a stopped watch looks
        // like the rest of the screen.
        lHTStopWatch.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        lHTStopWatch.stopTimer(this);
    }

    private SprayLogModel getSprayLogFromIntent(Intent intent) {
        // Every intent in this file carries the model under the same "SprayLogModel" key.
        return intent.getParcelableExtra("SprayLogModel");
    }

    private void setTodaysDate(Date date) {
        TextView todayDateTextView = (TextView) findViewById(R.id.spray_timer_date_textview);
        todayDateTextView.setText(Utility.convertDateObjectInFormat(date, "MMM dd, yyyy"));
    }

    private void setNavigationBarText(String navigationBarText) {
        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.spray_timer_navbar);
        navigationBarControl.setHeaderText(navigationBarText);
    }

    /**
     * The log's overall start time is set only on the first interval; later starts leave it alone.
     * The new interval goes to the front of the list and the top of the layout, keeping their
     * indexes matched. Details and Done are disabled while it runs. The application flag lets
     * onCreate resume the timer after the screen is recreated.
     */
    public void startButtonClicked(long pauseIntervalDuration) {

        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());
        Date startTimeOfInterval = getCurrentDateAndTime();

        if (sprayLogModel.startTimeObject == null) {
            sprayLogModel.startTimeObject = startTimeOfInterval;
        }

        SprayTimerIntervalData sprayTimerIntervalData = new SprayTimerIntervalData();
        sprayTimerIntervalData.startTime = startTimeOfInterval;
        addSprayIntervalDataInList(sprayTimerIntervalData);
        setSprayLogObjectToIntent(sprayLogModel);
        lastStartTime = startTimeOfInterval;

        addNewRowForSprayTimeWithStartTime(startTimeOfInterval);
        setViewSprayLogDetailsButtonEnabled(false);
        setDoneButtonEnabled(false);
        MixTankApplication applicationObject = (MixTankApplication) getApplication();
        applicationObject.isTimerRunning = true;
    }

    private void setSprayLogObjectToIntent(SprayLogModel sprayLogModel) {
        getIntent().putExtra("SprayLogModel", sprayLogModel);
    }

    /**
     * Needs lastStartTime to be set by a start or by the reload; the Calendar call cannot work
     * from null. Stop time is that start plus the duration in whole seconds, so 10:00:00 plus 95
     * gives 10:01:35. The duration is added to the log total and the interval count goes up by
     * one.
     */
    public void stopButtonClicked(long pauseIntervalDuration) {
        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());

        Calendar sprayLogStopTime = Calendar.getInstance(Locale.ENGLISH);
        sprayLogStopTime.setTime(lastStartTime);
        sprayLogStopTime.add(Calendar.SECOND, (int) pauseIntervalDuration);

        //setting start time, stop time and duration in spray log model
        sprayLogModel.lastStartTimeObject = lastStartTime;
        sprayLogModel.stopTimeObject = sprayLogStopTime.getTime();
        sprayLogModel.duration += pauseIntervalDuration;
        sprayLogModel.sprayInterval += 1;

        setSprayLogObjectToIntent(sprayLogModel);

        //setting start time, stop time and duration in spray timer intervals data list
        SprayTimerIntervalData sprayTimerIntervalData = getSprayIntervalDataFromList(0);
        if (sprayTimerIntervalData != null) {
            sprayTimerIntervalData.stopTime = sprayLogModel.stopTimeObject;
            sprayTimerIntervalData.duration = pauseIntervalDuration;
            updateSprayIntervalDataInList(sprayTimerIntervalData);
        }

        // The top row is the newest interval, so its stop time goes there.
        updateStopTimeOnSprayTime(sprayLogModel.stopTimeObject);

        setViewSprayLogDetailsButtonEnabled(true);
        setDoneButtonEnabled(true);
        ((MixTankApplication) getApplication()).isTimerRunning = false;
    }

    /**
     * Removes entry 0 and inserts the new data at 0, so this is only correct for the newest
     * interval; its position does not change.
     */
    private void updateSprayIntervalDataInList(SprayTimerIntervalData sprayListData) {
        sprayTimerIntervalDataList.remove(0);
        addSprayIntervalDataInList(sprayListData);
    }

    /**
     * Creates the list on first use. Inserting at 0 keeps the list newest-first, in the same order
     * as the rows.
     */
    private void addSprayIntervalDataInList(SprayTimerIntervalData sprayListData) {
        if (sprayTimerIntervalDataList == null) {
            sprayTimerIntervalDataList = new ArrayList<SprayTimerIntervalData>();
        }

        sprayTimerIntervalDataList.add(0, sprayListData);
    }

    private void removeSprayIntervalDataFromList(int index) {
        // The index must be inside the list; callers pass a layout child index that matches it.
        sprayTimerIntervalDataList.remove(index);
    }

    /**
     * Returns null when there is no list or the index is past its end, so callers can skip the
     * data step without failing.
     */
    private SprayTimerIntervalData getSprayIntervalDataFromList(int index) {
        if (sprayTimerIntervalDataList == null) {
            return null;
        }

        if (sprayTimerIntervalDataList.size() <= index) {
            return null;
        }

        return sprayTimerIntervalDataList.get(index);
    }

    private void setDoneButtonEnabled(boolean enable) {
        // The navigation bar's right button acts as Done. It is enabled only while the timer is
        // stopped and at least one interval exists.
        Button doneButton = (Button) findViewById(R.id.rightButton);
        doneButton.setEnabled(enable);
    }


    private Date getCurrentDateAndTime() {
        return new Date();
    }

    /**
     * Inflates one interval row showing the start in 12-hour form with AM/PM. It goes at index 0,
     * so the newest interval is on top. The row's stop time is left blank until
     * updateStopTimeOnSprayTime fills it.
     */
    private void addNewRowForSprayTimeWithStartTime(Date startTime) {
        View sprayTimeRowView = View.inflate(this, R.layout.spray_timer_row, null);

        TextView startTimeTextView = (TextView) sprayTimeRowView.findViewById(R.id.spray_timer_start_time);
        startTimeTextView.setText(Utility.convertDateObjectInFormat(startTime, "hh:mm:ss a"));

        LinearLayout startStopTimeLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);
        startStopTimeLayout.addView(sprayTimeRowView, 0);
    }

    public void setLongClickListener(View v) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The view's position among its LinearLayout siblings is also its index in the
                // interval list.
                final int childPositionInParent = ((LinearLayout) v.getParent()).indexOfChild(v);

                if (childPositionInParent > -1) {
                    // The top row is the running interval while the stopwatch runs, so it cannot
                    // be deleted until stopped; the long press is then ignored.
                    if (childPositionInParent == 0) {
                        LHTStopWatch lHTStopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);

                        if (lHTStopWatch.isTimerRunning()) {
                            return false;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(SprayTimer.this);
                    builder.setTitle(getString(R.string.spray_timer_popup_title));
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.popup_title_icon);
                    // Choosing any item deletes the interval; which item was chosen is not
                    // checked.
                    builder.setItems(R.array.spray_timer_popup_items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteThisInterval(childPositionInParent);
                                    dialog.dismiss();
                                }
                            }
                    );

                    builder.show();
                }

                // Returning false leaves the long click unconsumed for the view.
                return false;
            }
        });

    }

    private void deleteThisInterval(int childPositionInParent) {
        LinearLayout startStopTimeLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);

        // The interval data is read before removal so its duration can still be subtracted from
        // the log total.
        SprayTimerIntervalData sprayTimerIntervalData = getSprayIntervalDataFromList(childPositionInParent);

        // Row and list entry are removed at the same index to keep them matched.
        startStopTimeLayout.removeViewAt(childPositionInParent);
        removeSprayIntervalDataFromList(childPositionInParent);


        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());

        if (sprayTimerIntervalData != null) {
            // For example, intervals of 30 and 45 seconds total 75; deleting the 45 leaves 30 and
            // an interval count of 1.
            sprayLogModel.duration -= sprayTimerIntervalData.duration;
        }

        sprayLogModel.sprayInterval -= 1;

        resetStartAndStopTime(childPositionInParent, sprayLogModel);

        setSprayLogObjectToIntent(sprayLogModel);

        // With no intervals left there is nothing to show or save, so both buttons are turned off.
        if (sprayLogModel.sprayInterval == 0) {
            setDoneButtonEnabled(false);
            setViewSprayLogDetailsButtonEnabled(false);
        }
    }

    /**
     * Recomputes the log times after a delete. The newest entry (index 0) gives the last start and
     * the stop. The oldest entry, at the layout's child count minus one, gives the overall start;
     * this relies on the row count equalling the list size after removal. An empty list clears all
     * three times.
     */
    private void resetStartAndStopTime(int childPositionInParent, SprayLogModel sprayLogModel) {
        if (sprayTimerIntervalDataList.size() > 0) {
            SprayTimerIntervalData lastInterval = sprayTimerIntervalDataList.get(0);
            sprayLogModel.lastStartTimeObject = lastInterval.startTime;
            sprayLogModel.stopTimeObject = lastInterval.stopTime;

            LinearLayout startStopTimeLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);
            SprayTimerIntervalData firstInterval = sprayTimerIntervalDataList.get(startStopTimeLayout.getChildCount() - 1);

            sprayLogModel.startTimeObject = firstInterval.startTime;

        } else {
            sprayLogModel.lastStartTimeObject = null;
            sprayLogModel.stopTimeObject = null;
            sprayLogModel.startTimeObject = null;
        }
    }

    /**
     * Always writes to the top row, so the layout must hold at least one row when this is called.
     */
    private void updateStopTimeOnSprayTime(Date stopTime) {
        LinearLayout startStopTimeLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);

        View view = startStopTimeLayout.getChildAt(0);
        TextView stopTimeTextView = (TextView) view.findViewById(R.id.spray_timer_stop_time);
        stopTimeTextView.setText(Utility.convertDateObjectInFormat(stopTime, "hh:mm:ss a"));
    }

    public void onCancelClick(View v) {
        if (buttonPressed) {
            return;
        }
        buttonPressed = true;
        // Marks this as the cancel path, so confirming goes to the saved mixing orders instead of
        // only finishing.
        isBackKeyPressed = false;
        showAlert();
    }

    private void launchSavedMixingOrderActivity() {
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);

            // Navigation happens only when the database sync has succeeded; otherwise confirming
            // has stopped the timer and the screen stays open.
            if (sharedPreferenceManager.isDatabaseSyncedSuccess()) {
                Intent savedMixingOrderActivity = new Intent(SprayTimer.this, SlideMenuActivity.class);
                savedMixingOrderActivity.putExtra("SprayLogModel", getSprayLogFromIntent(getIntent()));
                savedMixingOrderActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                savedMixingOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                MixTankApplication mixTankApplication = SharedMethod.getMixtankApplicationObject(this);
                // Tab 1 is chosen on the application object before the slide menu starts, so it
                // opens on that tab.
                mixTankApplication.tabIndex = 1;

                startActivity(savedMixingOrderActivity);
                mixTankApplication.resetVariables();
                finish();
            }

    }

    public void onDoneClick(View v) {
        //flurry event
        FlurryAgent.logEvent("SPRAY_LOG_CREATED_V2");
        // The stopwatch is stopped before saving so the log is no longer being timed.
        stopTimer();

        SprayLogModel sprayLogModel = getSprayLogFromIntent(getIntent());

        ApiSaveSprayLogRequestModel apiSaveSprayLogRequestModel = AppUtility.createApiSprayLogModel(sprayLogModel);

        ApiSaveSprayLogResponseModel apiSaveSprayLogResponseModel = new ApiSaveSprayLogResponseModel();
        apiSaveSprayLogResponseModel.sprayLogModel = apiSaveSprayLogRequestModel;
        apiSaveSprayLogResponseModel.sprayLogModel.isSync = 0;

        // The log is first saved locally with isSync 0. No request model is passed, so the model's
        // own id decides between insert and update, and this call does not leave the screen.
        int sprayLogId = saveSprayLogToDatabase(apiSaveSprayLogResponseModel, null);

        // -2 means an existing row was updated rather than a new one inserted
        if (sprayLogId != -2){
            // A newly inserted row id is copied into the request model, so a scheduled task or a
            // later response refers to this local row.
            apiSaveSprayLogRequestModel.sprayLogID = sprayLogId;

        }

        //if has a server mixing order id, then only call
        if (AppUtility.isInternetAvailable(this) && sprayLogModel.mixingOrderServerID != 0) {

            if (sprayLogModel.mixSheetID != 0){
                //mixShetID is not 0
                if (sprayLogModel.mixSheetServerID != 0){
                    //mixshetServer Id is set
                    callToSaveSprayLogData(apiSaveSprayLogRequestModel);
                }else {
                    scheduleSprayLogCall(apiSaveSprayLogRequestModel.sprayLogID);
                }
            }else {
                //mixsheetId is 0
                callToSaveSprayLogData(apiSaveSprayLogRequestModel);
            }
        } else {
            scheduleSprayLogCall(apiSaveSprayLogRequestModel.sprayLogID);
        }
    }

    /**
     * Schedules the background save and leaves the screen; the extras bundle is filled by
     * setSprayLogSaveSchedule.
     */
    private void scheduleSprayLogCall(int sprayLogId) {
        Bundle taskExtras = new Bundle();
        setSprayLogSaveSchedule(taskExtras, sprayLogId);
        startSlideMenuActivity();
    }

    /**
     * The bundle gives GCMService the request address and the local spray log id. The task tag is
     * unique per log, such as "taskSprayLogAdd42". With setUpdateCurrent(false), a task already
     * queued under that tag is kept rather than replaced. The task waits for a connected network,
     * may run 0 to 5 seconds after scheduling, and is persisted.
     */
    private void setSprayLogSaveSchedule(Bundle bundle, int sprayLogId) {
        bundle.putString("requestUrl", "https://service.example/webservices/saveSprayLog.php");
        bundle.putInt("sprayLogId", sprayLogId);

        OneoffTask oneTask = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0L, 5L)
                .setTag("taskSprayLogAdd" + sprayLogId)
                .setUpdateCurrent(false)
                .setExtras(bundle)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();


        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(this);
        gcmNetworkManager.schedule(oneTask);

        Log.e("OFFLINE_SYNC", "SprayTimer_setSprayLogSaveSchedule Called TAG: taskSprayLogAdd" + sprayLogId);
    }

    /**
     * Shows or hides the single loading dialog. Showing creates it on first use and otherwise just
     * re-shows it; hiding does nothing if it was never created or is not showing.
     */
    private void toggleLoader(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.loading_data_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    private void callToSaveSprayLogData(ApiSaveSprayLogRequestModel sprayLogModel) {
        // The two strings match the names of the public success and failure callbacks defined
        // below.
        SharedMethod.makeCallToWebService(this, this, "onSaveSprayLogSuccess",
                "onSaveSprayLogFailure", getRequestParameters(sprayLogModel), RequestData.RequestType.REQUEST_TYPE_POST, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "saveSprayLog.php", true);
    }

    /**
     * The whole model is sent as one JSON string under SPRAY_LOG_KEY; the request URL-encodes it,
     * so the temperature's degree sign needs no encoding of its own.
     */
    private HashMap<String, Object> getRequestParameters(ApiSaveSprayLogRequestModel apiSaveSprayLogRequestModel) {
        String sprayLogJsonData = new Gson().toJson(apiSaveSprayLogRequestModel);
        HashMap<String, Object> getParameters = new HashMap<>();
        getParameters.put(SPRAY_LOG_KEY, sprayLogJsonData);

        return getParameters;
    }

    public void onSaveSprayLogSuccess(RequestData requestData) {
        // Both the server reply and the original request are parsed from JSON, so the local spray
        // log id comes back from the posted data and not from activity fields.
        String responseData = requestData.responseData.toString();

        ApiSaveSprayLogResponseModel apiSaveSprayLogResponseModel = (ApiSaveSprayLogResponseModel) SharedMethod.parseResponseData(responseData, ApiSaveSprayLogResponseModel.class);

        String postData = requestData.postData.get(SPRAY_LOG_KEY).toString();

        ApiSaveSprayLogRequestModel apiSaveSprayLogRequestModel = (ApiSaveSprayLogRequestModel) SharedMethod.parseResponseData(postData, ApiSaveSprayLogRequestModel.class);

        onSaveSprayLogResponse(apiSaveSprayLogResponseModel, apiSaveSprayLogRequestModel);

    }

    public void onSaveSprayLogFailure(RequestData requestData) {
        int responseCode = requestData.responseCode;
        String responseData = requestData.error;
        Log.d("RESPONSE_FAIL","SprayTimer - onSaveSprayLogFailure: FAIL");

        // The local id is recovered from the posted JSON so the retry task targets the same row;
        // scheduling also leaves the screen.
        String postData = requestData.postData.get(SPRAY_LOG_KEY).toString();

        ApiSaveSprayLogRequestModel model = (ApiSaveSprayLogRequestModel) SharedMethod.parseResponseData(postData, ApiSaveSprayLogRequestModel.class);

        scheduleSprayLogCall(model.sprayLogID);

    }

    private void onSaveSprayLogResponse(ApiSaveSprayLogResponseModel apiSaveSprayLogResponseModel, ApiSaveSprayLogRequestModel apiSaveSprayLogRequestModel) {
        // On success the log is marked synced and saved again with the request model, so the
        // existing local row is updated and the screen moves to the slide menu. On failure the
        // server's message is shown and a background retry is scheduled.
        if (apiSaveSprayLogResponseModel.success) {
            //save sprayLogModel data locally
            apiSaveSprayLogResponseModel.sprayLogModel.isSync = 1;
            saveSprayLogToDatabase(apiSaveSprayLogResponseModel, apiSaveSprayLogRequestModel);

        } else {
            Log.d("RESPONSE_FAIL","SprayTimer - onSaveSprayLogResponse: FAIL");
            AppUtility.showErrorToastAtBottom(this, apiSaveSprayLogResponseModel.message);
            scheduleSprayLogCall(apiSaveSprayLogRequestModel.sprayLogID);

        }
    }

    /**
     * Turns the API model back into a local model. Mixing order and mix sheet ids come from the
     * intent's model, because those are the local ids. When a request model is given, its
     * sprayLogID makes the save update that row, and the screen then moves on.
     */
    private int saveSprayLogToDatabase(ApiSaveSprayLogResponseModel sprayLogResponseModel, ApiSaveSprayLogRequestModel apiSaveSprayLogRequestModel) {
        SprayLogModel sprayLogModel = AppUtility.getParsedSprayLogModel(sprayLogResponseModel.sprayLogModel);
        sprayLogModel.mixingOrderID = getSprayLogFromIntent(getIntent()).mixingOrderID;
        sprayLogModel.mixSheetID = getSprayLogFromIntent(getIntent()).mixSheetID;
        sprayLogModel.isSync = sprayLogResponseModel.sprayLogModel.isSync;

        if (apiSaveSprayLogRequestModel != null){
            sprayLogModel.sprayLogID = apiSaveSprayLogRequestModel.sprayLogID;
        }

        int sprayLogId = saveSprayLogToLocalDatabase(sprayLogModel);

        if (apiSaveSprayLogRequestModel != null){
            startSlideMenuActivity();
        }
        return sprayLogId;

    }

    /**
     * An id of zero or less means the row does not exist yet: insert it and return the new id. Any
     * positive id updates that row and returns the -2 marker.
     */
    private int saveSprayLogToLocalDatabase(SprayLogModel sprayLogModel) {
        if (sprayLogModel.sprayLogID <= 0){
            SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
            return sqliteDataManager.insertSprayLog(this, sprayLogModel);
        }

        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        sqliteDataManager.updateSprayLog(this, sprayLogModel);
        return -2;
    }

    /**
     * Opens the slide menu on tab 3, clearing screens above it, then resets the application
     * variables and closes this screen.
     */
    private void startSlideMenuActivity(){
        Intent slideMenuActivityIntent = new Intent(SprayTimer.this, SlideMenuActivity.class);
        slideMenuActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        slideMenuActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MixTankApplication mixTankApplication = SharedMethod.getMixtankApplicationObject(this);
        mixTankApplication.tabIndex = 3;

        startActivity(slideMenuActivityIntent);
        mixTankApplication.resetVariables();
        finish();
    }

    public void onViewSprayLogDetailsClicked(View v) {
        Intent intent = new Intent(this, SprayLogDetails.class);
        intent.putExtra("SprayLogModel", getSprayLogFromIntent(getIntent()));
        intent.putExtra("activityName", "SprayTimer");
        // Request code 1 is the one onActivityResult checks; a returned model under any other code
        // is ignored.
        startActivityForResult(intent, 1);
    }

    /**
     * A null result, such as the details screen closing without data, sends the user to the saved
     * tank mixes (SavedTankListFragment, tab 1 of SlideMenuActivity). If that screen was
     * destroyed, it is reordered to the front instead of clearing the stack above it. A result for
     * request 1 replaces the working model and refreshes the top row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            Intent intent = new Intent(this, SlideMenuActivity.class);

            MixTankApplication applicationObject  = (MixTankApplication) getApplication();
            applicationObject.tabIndex = 1;
            if (applicationObject.isActivityDestroyed){
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                applicationObject.isActivityDestroyed = false;
            }else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            startActivity(intent);
        } else if (requestCode == 1) {
            // The details screen returns the model under the same key, so it replaces the intent's
            // copy before the top row is updated.
            SprayLogModel sprayLogModel = getSprayLogFromIntent(data);
            setSprayLogObjectToIntent(sprayLogModel);
            updateStopTimeOnSprayTime(sprayLogModel.stopTimeObject);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; held-key repeats go to the default handling. Back does
        // not check buttonPressed, so it sets the flag and opens the alert itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            isBackKeyPressed = true;
            showAlert();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons always runs and clears
     * buttonPressed. "Yes" stops the timer, then either finishes (back key) or tries the saved
     * mixing orders screen.
     */
    private void showAlert() {
        AlertDialog.Builder timesUpAlertBuilder = new AlertDialog.Builder(this);

        //setting the title
        timesUpAlertBuilder.setTitle(R.string.spray_log_time_error_alert_title);
        timesUpAlertBuilder.setMessage(R.string.spray_timer_alert_message);
        timesUpAlertBuilder.setIcon(R.drawable.popup_alert_icon);

        //making it non-cancelable
        timesUpAlertBuilder.setCancelable(false);

        //setting the positive alert button
        timesUpAlertBuilder.setPositiveButton(
                getString(R.string.yes_alert_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        buttonPressed = false;
                        stopTimer();
                        dialog.dismiss();
                        if (isBackKeyPressed) {
                            ((MixTankApplication) getApplication()).resetVariables();
                            finish();
                        } else {
                            launchSavedMixingOrderActivity();
                        }
                    }
                });

        //setting the negative alert button
        timesUpAlertBuilder.setNegativeButton(
                getString(R.string.no_alert_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        buttonPressed = false;
                        dialog.dismiss();
                    }
                });

        //displaying the alert
        timesUpAlertBuilder.show();
    }

    @Override
    protected void onPause() {
        // Saves the current duration, model and intervals on the application so onCreate can
        // rebuild the screen. A running timer also starts the notification service and the hourly
        // alarm while the screen is away.
        super.onPause();
        LHTStopWatch lHTStopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
        long currentTimerDuration = lHTStopWatch.getCurrentDuration(this);
        setApplicationVariables(currentTimerDuration);

        if (lHTStopWatch.isTimerRunning()) {
            startNotificationService();
            startAlarmManager();
        }
    }

    @Override
    protected void onResume() {
        // Undoes what onPause started when the timer is still running. The application variables
        // are reset here; onCreate has already read them by the time onResume runs.
        LHTStopWatch lHTStopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
        if (lHTStopWatch.isTimerRunning()) {
            stopAlarmManager();
            stopNotificationService();
        }
        ((MixTankApplication) getApplication()).resetVariables();
        super.onResume();
    }

    private void startAlarmManager() {
        // First alarm fires one hour from now, then every hour, waking the device and broadcasting
        // to NotificationReciever.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReciever.class), 0);

        long increment = AlarmManager.INTERVAL_HOUR;
        long firstIncrement = SystemClock.elapsedRealtime() + increment;

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstIncrement, increment, pendingIntent);
    }

    private void stopAlarmManager() {
        // Built with the same receiver, request code 0 and flags as in startAlarmManager, so it
        // matches and cancels that alarm. Notification id 1 is also removed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReciever.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    private void startNotificationService() {
        startService(new Intent(this, NotificationService.class));
    }

    private void stopNotificationService() {
        stopService(new Intent(this, NotificationService.class));
    }

    private void setApplicationVariables(long currentTimerDuration) {
        MixTankApplication applicationObject = (MixTankApplication) getApplication();
        applicationObject.sprayLog = getSprayLogFromIntent(getIntent());
        // The same current duration is stored both as the timer duration and as the notification's
        // starting value.
        applicationObject.timerDuration = currentTimerDuration;
        applicationObject.intervals = sprayTimerIntervalDataList;
        applicationObject.notificationTimer = currentTimerDuration;
    }
    //flurry
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        // Sets the calling thread, here the main thread, to foreground priority as the screen
        // stops.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the end of the session in onStop.
        FlurryAgent.onStartSession(this);
    }
}
