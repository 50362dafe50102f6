/*
 * Collects the details for a new spray log and then hands them to SprayTimer. It shows the chosen
 * mix name, today's date, the GPS position and, for users who bought the weather feature, weather
 * that refreshes every five minutes. One SprayLogModel is the shared state: it lives as the
 * "SprayLogModel" extra on this activity's own Intent. Each handler reads it with
 * getSprayLogDataModelObjectFromIntent, changes fields and writes it back with
 * setSprayLogDataModelObjectInIntent, so later readers see the latest values. Location arrives
 * through getUpdatedLocation, and weather replies come back to onWeatherAPISuccess, which fill in
 * the model and the rows before the start button passes the model on.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiWeatherReportModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedView;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.tankmixingguide.MixingOrder;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;
import com.ralsavik.utility.GpsUtility;
import com.ralsavik.utility.GpsUtilityLocationUpdater;
import com.ralsavik.utility.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class CreateSprayLog extends Activity implements GpsUtilityLocationUpdater, Observer, View.OnClickListener {
    RelativeLayout rel_header;
    LHTTextView headerText;
    RelativeLayout base_layout;
    Button start_spraying_button;
    GetBackgroundColorsModel theme;

    /**
     * True only for the first weather request of the cycle, so only that call asks for a loader;
     * the runnable sets it to false after its first run.
     */
    private boolean showLoader = true;
    /**
     * Copies of the model's rounded coordinates, read by the weather runnable; both stay 0 until
     * getUpdatedLocation runs, and callWeatherAPI refuses to call while either is 0.
     */
    private double lati, longi;
    /**
     * Created lazily by the first callWeatherAPI call and reused afterwards, so one runnable chain
     * is cancelled or restarted rather than a second one started.
     */
    private Handler weatherHandler;
    private Runnable weatherRunnable;
    private boolean weatherUpgradeRowClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; the themed header and background
        // colours are parsed from strings, so the theme must hold valid colour strings.
        setContentView(R.layout.create_spray_log_base);
        addObserver();

        theme = AppUtility.getthemeColor(CreateSprayLog.this);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        start_spraying_button = (Button) findViewById(R.id.start_spraying_button);

        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));

        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        // Built from the launching Intent's ids when no model is stored yet; dateObject is set and
        // the model is written back at the end of onCreate.
        SprayLogModel sprayLogRunModel = getSprayLogDataModelObjectFromIntent();
        Button rightButtonNavBar = (Button) findViewById(R.id.rightButton);
        rightButtonNavBar.setWidth(30);
        rightButtonNavBar.setHeight(30);

        String mixName = SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, sprayLogRunModel.mixingOrderID);
        showMixNameOnRow(mixName);

        LinearLayout sectionsContainer = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);

        // The date and location rows are added in this order, and the weather row is appended last
        // by addViewForWeatherIntegration; the location row starts with "N/A" in both coordinate
        // fields.
        View dateRow = SharedView.getDateRowWithCurrentDate(this, theme);
        sectionsContainer.addView(dateRow);

        View locationRow = SharedView.getLocationRow(this, null, "N/A", "N/A", theme);
        sectionsContainer.addView(locationRow);

        // First visit to this screen: with no location hardware, the alert shows and GPS is
        // recorded as allowed so the question is not asked; otherwise the user is asked unless the
        // preference already allows it. Later visits start updates only if GPS is allowed and the
        // provider is on.
        if (SharedMethod.isAppRunningFirstTime(this, "CreateSprayLog")) {
            if (!Utility.isLocationFeatureExist(this)) {
                showAlertForLocationFeatureNotExist();
                SharedMethod.setGPSAllowed(this, true, "CreateSprayLog");
            } else {
                if (!SharedMethod.isGPSAllowed(this, "CreateSprayLog")) {
                    showGpsAlert();
                } else {
                    getLocationFromGPS();
                }
            }
        } else {

            if (checkForGPSFunctionality()) {

                if (checkForGPSProvider(false)) {
                    getLocationFromGPS();
                }
            }
        }
        addViewForWeatherIntegration();
        // The start time is set after the rows are built and saved into the Intent, so every later
        // read of the model carries it.
        sprayLogRunModel.dateObject = new Date();
        setSprayLogDataModelObjectInIntent(sprayLogRunModel);
    }

    private void showAlertForLocationFeatureNotExist() {
        SharedMethod.showAlert(this, getString(R.string.alert_msg_for_location_feature_not_available), null, 0);
    }

    public void onLocationNameRowClick(View view) {
        EditText locationEditText = (EditText) findViewById(R.id.spray_log_location_name);
        Utility.transferFocusToEditTextFromView(view, locationEditText, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate.
        removeObserver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, which matches getLocationFromGPS asking
        // for fine location alone under code 0x80.
        if (requestCode == 0x80 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocationFromGPS();
        }
    }

    /**
     * Purchased users get the weather info row with its on/off checkbox; everyone else gets the
     * upgrade row, whose tap goes to onWeatherUpgradeRowClicked.
     */
    private void addViewForWeatherIntegration() {
        final LinearLayout sectionContainer = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);
        boolean isPurchase = SharedMethod.isUserPurchasedWeatherFeature(this);
        if (isPurchase) {
            View sprayWeatherInfoRow = SharedView.getWeatherInfoRow(this, null, null, null, null, theme);
            sectionContainer.addView(sprayWeatherInfoRow);

            LinearLayout syncWeatherSection = (LinearLayout) sectionContainer.findViewById(R.id.syncWeather);
            CheckBox enableDisableCheckbox = (CheckBox) sectionContainer.findViewById(R.id.enable_disable_checkbox);
            TextView syncText = (TextView) sectionContainer.findViewById(R.id.text_sync);
            final View hoverView = sectionContainer.findViewById(R.id.hover_view);
            // The hover view is painted in the background colour and shown while the checkbox is
            // off, hiding the weather values beneath it.
            hoverView.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
            syncWeatherSection.setOnClickListener(this);

            // Applies the checkbox's starting state once, so a box that starts checked fetches
            // weather straight away.
            setWeatherDetailOnView(enableDisableCheckbox.isChecked(), sectionContainer, hoverView);

            enableDisableCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setWeatherDetailOnView(isChecked, sectionContainer, hoverView);
                }
            });

        } else {
            View weatherUpgradeRow = SharedView.getWeatherUpgradeRow(this);
            weatherUpgradeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWeatherUpgradeRowClicked(view);
                }
            });
            sectionContainer.addView(weatherUpgradeRow);
        }
    }

    /**
     * Checked hides the cover and starts or restarts the refresh cycle; unchecked covers the row
     * and clears the stored weather.
     */
    private void setWeatherDetailOnView(boolean isChecked, LinearLayout sectionContainer, View hoverView) {
        if (isChecked) {
            hoverView.setVisibility(View.GONE);
            callWeatherAPI();
        } else {
            hoverView.setVisibility(View.VISIBLE);
            // Unchecked: the five-minute refresh stops until the box is checked again.
            if (weatherHandler != null) {
                weatherHandler.removeCallbacks(weatherRunnable);
            }
            resetWeatherData(sectionContainer);
        }
    }

    /**
     * Clears all four weather fields in the model but resets only the three value views shown by
     * this row, which then read as the "na" string.
     */
    private void resetWeatherData(LinearLayout sectionContainer) {
        SprayLogModel sprayLogModel = getSprayLogDataModelObjectFromIntent();
        sprayLogModel.temperature = null;
        sprayLogModel.windSpeed = null;
        sprayLogModel.condition = null;
        sprayLogModel.windDirection = null;
        setSprayLogDataModelObjectInIntent(sprayLogModel);
        Roboto windSpeedValue = ((Roboto) sectionContainer.findViewById(R.id.spray_log_weather_info_wind_speed));
        Roboto temperatureValue = ((Roboto) sectionContainer.findViewById(R.id.spray_log_weather_info_temp));
        Roboto weatherCondition = ((Roboto) sectionContainer.findViewById(R.id.spray_log_weather_info_conditions));

        windSpeedValue.setText(getString(R.string.na));
        temperatureValue.setText(getString(R.string.na));
        weatherCondition.setText(getString(R.string.na));
    }


    /**
     * Reduces to the stored per-screen "CreateSprayLog" GPS preference: true only if the user
     * allowed GPS here.
     */
    private boolean checkForGPSFunctionality() {
        boolean flag = false;
        if (SharedMethod.isGPSAllowed(this, "CreateSprayLog")) {
            return true;
        }

        return flag;
    }

    /**
     * The flag only decides whether a missing location feature is reported; when the feature
     * exists but the provider is off, the enable-location alert always shows and the result is
     * false.
     */
    private boolean checkForGPSProvider(boolean showFeatureMissingAlert) {

        GpsUtility gps = new GpsUtility(this);
        if (!Utility.isLocationFeatureExist(this)) {
            if (showFeatureMissingAlert) {
                showAlertForLocationFeatureNotExist();
            }
            return false;
        }
        if (gps.isProviderEnabled()) {
            return true;
        } else {
            showProviderEnabledAlert();
        }
        return false;
    }

    /**
     * A plain informational dialog that only closes itself; it does not open location settings.
     */
    private void showProviderEnabledAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.spray_log_location_alert_title));
        builder.setMessage(getString(R.string.spray_log_location_alert_msg));
        builder.setIcon(R.drawable.popup_title_icon);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called from both onCreate and onResume, so the mix row is restyled and refilled each time
     * the screen comes to the front.
     */
    private void showMixNameOnRow(String mixName) {
        EditText mixNameEt = (EditText) findViewById(R.id.spray_log_mix_name_row_mix_name);
        TextView mixTextView = (TextView) findViewById(R.id.spray_log_mix_name_row);

        mixNameEt.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        mixNameEt.setText(mixName);

        mixTextView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        mixNameEt.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));

    }

    /**
     * Both buttons store the user's answer under the "CreateSprayLog" key, which
     * checkForGPSFunctionality reads later. Allow stores true even when the provider turns out to
     * be off; Don't Allow stores false, so later visits skip location until gpsButtonClicked asks
     * again.
     */
    private void showGpsAlert() {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(CreateSprayLog.this);
        alertDialog.setTitle(getString(R.string.spray_log_gps_alert_title));
        alertDialog.setMessage(getString(R.string.spray_log_gps_alert_msg));

        alertDialog.setIcon(R.drawable.popup_title_icon);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, @SuppressWarnings("unused") final int which) {
                // Passing true reports a device without location hardware, not only a disabled
                // provider.
                if (checkForGPSProvider(true)) {
                    getLocationFromGPS();
                } else {
                    weatherUpgradeRowClicked = false;
                }
                dialog.dismiss();
                SharedMethod.setGPSAllowed(CreateSprayLog.this, true, "CreateSprayLog");
            }
        })
                .setNegativeButton(getString(R.string.spray_log_gps_alert_dont_allow), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        weatherUpgradeRowClicked = false;
                        dialog.dismiss();
                        SharedMethod.setGPSAllowed(CreateSprayLog.this, false, "CreateSprayLog");
                    }
                })
                .setCancelable(false).create().show();
    }

    protected void onResume() {
        super.onResume();
        // Re-reading the mix name keeps the row current after returning from MixingOrder, which
        // onMixNameRowClicked opens.
        SprayLogModel sprayLogRunModel = getSprayLogDataModelObjectFromIntent();
        String mixName = SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, sprayLogRunModel.mixingOrderID);
        showMixNameOnRow(mixName);
    }

    private void getLocationFromGPS() {
        // On API 23 and later, requests are made only when neither fine nor coarse location is
        // granted; either grant alone goes straight to location updates. Below 23 permissions come
        // from install time.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale is due, the settings dialog is shown instead of a new
            // system prompt.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showRequestAlert();
            } else {
                // 0x80 is the request code; onRequestPermissionsResult starts location updates
                // once it is granted.
                ActivityCompat.requestPermissions(CreateSprayLog.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0x80);
            }
        } else {
            // Updates are delivered back to this activity through getUpdatedLocation.
            GpsUtility gpsUtility = new GpsUtility(this);
            gpsUtility.setRequestForLocationUpdates();
        }
    }

    public void onMixNameRowClicked(View view) {
        Intent mixingIntent = new Intent(CreateSprayLog.this, MixingOrder.class);
        SprayLogModel sprayLogModel = getSprayLogDataModelObjectFromIntent();
        // Both the local and the server mixing order ids are passed, under the same extra keys
        // this activity reads when it builds a new model.
        mixingIntent.putExtra("mixingOrderID", sprayLogModel.mixingOrderID);
        mixingIntent.putExtra("mixingOrderServerIdForIntent", sprayLogModel.mixingOrderServerID);
        startActivity(mixingIntent);
    }

    /**
     * Stores the model back on this activity's own Intent rather than a field, so all handlers
     * share one place for it.
     */
    private void setSprayLogDataModelObjectInIntent(SprayLogModel sprayLogModel) {
        Intent intent = getIntent();
        intent.putExtra("SprayLogModel", sprayLogModel);
    }

    private SprayLogModel getSprayLogDataModelObjectFromIntent() {
        // A stored model wins; the id extras are read only when none exists, and each missing id
        // defaults to 0.
        SprayLogModel sprayLogModel = getIntent().getParcelableExtra("SprayLogModel");
        if (sprayLogModel == null) {
            sprayLogModel = new SprayLogModel();
            sprayLogModel.mixingOrderID = getIntent().getIntExtra("mixingOrderID", 0);
            sprayLogModel.mixingOrderServerID = getIntent().getIntExtra("mixingOrderServerIdForIntent", 0);
            sprayLogModel.mixSheetID = getIntent().getIntExtra("mixSheetID", 0);
            sprayLogModel.mixSheetServerID = getIntent().getIntExtra("mixSheetServerIdForIntent", 0);
            // serverID stays 0: the log gets its own server id when it is first saved.
        }
        return sprayLogModel;
    }

    /**
     * Reached only when a rationale should be shown; Settings opens this app's system details page
     * so the user can grant location there, and Cancel just closes the dialog.
     */
    public void showRequestAlert() {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(
                "Permissions Required").setMessage(
                getString(R.string.permission_alert_message))
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Open this app's settings page
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK lets the settings screen open as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);


                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(false).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The model is saved before super so it is in the bundle with the rest of the state.
        outState.putParcelable("SprayLogModel", getSprayLogDataModelObjectFromIntent());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Restoring puts the saved model back onto the Intent, where
        // getSprayLogDataModelObjectFromIntent finds it on the next read.
        SprayLogModel sprayLogRunModel = savedInstanceState.getParcelable("SprayLogModel");
        getIntent().putExtra("SprayLogModel", sprayLogRunModel);
    }

    /**
     * With GPS allowed, the upgrade popup shows only while neither coordinate view holds a number;
     * once a coordinate is shown, the provider is checked and a new location request starts.
     * Without permission the GPS question is asked first.
     */
    public void onWeatherUpgradeRowClicked(View view) {
        if (checkForGPSFunctionality()) {
            if (viewLacksLatLongValues()) {
                showWeatherIntegrationPopup();
            } else if (checkForGPSProvider(true)) {
                weatherUpgradeRowClicked = true;
                getLocationFromGPS();
            }
        } else {
            weatherUpgradeRowClicked = true;
            showGpsAlert();
        }

    }

    /**
     * The location row starts with "N/A" in both views, so before any fix this returns true; for
     * example "N/A" and "N/A" give true, while "12.3" and "N/A" give false.
     */
    private boolean viewLacksLatLongValues() {
        Roboto latitudeView = (Roboto) findViewById(R.id.spray_log_location_latitude);
        Roboto longitudeView = (Roboto) findViewById(R.id.spray_log_location_longitude);

        String lat = latitudeView.getText().toString();
        String longt = longitudeView.getText().toString();

        // The result is true only when neither text parses as a number. onWeatherUpgradeRowClicked
        // depends on this exact result, so changing it changes which branch runs there.
        if (AppUtility.isNumber(lat) || AppUtility.isNumber(longt)) {
            return false;
        } else {
            return true;
        }

    }

    private void showWeatherIntegrationPopup() {

        // buttonPressed is shared with onStartSprayingButtonClicked; here it stays set until one
        // of the dialog's two buttons clears it, so repeated taps do not stack popups.
        if (buttonPressed) {
            return;
        } else {
            buttonPressed = true;
        }
        // custom dialog
        try {
            // The dialog is not cancelable, so only the close button or the bottom button can
            // dismiss it, and both clear buttonPressed first.
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.weather_upgrade_alert_view);
            dialog.setCancelable(false);

            Button removePopUp = (Button) dialog.findViewById(R.id.weather_upgrade_alert_view_close_button);
            removePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonPressed = false;
                    dialog.dismiss();
                }
            });

            Button bottomButton = (Button) dialog.findViewById(R.id.weather_upgrade_alert_view_bottom);
            bottomButton.setTypeface(SharedMethod.getHelveticaCondensedTypeFace(this));
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonPressed = false;
                    dialog.dismiss();
                    startInAppPurchasing();
                }
            });
            dialog.show();

            // The Flurry event records which screen showed the popup.
            SharedMethod.logWeatherIntoFlurry(this, "SCREEN_TYPE", "CREATE_SPRAY_LOG");
        } catch (Exception e) {
        }
    }

    private void inAppPurchaseSuccessful() {
        SharedMethod.setUserInAppPurchased(this, true);
        LinearLayout sectionContainer = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);
        sectionContainer.removeViewAt(sectionContainer.getChildCount() - 1);
        View sprayWeatherInfoRow = SharedView.getWeatherInfoRow(this, null, null, null, null, theme);
        sectionContainer.addView(sprayWeatherInfoRow);
    }

    /**
     * Builds display strings from the reply: temperature as the value, a space and the fahrenheit
     * string; wind speed as the value plus " kmph". For example 72 and 10 give "72 " plus that
     * string, and "10 kmph".
     */
    public void onWeatherAPIResponse(ApiWeatherReportModel weatherReportModel) {
        SprayLogModel sprayLogRun = getSprayLogDataModelObjectFromIntent();

        sprayLogRun.temperature = weatherReportModel.temperature + " " + getString(R.string.fahrenheit);
        sprayLogRun.windSpeed = weatherReportModel.windSpeed + " kmph";

        // Concatenating with "" turns a null icon code into the text "null", so in that case the
        // previous condition stays in the model.
        String code = weatherReportModel.iconCode + "";
        if (!code.equals("null")) {
            sprayLogRun.condition = getWeatherConditionForCode(code);
        }

        // The wind direction value is mapped to its text through the local database, as the
        // condition code is above.
        sprayLogRun.windDirection = getWindDirectionForValue(weatherReportModel.windDirection + "");

        // The model is written back before the view update, so saved state and screen stay in
        // step.
        setSprayLogDataModelObjectInIntent(sprayLogRun);

        updateWeatherInfoToView(sprayLogRun);

    }

    /**
     * Creates the progress dialog on first use and reuses it after that; hiding only dismisses it
     * when it is showing.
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
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Condition codes and wind direction values are turned into text by lookups in the local
     * SQLite data.
     */
    private String getWeatherConditionForCode(String code) {
        return SqliteDataManager.getSharedInstance(this).getWeatherConditionForCode(this, code);
    }

    private String getWindDirectionForValue(String directionValue) {
        return SqliteDataManager.getSharedInstance(this).getWindDirectionStringForDirectionValue(this, directionValue);
    }

    public void onWeatherAPIFailure(RequestData requestData) {
    }


    public void onWeatherAPIAccessTokenResponse(RequestData requestData) {
        Object response = requestData.responseData;
    }

    /**
     * Its name and onWeatherAPIFailure's are handed to SharedMethod as strings in callWeatherAPI,
     * so renaming either method means changing those strings too. The response text is parsed into
     * ApiWeatherReportModel before the model and view are updated.
     */
    public void onWeatherAPISuccess(RequestData requestData) {
        ApiWeatherReportModel weatherReportModel = (ApiWeatherReportModel) SharedMethod.parseResponseData(requestData.responseData.toString(), ApiWeatherReportModel.class);
        onWeatherAPIResponse(weatherReportModel);
    }

    private void addObserver() {

    }

    private void removeObserver() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Builds the weather request parameters from the model's coordinates, each rounded to one
     * decimal place, joined as "lat,long", for example 12.345679 and 77.6 give "12.3,77.6"; the
     * other entries are fixed tag values plus the given access token.
     */
    private HashMap<String, Object> getHashMapForWebServiceCall(String accessToken) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        SprayLogModel sprayLogRun = getSprayLogDataModelObjectFromIntent();
        double latitude = Utility.roundToOneDecimalPlace(sprayLogRun.latitude);
        double longitude = Utility.roundToOneDecimalPlace(sprayLogRun.longitude);
        String location = latitude + "," + longitude;
        hashMap.put(precisionServiceResponse.WEATHER_API.location.getTag(), location);
        hashMap.put(precisionServiceResponse.WEATHER_API.locationtype.getTag(), precisionServiceResponse.WEATHER_API.latitudelongitude.getTag());
        hashMap.put(precisionServiceResponse.WEATHER_API.units.getTag(), precisionServiceResponse.WEATHER_API.english.getTag());
        hashMap.put(precisionServiceResponse.WEATHER_API.cultureinfo.getTag(), precisionServiceResponse.WEATHER_API.en_en.getTag());
        hashMap.put(precisionServiceResponse.WEATHER_API.verbose.getTag(), precisionServiceResponse.WEATHER_API.true_key.getTag());
        hashMap.put(precisionServiceResponse.WEATHER_API.access_token.getTag(), accessToken);
        return hashMap;
    }

    /**
     * Pushes the four weather strings from the model into the shared weather view with the current
     * theme.
     */
    private void updateWeatherInfoToView(SprayLogModel sprayLogRun) {
        View weatherView = findViewById(R.id.spray_log_weather_view);
        SharedView.showDataOnView(weatherView, sprayLogRun.windSpeed, sprayLogRun.windDirection, sprayLogRun.temperature, sprayLogRun.condition, theme);
    }

    public void gpsButtonClicked(View view) {
        // With no internet the tap does nothing at all, not even a message.
        if (!AppUtility.isInternetAvailable(this)) {
            return;
        }
        // If GPS was never allowed here the question is asked again; otherwise the provider is
        // checked and, if on, a new location request starts.
        weatherUpgradeRowClicked = false;
        if (!checkForGPSFunctionality()) {
            showGpsAlert();

        } else if (checkForGPSProvider(true)) {

            getLocationFromGPS();
        }
    }

    /**
     * buttonPressed blocks repeat taps; the delayed runnable releases it after 1000 ms whether or
     * not the timer screen was opened.
     */
    public void onStartSprayingButtonClicked(View view) {

        if (buttonPressed) {
            return;
        } else {
            buttonPressed = true;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonPressed = false;
            }
        }, 1000);

        EditText editText = (EditText) findViewById(R.id.spray_log_location_name);
        String locationStr = editText.getText().toString().trim();
        // The trimmed name must not be empty, so a name of only spaces is rejected; the untrimmed
        // text is what gets saved.
        if (locationStr.equals("")) {
            SharedMethod.showAlert(CreateSprayLog.this, getString(R.string.spray_log_name_error_popup_content), getString(R.string.appName), R.drawable.popup_alert_icon);
        } else {
            saveLocationNameInSprayLogModel(editText);

            Intent sprayTimerIntent = new Intent(this, SprayTimer.class);
            // The model is read again after saving the location name, so SprayTimer gets the name
            // along with the position, date and weather.
            sprayTimerIntent.putExtra("SprayLogModel", getSprayLogDataModelObjectFromIntent());

            MixTankApplication application = (MixTankApplication) getApplication();
            // The application-wide timer flags are set before the timer screen starts.
            application.isTimerRunning = true;
            application.resetVariables();

            startActivity(sprayTimerIntent);
        }
    }

    private void saveLocationNameInSprayLogModel(EditText editTextLocation) {
        SprayLogModel sprayLogModel = getSprayLogDataModelObjectFromIntent();
        sprayLogModel.locationName = editTextLocation.getText().toString();
        setSprayLogDataModelObjectInIntent(sprayLogModel);
    }

    @Override
    public void getUpdatedLocation(double lat, double lng) {
        // Keeps at most six decimal places by the "#.######" pattern, so 12.34567891 would be
        // shown and stored as 12.345679.
        double roundedLatitude = AppUtility.roundDecimals(lat, "#.######");
        double roundedLongitude = AppUtility.roundDecimals(lng, "#.######");
        // The same rounded values go to the fields read by the weather runnable, to the two
        // coordinate views and into the model.
        lati = roundedLatitude;
        longi = roundedLongitude;
        Roboto roboto = (Roboto) findViewById(R.id.spray_log_location_latitude);
        roboto.setText(roundedLatitude + "");
        roboto = (Roboto) findViewById(R.id.spray_log_location_longitude);
        roboto.setText(roundedLongitude + "");

        SprayLogModel sprayLogModel = getSprayLogDataModelObjectFromIntent();

        sprayLogModel.latitude = roundedLatitude;
        sprayLogModel.longitude = roundedLongitude;
        setSprayLogDataModelObjectInIntent(sprayLogModel);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Needs internet and a non-zero position for both coordinates; otherwise it only shows a
     * toast. A first call makes the handler and posts the runnable at once; later calls remove any
     * pending run and post it again, restarting the five-minute cycle with a fresh request now.
     */
    private void callWeatherAPI() {
        if (!AppUtility.isInternetAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        if (lati != 0 && longi != 0) {
            if (weatherHandler == null) {

                weatherHandler = new Handler();
                // Requests the weather now and then every five minutes
                weatherRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The position is sent as "lat,long" with the six-decimal values; the two
                        // callback names are passed by name here.
                        SharedMethod.callToWeatherAPIForAccessToken(CreateSprayLog.this, showLoader, "onWeatherAPISuccess", "onWeatherAPIFailure", lati + "," + longi);
                        showLoader = false;
                        // The runnable reschedules itself every 300000 ms (5 × 60000). It stops
                        // only when removeCallbacks runs, as in onPause or when the box is
                        // unchecked.
                        weatherHandler.postDelayed(this, 5 * 60000);
                    }
                };
                weatherHandler.post(weatherRunnable);
            } else {
                weatherHandler.removeCallbacks(weatherRunnable);
                weatherHandler.post(weatherRunnable);
            }
        } else {
            Toast.makeText(this, R.string.location_not_found_try_again_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weatherHandler != null) {
            weatherHandler.removeCallbacks(weatherRunnable);
        }
    }

    /**
     * Shared tap guard for the start button and the upgrade popup.
     */
    private boolean buttonPressed;

    protected void startInAppPurchasing() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opens in onStart and closes in onStop, so each visible period is one
        // session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private ProgressDialog progressDialog;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.syncWeather) {
            callWeatherAPI();
        }
    }
}
