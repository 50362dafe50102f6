/*
 * Acts as the launch screen. It first fetches a remote config in the background, and a non-empty
 * app version that differs from the fixed version string blocks the launch with an upgrade dialog.
 * If the app is being brought back to the front, it reopens a running spray timer or simply
 * closes. Otherwise a background task copies the bundled databases, counts the launch and moves
 * preserved recipes and spray logs into SQLite. The task then pads the splash to about four
 * seconds before showing the terms, until they are accepted, and then routing to the intro, login
 * or main menu screen.
 */
package com.ralsavik.precisionlabs.mixtank.introduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.ralsavik.cmlibrary.network.ServerSetting;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.database.WeatherDBManager;
import com.ralsavik.precisionlabs.mixtank.introduction.config.AppConfigModel;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.model.MixingGuide;
import com.ralsavik.precisionlabs.mixtank.model.MixingOrderData;
import com.ralsavik.precisionlabs.mixtank.model.MixingOrderPrecaution;
import com.ralsavik.precisionlabs.mixtank.model.PreserveObjectManager;
import com.ralsavik.precisionlabs.mixtank.model.Product;
import com.ralsavik.precisionlabs.mixtank.model.SprayLogData;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.spraylog.SprayTimer;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreen extends Activity {

    private boolean isBackPressed;
    /**
     * Kept so the dialog is not shown twice and so onRestart can tell whether an update prompt was
     * raised.
     */
    private AlertDialog appUpdateAlertDialog;
    /**
     * Set in onStart from the APK path, but read nowhere in this class.
     */
    private String packageAbsolutePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        checkForUpdate();
    }

    private void checkForUpdate() {

        String configUrl = "https://config.example/app-config.json";
        new RetrieveconfigDataTask().execute(configUrl);

    }


    class RetrieveconfigDataTask extends AsyncTask<String, Void, AppConfigModel> {

        AppConfigModel appConfigModel;

        @Override
        protected AppConfigModel doInBackground(String... appConfigUrl) {
            // Only the first URL is used. The URL is passed through ServerSetting.apply before the
            // request is built.
            String configUrl = appConfigUrl[0];

            try {
                OkHttpClient client = new OkHttpClient();
                URL url = new URL(ServerSetting.apply(configUrl));
                Request request = new Request.Builder().url(url).build();
                try {
                    // This is a blocking call, which is acceptable here because doInBackground
                    // runs off the UI thread. IOException and a malformed URL are printed and
                    // produce null.
                    Response response = client.newCall(request).execute();
                    if (response != null && response.body() != null) {
                        String responseJsonString = response.body().string();
                        appConfigModel = new Gson().fromJson(responseJsonString, AppConfigModel.class);
                        if (appConfigModel != null) {
                            return appConfigModel;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppConfigModel configModel) {
            boolean isNetworkAvailable = AppUtility.isInternetAvailable(SplashScreen.this);

            // Without a fetched config there is nothing to compare, so launch normally
            if (isNetworkAvailable && configModel != null && configModel.getAndroid() != null) {

                String versionNumber = configModel.getAndroid().getAppVersion();
                // A null or empty version counts as "no update required". Any other value that is
                // not equal, ignoring case, to the fixed version string forces the upgrade.
                if (versionNumber != null && versionNumber.length() > 0 && !versionNumber.equalsIgnoreCase("4.8")) {
                    // Always called with true here, so the dialog has no negative button and the
                    // launch cannot continue from it.
                    showForceAppUpgrade(true);

                } else {
                    onLatestAppLaunch();
                }
            } else {
                onLatestAppLaunch();
            }
        }
    }

    public void showForceAppUpgrade(boolean isForced) {
        // Returns early while a dialog is already visible, so repeated checks, such as a check
        // from onRestart, do not stack dialogs.
        if (appUpdateAlertDialog != null && appUpdateAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.app_upgrade_title));
        dialog.setMessage(getString(R.string.app_upgrade_message));
        dialog.setPositiveButton(getString(R.string.app_upgrade_positive_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore();
                dialog.dismiss();
            }
        });

        // The negative button, which goes on with the normal launch, exists only for a non-forced
        // prompt.
        if (!isForced) {
            dialog.setNegativeButton(getString(R.string.app_upgrade_negative_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onLatestAppLaunch();
                    dialog.dismiss();
                }
            });
        }
        // Not cancelable, so back or an outside tap cannot dismiss it and skip the update.
        dialog.setCancelable(false);
        appUpdateAlertDialog = dialog.create();
        appUpdateAlertDialog.show();

    }

    private void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            // Tries the store app's market URI first. Without an app that handles it, the store's
            // web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void onLatestAppLaunch() {
        // A set BROUGHT_TO_FRONT flag means an existing task was resumed rather than freshly
        // launched. In that case the database copy and splash flow are skipped.
        boolean openSprayLog = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (openSprayLog) {
            MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
            if (mixTankApplication.isOnSprayTimer) {
                Intent intent = new Intent(SplashScreen.this, SprayTimer.class);
                // CLEAR_TOP with SINGLE_TOP brings the existing SprayTimer forward and delivers
                // the intent to it instead of stacking a new copy. The spray log held by the
                // application goes along as an extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("SprayLogModel", mixTankApplication.sprayLog);
                startActivity(intent);
            }
            // Finishes whether or not a timer was reopened, so a resumed launch with no running
            // timer just closes the splash.
            finish();
        } else {
            new CopyDatabaseFromAPKToPhone().execute();
        }
    }

    private void setSplashScreenDelay(final long splashScreenDelay) {
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // isBackPressed is checked once, before the sleep. When it is true, finish is
                    // called, but the sleep and showNextView still run afterwards.
                    if (isBackPressed) {
                        finish();
                    }
                    // Sleeps the remaining splash time on this worker thread so the UI thread is
                    // not blocked.
                    sleep(splashScreenDelay);
                    showNextView();
                } catch (Exception e) {
                    Log.e("SplashScreen", "Exception Occured: ", e);
                }
            }
        };
        timerThread.start();
    }

    /**
     * Copies the app databases from the APK to the phone.
     */
    private void copyDatabase() {
        try {
            DatabaseManager databaseManager = DatabaseManager.getSharedInstance(this);
            // Both databases are copied inside one try, so if the first copy throws, the weather
            // database copy is skipped and the error is logged.
            databaseManager.copyDataBase(this, "MixTank_DB", "");

            WeatherDBManager.getSharedInstance(this, "weather_db").copyDataBase(this);
        } catch (Exception e) {
            LHTLogger.instance().error("DevUser", "SplashScreen", "copyDatabase", e.getMessage(), Arrays.toString(e.getStackTrace()), false);
        }

    }

    private void setCountOfAppLaunch() {
        int currentAppLaunchCount = SharedMethod.getAppLaunchCountFromSharedPreferences(this);
        // Counts launches only up to 4. For example, a stored 3 becomes 4, and a stored 4 stays 4
        // for good.
        if (currentAppLaunchCount < 4) {
            currentAppLaunchCount += 1;
            SharedMethod.setAppLaunchCountInSharedPreferences(this, currentAppLaunchCount);
        }

    }

    private void moveToMainMenu() {
        Intent intent;
        // Routes by two flags: intro not done goes to IntroActivity, intro done but no user status
        // goes to LoginActivity, and both set go to SlideMenuActivity.
        if (SharedPreferenceManager.getInstance(this).isIntroDone()) {
            if (SharedMethod.isGetUserStatus(SplashScreen.this)) {
                // The sync result is only logged; it does not change which screen opens.
                boolean isSuccess = SharedPreferenceManager.getInstance(this).isDatabaseSyncedSuccess();
                LHTLogger.instance().debug("DevUser", "SplashScreen", "moveToMainMenu", "Is LocalDB SyncSuccess", isSuccess, true);
                intent = new Intent(SplashScreen.this, SlideMenuActivity.class);

            } else {
                intent = new Intent(SplashScreen.this, LoginActivity.class);
            }
        } else {
            intent = new Intent(SplashScreen.this, IntroActivity.class);
        }
        startActivity(intent);
        // Finishes so back from the next screen does not return to the splash.
        finish();
    }


    @Override
    public void onBackPressed() {
        System.gc();
        // Back ends the whole process instead of just closing the activity.
        System.exit(0);
    }

    private boolean appIsRunningFirstTime() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // False until the terms are accepted (appRunningFirstTime writes true), so the first
        // launch shows them.
        return settings.getBoolean(getString(R.string.firstTime), false);
    }

    public void showTermsAndConditions() {
        // Switches to the UI thread because showNextView can be reached from the timer thread, and
        // view changes must happen on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Swaps the layout in place, so the disclaimer views exist only after this call
                // and populateViewWithData must run after it.
                setContentView(R.layout.disclaimer_layout);
                populateViewWithData();
            }
        });

    }

    //method responsible for populating the view with data
    protected void populateViewWithData() {
        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.disclaimer_navbar);
        navigationBarControl.setHeaderText(getString(R.string.terms_and_conditions_title));
        Roboto disclaimerMessage = (Roboto) findViewById(R.id.disclaimer_text);
        disclaimerMessage.setText(getString(R.string.terms_and_conditions_text));
        Roboto disclaimerButton = (Roboto) findViewById(R.id.disclaimer_accept_button);
        // The accept button is made visible here; its click goes to iAcceptButtonClicked.
        disclaimerButton.setVisibility(View.VISIBLE);
    }

    public void iAcceptButtonClicked(View view) {
        // Saves acceptance before navigating, so the next launch skips the terms.
        appRunningFirstTime();
        moveToMainMenu();
    }

    protected void showNextView() {
        if (!appIsRunningFirstTime()) {
            showTermsAndConditions();
        } else {
            moveToMainMenu();
        }
    }

    private void appRunningFirstTime() {
        SharedPreferences firstTime = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor firstTimeEditor = firstTime.edit();
        firstTimeEditor.putBoolean(getString(R.string.firstTime), true);
        // commit writes synchronously, so the flag is stored before moveToMainMenu finishes this
        // activity.
        firstTimeEditor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String fileName = "installstatus.properties";
        String packagePath = this.getPackageResourcePath();
        int lastIndex = packagePath.lastIndexOf("/");
        // Drops the first character of the path and keeps everything up to and including the last
        // slash. For example, "/data/app/x/base.apk" becomes "data/app/x/", which is then joined
        // to the properties file name.
        String packagePathResolved = packagePath.substring(1, lastIndex + 1);
        packageAbsolutePath = packagePathResolved + fileName;
        logAppLaunchIntoFlurry();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (appUpdateAlertDialog == null || appUpdateAlertDialog.isShowing()) {
            return;
        }
        // Runs the update check again when the user returns from the update dialog; without one
        // the launch already under way goes on.
        checkForUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session on every stop, paired with the launch event logged in onStart.
        FlurryAgent.onEndSession(this);
    }

    private void copySavedSprayLogsToDatabase() {
        SprayLogData[] sprayLogArray = PreserveObjectManager.getSprayLogFromPreserveObject(SplashScreen.this);
        if (sprayLogArray == null) {
            return;
        }
        for (SprayLogData sprayLog : sprayLogArray) {
            SprayLogModel sprayLogModel = new SprayLogModel();
            sprayLogModel.sprayLogID = sprayLog.sprayLogID;
            sprayLogModel.mixingOrderID = sprayLog.recipeID;
            sprayLogModel.sprayInterval = sprayLog.intervals;
            sprayLogModel.duration = sprayLog.duration;
            sprayLogModel.dateObject = sprayLog.date;
            sprayLogModel.startTimeObject = sprayLog.startTime;
            sprayLogModel.lastStartTimeObject = sprayLog.lastStartTime;
            sprayLogModel.stopTimeObject = sprayLog.stopTime;
            sprayLogModel.locationName = sprayLog.locationName;
            sprayLogModel.windDirection = sprayLog.windDirection;
            sprayLogModel.windSpeed = sprayLog.windSpeed;
            sprayLogModel.temperature = sprayLog.temperature;
            sprayLogModel.condition = sprayLog.condition;
            sprayLogModel.notes = sprayLog.notes;
            // Coordinates are parsed only when latitude is non-null, non-empty and not "N/A".
            // Longitude is parsed under that same check, so a record with latitude data is assumed
            // to have a numeric longitude too.
            if (sprayLog.latitude != null && !sprayLog.latitude.equals("") && !sprayLog.latitude.equals("N/A")) {
                sprayLogModel.latitude = Double.parseDouble(sprayLog.latitude);
                sprayLogModel.longitude = Double.parseDouble(sprayLog.longitude);
            }
            SqliteDataManager.getSharedInstance(this).insertSprayLog(this, sprayLogModel);
            // Each log is removed from preserved storage right after its insert, so logs already
            // moved are not inserted again on the next launch.
            PreserveObjectManager.removeSprayLogFromPreserveObject(SplashScreen.this, sprayLog.sprayLogID);
        }
    }

    private void copySavedRecipesToDatabase() {
        MixingOrderData[] mixingOrderArray = PreserveObjectManager.getMixingOrderFromPreserveObject(SplashScreen.this);
        if (mixingOrderArray == null) {
            return;
        }
        for (MixingOrderData mixingOrder : mixingOrderArray) {
            MixingOrderModel mixingOrderModel = new MixingOrderModel();
            mixingOrderModel.recipeID = mixingOrder.recipeID;
            mixingOrderModel.serverID = mixingOrder.recipeIDOnServer;
            mixingOrderModel.recipeName = mixingOrder.recipeName;
            // Recipes without a stored precaution entry get a count of 0.
            mixingOrderModel.precautionCount = getPrecautionCountFromPreserveWithRecipeId(mixingOrder.recipeID);
            mixingOrderModel.selectedProductArray = getAllProductsOfMixingOrder(mixingOrder);
            SqliteDataManager.getSharedInstance(this).insertMixingOrder(this, mixingOrderModel);
        }
        // Recipes are removed all at once after the loop, unlike spray logs, which are removed one
        // by one.
        PreserveObjectManager.removeAllMixingOrderFromPreserveObject(SplashScreen.this);
    }

    private int getPrecautionCountFromPreserveWithRecipeId(int recipeID) {
        MixingOrderPrecaution precaution = PreserveObjectManager.getMixingOrderPrecautionFromRecipeID(SplashScreen.this, recipeID);
        if (precaution == null) return 0;
        return precaution.precautionCount;
    }

    private ArrayList<ProductData> getAllProductsOfMixingOrder(MixingOrderData mixingOrder) {
        // Returns null, not an empty list, when the order or its guides are missing.
        if (mixingOrder == null || mixingOrder.mixingGuides == null) return null;
        ArrayList<ProductData> selectedProductArray = new ArrayList<>();
        for (int i = 0; i < mixingOrder.mixingGuides.size(); i++) {
            MixingGuide mixingGuide = mixingOrder.mixingGuides.get(i);
            ProductData productData = new ProductData();
            productData.categoryName = mixingGuide.categoryName;
            // Products from every guide are appended to one flat list. For example, two guides
            // with 2 and 3 products give 5 entries.
            prepareProductDataFromMixingGuide(selectedProductArray, mixingGuide.selectedProductArray);
        }
        return selectedProductArray;
    }

    private void prepareProductDataFromMixingGuide(ArrayList<ProductData> productDatas, ArrayList<Product> selectedProductArray) {
        // Skips silently when either list is null, so a guide with no selected products adds
        // nothing.
        if (productDatas == null || selectedProductArray == null) return;
        for (int i = 0; i < selectedProductArray.size(); i++) {
            Product product = selectedProductArray.get(i);
            ProductData productData = new ProductData();
            productData.productID = product.productID;
            productData.formulationOrder = product.formulationOrder;
            productData.isFavourite = product.formulationOrder;
            productData.productName = product.productName;
            productData.subCategory = product.subCategory;
            productDatas.add(productData);
        }

    }

    private void logAppLaunchIntoFlurry() {
        Map<String, String> params = new HashMap();
        // Logged on every onStart, so returning to this screen logs another launch event.
        params.put("APP_LAUNCH", "MixApp3.2 Launched Successfull");
        FlurryAgent.logEvent("APP_USED_EVERYTIME_V3", params);
    }

    private class CopyDatabaseFromAPKToPhone extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            Date startDate = new Date();
            long start = startDate.getTime();
            copyDatabase();
            setCountOfAppLaunch();
            copySavedRecipesToDatabase();
            copySavedSprayLogsToDatabase();
            Date endDate = new Date();
            // Returns the elapsed milliseconds of the copy and migration work, which onPostExecute
            // uses to size the remaining splash delay.
            return (endDate.getTime() - start);
        }

        @Override
        protected void onPostExecute(Long timeConsumed) {
            super.onPostExecute(timeConsumed);
            // Pads the splash to 4000 ms in total. For example, 1500 ms of work leaves a 2500 ms
            // delay; 4000 ms or more of work moves on at once, on the UI thread.
            if (timeConsumed < 4000) {
                setSplashScreenDelay(4000 - timeConsumed);
            } else {
                showNextView();
            }
        }

    }

    /**
     * Empty; a logo click does nothing.
     */
    public void onLogoClick(View view) {
    }
}
