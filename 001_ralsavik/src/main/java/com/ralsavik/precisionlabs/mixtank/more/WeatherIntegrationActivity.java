/*
 * Shows the current weather at the device location for users who bought the weather feature, and
 * steers other users toward buying it. For buyers, onCreate inserts a weather row whose checkbox
 * starts or stops a repeating fetch, and it also asks for location. getUpdatedLocation stores the
 * coordinates as strings, and callWeatherAPI needs them before it schedules anything. The fetch
 * runs as a Handler runnable that reposts itself. Results reach onWeatherAPISuccess by method
 * name; onWeatherAPIResponse formats them into a SprayLogData and draws it into the row. The
 * button handler sends buyers to the slide menu, and takes other users through GPS consent and
 * location first.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiWeatherReportModel;
import com.ralsavik.precisionlabs.mixtank.model.SprayLogData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedView;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.GpsUtility;
import com.ralsavik.utility.GpsUtilityLocationUpdater;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the location-updater interface through getUpdatedLocation, Observer through update,
 * and the click listener for the sync weather row.
 */
public class WeatherIntegrationActivity extends Activity implements
        GpsUtilityLocationUpdater, Observer, View.OnClickListener {
    GetBackgroundColorsModel theme;
    /**
     * Coordinates kept as text. Both stay empty until the first location update, and
     * viewHasLatLogValues and callWeatherAPI treat an empty value as "no location yet".
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * Created lazily on the first callWeatherAPI call that has a location. It stays null until
     * then, which is why onDestroy and the unchecked branch test it before removing callbacks.
     */
    private Handler weatherHandler;
    private Runnable weatherRunnable;
    /**
     * True only for the first run of the runnable, so the loader appears on the first fetch and
     * the five-minute refreshes after it are silent; reposting after a manual sync does not set it
     * back.
     */
    private boolean showLoader = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_integration_layout);
        addObserver();
        theme = AppUtility.getthemeColor(this);
        // Purchase state decides the whole screen. Buyers get the weather row at child index 1, a
        // sync listener, location tracking and the create-spray-log button; everyone else only
        // gets a Flurry screen event.
        if (SharedMethod.isUserPurchasedWeatherFeature(this)) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.weather_integration_linearlayout);
            View view = SharedView.getWeatherInfoRow(this, null, null, null, null, theme);
            // Inserted at index 1. onInAppPurchaseSuccessful uses this same slot when it replaces
            // the row.
            linearLayout.addView(view, 1);
            LinearLayout llSyncWeather = (LinearLayout) linearLayout.findViewById(R.id.syncWeather);
            llSyncWeather.setOnClickListener(this);
            ((CheckBox) view.findViewById(R.id.enable_disable_checkbox))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // linearLayout is captured by this anonymous listener, so it must stay
                            // effectively final.
                            setWeatherDetailOnView(isChecked, linearLayout);
                        }
                    });
           // Location is requested straight away so that coordinates may exist by the time the box
           // is checked; checking it before any fix only shows the location-not-found toast.
           getLocationFromGPS();
            hideWeatherimageView();
            changeUpgradeButtonToCreateSprayLogButton();
        } else {
            SharedMethod.logWeatherIntoFlurry(
                    WeatherIntegrationActivity.this, "SCREEN_TYPE",
                    "WEATHER_INTEGRATION");
        }
    }

    /**
     * The hover view covers the weather details while they are disabled. Checking the box hides
     * the cover and starts fetching; unchecking it shows the cover again, cancels the refresh and
     * puts back the na placeholders.
     */
    private void setWeatherDetailOnView(boolean shouldShow, LinearLayout layout) {
        View view = layout.findViewById(R.id.hover_view);
        if (shouldShow) {
            view.setVisibility(View.GONE);
            callWeatherAPI();
        } else {
            view.setVisibility(View.VISIBLE);
            // Unchecked: the five-minute refresh stops until the box is checked again.
            if (weatherHandler != null) {
                weatherHandler.removeCallbacks(weatherRunnable);
            }
            resetWeatherData(layout);
        }
    }

    /**
     * Sets wind speed, temperature and conditions to the na string, the state shown when weather
     * is off.
     */
    private void resetWeatherData(LinearLayout layout) {
        Roboto windSpeedtextView = (Roboto) layout
                .findViewById(R.id.spray_log_weather_info_wind_speed);
        Roboto temperatureTextView = (Roboto) layout.findViewById(R.id.spray_log_weather_info_temp);
        Roboto conditionsTextView = (Roboto) layout
                .findViewById(R.id.spray_log_weather_info_conditions);
        windSpeedtextView.setText(getString(R.string.na));
        temperatureTextView.setText(getString(R.string.na));
        conditionsTextView.setText(getString(R.string.na));
    }

    private void hideWeatherimageView() {
        ImageView weatherImageView = (ImageView) findViewById(R.id.weather_imageview);
        weatherImageView.setVisibility(View.GONE);
    }

    private void changeUpgradeButtonToCreateSprayLogButton() {
        Roboto upgradeButton = (Roboto) findViewById(R.id.upgrade_button);
        upgradeButton.setText(getString(R.string.create_spray_log));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending runnable has to be removed here; otherwise the handler keeps reposting it
        // every five minutes and calls back into a destroyed activity.
        removeObserver();
        if (weatherHandler != null) {
            weatherHandler.removeCallbacks(weatherRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates start once the permission asked for in getLocationFromGPS is granted.
        if (requestCode == 128 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocationFromGPS();
        }
    }

    /**
     * Does nothing until the database sync has succeeded. Buyers go to SlideMenuActivity. Users
     * who allowed GPS go to the purchase flow once coordinates exist, and otherwise start a
     * location request if a provider is available. Users who have not allowed GPS see the consent
     * alert.
     */
    public void onButtonClicked(View view) {

        if (!SharedPreferenceManager.getInstance(this).isDatabaseSyncedSuccess()) {
            return;
        }
        if (SharedMethod.isUserPurchasedWeatherFeature(this)) {
            Intent intent = new Intent(this,SlideMenuActivity.class);
            // SINGLE_TOP together with CLEAR_TOP reuses an existing SlideMenuActivity on the back
            // stack and closes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tab index is stored on the application object before the launch; it is not
            // passed in the intent.
            SharedMethod.getMixtankApplicationObject(this).tabIndex = 4;

            startActivity(intent);
        } else {
            if (checkForGPSFunctionality()) {
                if (viewHasLatLogValues()) {
                    startInAppPurchasing();
                } else {
                    if (checkForGPSProvider(true)) {
                        getLocationFromGPS();
                    }
                }
            } else {
                showGpsAlert();
            }
        }
    }

    private void showGpsAlert() {
        // The dialog cannot be cancelled, so the user must pick a button. Both buttons record the
        // choice under the "CreateSprayLog" key that checkForGPSFunctionality reads, and OK also
        // starts location tracking when a provider is available.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.spray_log_gps_alert_title));
        alertDialog.setMessage(getString(R.string.spray_log_gps_alert_msg));
        alertDialog.setIcon(R.drawable.popup_title_icon);
        alertDialog.setCancelable(false);
        alertDialog.setButton(getString(R.string.ok_alert_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkForGPSProvider(true)) {
                            getLocationFromGPS();
                        }
                        dialog.dismiss();
                        SharedMethod.setGPSAllowed(
                                WeatherIntegrationActivity.this, true,
                                "CreateSprayLog");
                    }
                });
        alertDialog.setButton2(
                getString(R.string.spray_log_gps_alert_dont_allow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedMethod.setGPSAllowed(
                                WeatherIntegrationActivity.this, false,
                                "CreateSprayLog");
                    }
                });
        alertDialog.show();
    }

    private void getLocationFromGPS() {
        // From API 23 on, a runtime permission is needed. Updates start if either fine or coarse
        // location is already held. Otherwise it shows the settings alert when a rationale is due,
        // or else asks for fine location with code 128; a grant comes back here through
        // onRequestPermissionsResult. Older versions start updates directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showRequestAlert();
                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 128);
                }
            } else {
                // The activity is handed to GpsUtility, and it implements
                // GpsUtilityLocationUpdater through getUpdatedLocation.
                GpsUtility gpsUtility = new GpsUtility(this);
                gpsUtility.setRequestForLocationUpdates();
            }
        } else {
            GpsUtility gpsUtility = new GpsUtility(this);
            gpsUtility.setRequestForLocationUpdates();
        }
    }

    public void showRequestAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required")
                .setMessage(getString(R.string.permission_alert_message))
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Open this app's system settings page so the user can grant the permission
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    /**
     * Returns true only when the device has a location feature and the provider is enabled.
     * showAlert controls only the missing-feature alert; the provider-disabled alert appears
     * whenever that check fails.
     */
    private boolean checkForGPSProvider(boolean showAlert) {
        GpsUtility gpsUtility = new GpsUtility(this);
        if (!Utility.isLocationFeatureExist(this)) {
            if (showAlert) {
                showAlertForLocationFeatureNotExist();
            }
            return false;
        } else if (!gpsUtility.isProviderEnabled()) {
            showProviderEnabledAlert();
            return false;
        } else {
            return true;
        }
    }

    private void showProviderEnabledAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.spray_log_location_alert_title));
        alertDialog.setMessage(getString(R.string.spray_log_location_alert_msg));
        alertDialog.setIcon(R.drawable.popup_title_icon);
        alertDialog.setCancelable(false);
        alertDialog.setButton(getString(R.string.ok_alert_text),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    private void showAlertForLocationFeatureNotExist() {
        SharedMethod.showAlert(this,
                getString(R.string.alert_msg_for_location_feature_not_available),
                null, 0);
        return;
    }

    /**
     * Both coordinates must be non-empty; getUpdatedLocation always sets them together.
     */
    private boolean viewHasLatLogValues() {
        if (!latitude.equals("") && !longitude.equals("")) {
            return true;
        }
        return false;
    }

    private boolean checkForGPSFunctionality() {
        return SharedMethod.isGPSAllowed(this, "CreateSprayLog");
    }

    /**
     * Records the purchase, then puts in a fresh weather row. When the layout has three children,
     * the one at index 1 is removed first, so a new row replaces the old one instead of stacking
     * next to it.
     */
    private void onInAppPurchaseSuccessful() {
        SharedMethod.setUserInAppPurchased(this, true);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.weather_integration_linearlayout);
        if (linearLayout.getChildCount() == 3) {
            linearLayout.removeViewAt(1);
        }
        View view = SharedView.getWeatherInfoRow(this, null, null, null, null, theme);
        linearLayout.addView(view, 1);
        hideWeatherimageView();
        changeUpgradeButtonToCreateSprayLogButton();
    }

    public void onWeatherAPIResponse(ApiWeatherReportModel weatherReportModel) {
        SprayLogData sprayLogData = new SprayLogData();

        // Units are added as plain suffixes: a temperature of 72 becomes "72 " followed by the
        // fahrenheit string, and a wind speed of 10 becomes "10 kmph".
        sprayLogData.temperature = weatherReportModel.temperature + " " + getString(R.string.fahrenheit);
        sprayLogData.windSpeed = weatherReportModel.windSpeed + " kmph";
        // If iconCode is null, joining it with "" gives the text "null". The check skips the
        // lookup in that case and leaves condition unset.
        String iconCode = "" + weatherReportModel.iconCode;
        if (!iconCode.equals("null")) {
            sprayLogData.condition = getWeatherConditionForCode(iconCode);
        }

        // Wind direction is turned into text and looked up in the local SQLite data, the same way
        // the condition code is.
        sprayLogData.windDirection = getWindDirectionForValue("" + weatherReportModel.windDirection);
        updateWeatherInfoToView(sprayLogData);
    }

    private String getWeatherConditionForCode(String iconCode) {
        return SqliteDataManager.getSharedInstance(this).getWeatherConditionForCode(this, iconCode);
    }

    private String getWindDirectionForValue(String windDirection) {
        return SqliteDataManager.getSharedInstance(this).getWindDirectionStringForDirectionValue(this, windDirection);
    }

    /**
     * Builds the weather request map. Each coordinate goes through Double.parseDouble and
     * Utility.roundToOneDecimalPlace before the two are joined with a comma. Parsing throws on an
     * empty string, so a location must be known before this is called.
     */
    private HashMap<String, Object> getHashMapForWebServiceCall(String accessToken) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        double roundedLatitude = Utility.roundToOneDecimalPlace(Double.parseDouble(latitude));
        double roundedLongitude = Utility.roundToOneDecimalPlace(Double.parseDouble(longitude));
        dataMap.put(precisionServiceResponse.WEATHER_API.location.getTag(), roundedLatitude + "," + roundedLongitude);
        dataMap.put(precisionServiceResponse.WEATHER_API.locationtype.getTag(), precisionServiceResponse.WEATHER_API.latitudelongitude.getTag());
        dataMap.put(precisionServiceResponse.WEATHER_API.units.getTag(), precisionServiceResponse.WEATHER_API.english.getTag());
        dataMap.put(precisionServiceResponse.WEATHER_API.cultureinfo.getTag(), precisionServiceResponse.WEATHER_API.en_en.getTag());
        dataMap.put(precisionServiceResponse.WEATHER_API.verbose.getTag(), precisionServiceResponse.WEATHER_API.true_key.getTag());
        dataMap.put(precisionServiceResponse.WEATHER_API.access_token.getTag(), accessToken);
        return dataMap;
    }

    private void updateWeatherInfoToView(SprayLogData sprayLogData) {
        View view = findViewById(R.id.spray_log_weather_view);
        SharedView.showDataOnView(view, sprayLogData.windSpeed, sprayLogData.windDirection, sprayLogData.temperature, sprayLogData.condition, theme);
    }

    /**
     * Called on each new fix and overwrites both strings, so a value of 41.5 is stored as "41.5".
     * Users who have not bought the feature are sent to the purchase flow on every update.
     */
    public void getUpdatedLocation(double lati, double longi) {
        latitude = lati + "";
        longitude = longi + "";
        if (!SharedMethod.isUserPurchasedWeatherFeature(WeatherIntegrationActivity.this)) {
            startInAppPurchasing();
        }
    }

    protected void startInAppPurchasing() {
    }

    public void update(Observable observable, Object data) {

    }

    private void addObserver() {

    }

    private void removeObserver() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Needs both coordinates to be non-blank, and otherwise shows a toast. The first call creates
     * the handler and runnable and posts them at once. Later calls remove any pending run and post
     * again, so a manual sync restarts the five-minute cycle instead of adding a second one.
     */
    private void callWeatherAPI() {
        if (latitude != null && latitude.trim().length() > 0 && longitude != null && longitude.trim().length() > 0) {
            if (weatherHandler == null) {
                weatherHandler = new Handler();
                // Fetches the weather now and then again every 5 minutes
                weatherRunnable = new Runnable() {
                    public void run() {
                        // latitude and longitude are read on every run, so newer location updates
                        // feed into the next refresh. Results come back through
                        // onWeatherAPISuccess or onWeatherAPIFailure, named as strings.
                        SharedMethod.callToWeatherAPIForAccessToken(WeatherIntegrationActivity.this, showLoader, "onWeatherAPISuccess", "onWeatherAPIFailure", latitude + "," + longitude);
                        showLoader = false;
                        weatherHandler.postDelayed(this, 300000);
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

    public void onWeatherAPIAccessTokenResponse(RequestData requestData) {
    }

    public void onWeatherAPISuccess(RequestData requestData) {
        // Parses the response text into an ApiWeatherReportModel; responseData must be non-null
        // because toString is called on it.
        ApiWeatherReportModel weatherReportModel = (ApiWeatherReportModel) SharedMethod.parseResponseData(requestData.responseData.toString(), ApiWeatherReportModel.class);
        onWeatherAPIResponse(weatherReportModel);
    }

    public void onWeatherAPIFailure(RequestData requestData) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the sync row registers this listener, in onCreate; a tap on it forces an immediate
        // fetch and restarts the refresh timer.
        if (viewId == R.id.syncWeather) {
            callWeatherAPI();
        }
    }
}
