/*
 * Covers recording a spray for a saved mix sheet, the spray log list and details, and the offline
 * queue, on a signed-in app with copied databases. Setup grants fine location, turns on the
 * location feature and GPS, and saves one mixing order and one mix sheet both on the StubServer
 * and in SqliteDataManager with their server ids. Tests follow the user's path: tab 2 (the
 * sheets), the sheet, create log, start spraying. They build SprayTimer by hand from the started
 * intent and advance the main looper to run its clock. Offline means clearing the active network,
 * and online means restoring it and broadcasting CONNECTIVITY_ACTION, which the tests expect to
 * run queued saves and deletes. serverLog posts a log directly to the server, as another device
 * would.
 */
package com.ralsavik.precisionlabs.mixtank.spraylog;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.mixSheet;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.post;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.serverID;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.uploadMixSheet;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.uploadMixingOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.MixTankApplication;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.stopwatchcontrol.LHTStopWatch;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J14-J16: a spray recorded for a mix sheet, the spray log list and details, the offline queue. */
@RunWith(RobolectricTestRunner.class)
public class SprayLogTest {

    private StubServer server;
    /**
     * Context for SqliteDataManager and for the system services that the shadows adjust.
     */
    private Application app;
    private Activity main;
    /**
     * Filled in by setup; its local and server ids are what the sent and stored logs are checked
     * against.
     */
    private MixSheetModel sheet;

    @Before
    public void signInWithASavedMixSheet() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.copyDatabases(app);
        // Permission, feature and enabled GPS provider together let the create screen accept the
        // simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = signIn(server);
        sheet = savedMixSheet();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void aTimedSprayIsSavedWithItsIntervalsWeatherAndNotesAndListed() throws Exception {
        // true turns the weather on, so the sent log carries the weather service's values.
        SprayTimer timer = startSpraying(true).get();
        // Runs 5 s and stops, restarts with the stopwatch button, then runs 7 s and stops: 5 + 7 =
        // 12 s across 2 intervals.
        sprayFor(timer, 5);
        timer.findViewById(R.id.stop_watch_button).performClick();
        sprayFor(timer, 7);
        writeNotes(timer, "Drift low & steady = good");
        // Saves the log; the upload then runs in the background, so the test waits for the
        // request.
        timer.findViewById(R.id.rightButton).performClick();
        await(() -> !server.requests("saveSprayLog.php").isEmpty(), 10000);
        // The screen shown after saving, expected to be SlideMenuActivity.
        Activity back = next(timer, 10000);

        JsonObject sent = new Gson().fromJson(server.requests("saveSprayLog.php").get(0).param("sprayLog"), JsonObject.class);
        assertEquals(12, sent.get("duration").getAsInt());
        assertEquals(2, sent.get("sprayInterval").getAsInt());
        // A new log, though its mix sheet has a server id; the links are server ids.
        assertEquals(0, sent.get("serverID").getAsInt());
        assertEquals(sheet.serverID, sent.get("mixSheetID").getAsInt());
        assertEquals(sheet.mixingOrderServerID, sent.get("mixingOrderID").getAsInt());
        // The weather service's observation for 41.5868,-93.625, named from weather_db.
        assertEquals(Arrays.asList("48.7 °F", "Fog", "ENE", "7.6 kmph"), Arrays.asList(sent.get("temperature").getAsString(),
                sent.get("condition").getAsString(), sent.get("windDirection").getAsString(), sent.get("windSpeed").getAsString()));

        SprayLogModel stored = onlyLog();
        // isSync 1 marks a log the server accepted; mixSheetID here is the local id, while the
        // sent log carried the server id.
        assertEquals(Arrays.asList(12L, 2, 1, "Drift low & steady = good", "48.7 °F", sheet.mixSheetID),
                Arrays.asList(stored.duration, stored.sprayInterval, stored.isSync, stored.notes, stored.temperature, stored.mixSheetID));
        assertTrue(server.requests("saveSprayLog.php").size() == 1 && stored.serverID > 0);
        assertEquals(SlideMenuActivity.class, back.getClass());
        ListView rows = logRows(back);
        await(() -> rows.getAdapter().getCount() == 1, 5000);
        // The row shows 12 s as (00:00:12) and the interval count as (2 intervals).
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).containsAll(Arrays.asList("Home Quarter", "North Field Mix", "(00:00:12)", "(2 intervals)")));
    }

    @Test
    public void detailsShowTheLogAsSaved() throws Exception {
        // 725 s is 12 min 5 s, shown as 00:12:05, the gap between the posted start and stop times.
        serverLog("Home Quarter", 725, 3, "Tank rinsed twice");
        ListView rows = logRows(main);
        await(() -> rows.getAdapter().getCount() == 1, 10000);
        // The row view comes from the adapter, since the item click needs a view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity details = next(main, 5000);

        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Home Quarter", "North Field Mix", "May 02, 2024",
                "09:30:00 AM", "09:42:05 AM", "3", "00:12:05", "41.5868", "-93.625", "48.7 °F", "Fog", "7.6 kmph ENE",
                sheet.mixSheetName, "Tank rinsed twice")));
        // On a saved log's details the location name can't be edited.
        assertFalse(details.findViewById(R.id.spray_log_location_name).isEnabled());
    }

    @Test
    public void aDeleteMadeOfflineReachesTheServerWhenTheQueueRuns() throws Exception {
        // A one-interval log with no notes; Gson writes the null notes as JSON null.
        int serverID = serverLog("Home Quarter", 600, 1, null);
        ListView rows = logRows(main);
        await(() -> rows.getAdapter().getCount() == 1, 10000);
        // Offline before deleting, so the delete has to wait in the queue.
        NetworkInfo network = goOffline();

        ((View) rows.getParent()).findViewById(R.id.spray_logs_delete_button).performClick();
        await(() -> rows.getChildCount() == 1, 5000);
        rows.getChildAt(0).findViewById(R.id.my_spray_log_delete_item_button).performClick();
        // Lets the row delete finish before the list and store are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
        // With no logs left the store returns null, not an empty list.
        assertNull(SqliteDataManager.getSharedInstance(app).getAllSprayLogs(app));
        assertTrue(server.requests("deleteSprayLog.php").isEmpty());

        goOnline(network);
        // The local record for that server id goes away only after the queued delete reaches the
        // server.
        await(() -> SqliteDataManager.getSharedInstance(app).getSprayLogByServerID(app, serverID) == null, 10000);
        assertEquals(String.valueOf(serverID), server.requests("deleteSprayLog.php").get(0).param("sprayLogID"));
        assertFalse(serverLogs().contains("Home Quarter"));
    }

    @Test
    public void aSpraySavedOfflineIsSentWhenTheQueueRuns() throws Exception {
        SprayTimer timer = startSpraying(false).get();
        sprayFor(timer, 4);
        writeNotes(timer, "Rate 1.5 qt/A + 0.25% NIS; 100% coverage");
        // Offline after timing but before saving, so the save can only be stored locally.
        NetworkInfo network = goOffline();
        timer.findViewById(R.id.rightButton).performClick();
        next(timer, 5000);
        // Stored with isSync 0, meaning it has not been sent yet.
        assertEquals(0, onlyLog().isSync);
        assertTrue(server.requests("saveSprayLog.php").isEmpty());

        goOnline(network);
        // Going online sends it, and isSync flips to 1.
        await(() -> onlyLog().isSync == 1, 10000);
        JsonObject sent = new Gson().fromJson(server.requests("saveSprayLog.php").get(0).param("sprayLog"), JsonObject.class);
        assertEquals("Rate 1.5 qt/A + 0.25% NIS; 100% coverage", sent.get("notes").getAsString());
        assertEquals(4, sent.get("duration").getAsInt());
        assertTrue(onlyLog().serverID > 0 && serverLogs().contains("Rate 1.5 qt/A + 0.25% NIS; 100% coverage"));
    }

    @Test
    public void theRunningTimerShowsANotificationThatLeadsBackToIt() throws Exception {
        // Keeps the controller so the screen's lifecycle can be driven later.
        ActivityController<SprayTimer> timer = startSpraying(false);
        sprayFor(timer.get(), 3);
        // sprayFor stopped the clock, and this click starts it again, so the clock is running when
        // the screen leaves.
        timer.get().findViewById(R.id.stop_watch_button).performClick();
        // Leaving the screen while the clock runs starts NotificationService, which is read next
        // from the started services.
        timer.pause().stop();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service, so it is built from the captured intent and
        // given start id 1.
        ServiceController<NotificationService> running = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationService service = running.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SprayTimer.class.getName(), tap.getComponent().getClassName());
        // A tap that has to create the screen again finds the log in the extra SprayTimer reads.
        assertEquals("Home Quarter", ((SprayLogModel) tap.getParcelableExtra("SprayLogModel")).locationName);

        // Started again with another log kept: the timer still gains a minute a minute, and a tap
        // carries the log kept now.
        MixTankApplication application = (MixTankApplication) app;
        SprayLogModel other = new SprayLogModel();
        other.locationName = "Back Forty";
        application.sprayLog = other;
        long duration = application.timerDuration;
        // A second start command must rebuild the notification from the log now kept.
        running.startCommand(0, 2);
        // 61 s of looper time must add exactly 60 to timerDuration: one minute's worth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(duration + 60, application.timerDuration);
        Intent newTap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("Back Forty", ((SprayLogModel) newTap.getParcelableExtra("SprayLogModel")).locationName);

        // Delivers the tap's intent and brings the screen back, as tapping the notification would.
        timer.newIntent(tap).restart().resume();
        LHTStopWatch stopWatch = timer.get().findViewById(R.id.spray_timer_stop_watch);
        assertTrue(stopWatch.isTimerRunning());
        assertEquals(2, ((ViewGroup) timer.get().findViewById(R.id.spray_timer_start_stop_time)).getChildCount());
        // Returning to the screen removes notification 1 and stops the service.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void uncheckedWeatherIsNotFilledInAgainByTheNextRefresh() {
        Activity create = openCreateSprayLog(true);
        // Weather requests made so far; unchecking must not add any.
        int asked = server.requests("observations/v1/current").size();
        ((CheckBox) create.findViewById(R.id.enable_disable_checkbox)).setChecked(false);
        // Six minutes of looper time plus a quiet wait give any scheduled refresh its chance to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AppTestSupport.awaitQuiet(20000);
        assertEquals(asked, server.requests("observations/v1/current").size());
        // The temperature must stay at the not-available text instead of being filled in again.
        assertEquals(create.getString(R.string.na), ((TextView) create.findViewById(R.id.spray_log_weather_info_temp)).getText().toString());
    }

    @Test
    public void aGpsFixIsTakenOnADeviceThatWritesDecimalCommas() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the fix must still reach the log as
        // exact doubles.
        Locale.setDefault(Locale.GERMANY);
        try {
            // SprayTimer receives the log as the "SprayLogModel" parcelable extra.
            SprayLogModel log = startSpraying(false).get().getIntent().getParcelableExtra("SprayLogModel");
            assertEquals(41.5868, log.latitude, 0);
            assertEquals(-93.625, log.longitude, 0);
        } finally {
            // The default locale is global, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    // ------------------------------------------------------------------ steps a user takes

    /** Mix Sheets tab, the sheet, Create spray log; GPS allowed, weather if asked; Start Spraying. */
    private ActivityController<SprayTimer> startSpraying(boolean weather) {
        Activity create = openCreateSprayLog(weather);
        type(create, R.id.spray_log_location_name, "Home Quarter");
        create.findViewById(R.id.start_spraying_button).performClick();
        // Robolectric does not launch the started intent, so SprayTimer is built from it and set
        // up here.
        ActivityController<SprayTimer> timer = Robolectric.buildActivity(SprayTimer.class, shadowOf(create).getNextStartedActivity()).setup();
        // Robolectric reports the window as GONE, which keeps a Chronometer still: show it.
        timer.get().findViewById(R.id.stop_watch_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
        return timer;
    }

    /** Mix Sheets tab, the sheet, Create spray log; GPS allowed, weather if asked. */
    private Activity openCreateSprayLog(boolean weather) {
        // Tab 2 holds the mix sheets, and its list must show exactly the sheet saved in setup.
        ListView sheets = tab(main, 2).findViewById(R.id.listview);
        await(() -> sheets.getAdapter() != null && sheets.getAdapter().getCount() == 1, 10000);
        sheets.performItemClick(sheets.getAdapter().getView(0, null, sheets), 0, 0);
        Activity mixSheet = next(main, 5000);
        mixSheet.findViewById(R.id.button_create_spray_log).performClick();
        Activity create = next(mixSheet, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.5868);
        here.setLongitude(-93.625);
        here.setTime(System.currentTimeMillis());
        // Delivers the fix; idling afterwards lets the screen's listener handle it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        if (weather) {
            ((CheckBox) create.findViewById(R.id.enable_disable_checkbox)).setChecked(true);
            TextView temperature = create.findViewById(R.id.spray_log_weather_info_temp);
            // The weather has arrived once the temperature text ends in °F.
            await(() -> temperature.getText().toString().endsWith("°F"), 10000);
        }
        return create;
    }

    /** The timer runs for the given seconds and the user stops it. */
    private static void sprayFor(SprayTimer timer, int seconds) {
        // For 5 s this idles 5500 ms; the extra half second takes the clock past the last whole
        // second, and that second is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
        timer.findViewById(R.id.stop_watch_button).performClick();
    }

    /** View Spray Log Details, write the notes, Back: the timer takes the log back. */
    private static void writeNotes(SprayTimer timer, String notes) {
        timer.findViewById(R.id.spray_timer_view_spray_log_details_button).performClick();
        Intent started = shadowOf(timer).getNextStartedActivity();
        // SprayLogDetails is built from the captured intent, as SprayTimer is.
        Activity details = Robolectric.buildActivity(SprayLogDetails.class, started).setup().get();
        ViewGroup sections = details.findViewById(R.id.spray_log_details_sections_container);
        ((EditText) sections.getChildAt(sections.getChildCount() - 1)).setText(notes);
        details.onBackPressed();
        // Hands the details screen's result to the timer by hand, since the timer never really
        // started that screen.
        shadowOf(timer).receiveResult(started, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
    }

    private static View tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.slide_menu_tab_bar)).getChildAt(index).performClick();
        AppTestSupport.awaitQuiet(10000);
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    private static ListView logRows(Activity main) {
        // Tab 3 holds the spray log list.
        return tab(main, 3).findViewById(R.id.my_spray_log_listview);
    }

    private NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that goOnline can restore it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    private void goOnline(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // Restoring the network alone is not enough; this broadcast is what the tests rely on to
        // run the queue.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // ------------------------------------------------------------------ records made beforehand

    private SprayLogModel onlyLog() {
        List<SprayLogModel> logs = SqliteDataManager.getSharedInstance(app).getAllSprayLogs(app);
        // Fails unless exactly one log is stored.
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    /**
     * A tank mix with one mix sheet, saved on the stand-in server and stored on the device as the
     * app stores them, with their server ids.
     */
    private MixSheetModel savedMixSheet() throws Exception {
        // The order is uploaded first, because the sheet's upload needs the order.
        MixingOrderModel order = uploadMixingOrder(server, SharedMethod.getUserID(app), "North Field Mix");
        SqliteDataManager.getSharedInstance(app).insertMixingOrder(app, order);

        MixSheetModel sheet = mixSheet(order, "North Field Mix Sheet", "2024 05 02 - 09:20 AM");
        // Marked as synced with its server id, as the app stores a sheet the server already has.
        sheet.isSync = 1;
        sheet.serverID = uploadMixSheet(server, sheet, order);
        // The local row id comes back as a long and is narrowed to int.
        sheet.mixSheetID = (int) SqliteDataManager.getSharedInstance(app).insertMixSheet(app, sheet, 0);
        return sheet;
    }

    /** A log of the mix sheet saved on the server earlier (another device), as the app sends one. */
    private int serverLog(String place, long seconds, int intervals, String notes) throws Exception {
        // Links the log to the sheet and order by their server ids, as the app sends them.
        String log = "{\"serverID\":0,\"mixingOrderID\":" + sheet.mixingOrderServerID + ",\"mixSheetID\":" + sheet.serverID
                + ",\"duration\":" + seconds + ",\"sprayInterval\":" + intervals + ",\"latitude\":41.5868,\"longitude\":-93.625,"
                + "\"locationName\":\"" + place + "\",\"notes\":" + new Gson().toJson(notes) + ",\"date\":\"May 02, 2024 - 09:30 AM\","
                + "\"startTime\":\"02-05-2024 09:30:00 AM\",\"lastStartTime\":\"02-05-2024 09:40:00 AM\",\"stopTime\":\"02-05-2024 09:42:05 AM\","
                + "\"temperature\":\"48.7 °F\",\"condition\":\"Fog\",\"windDirection\":\"ENE\",\"windSpeed\":\"7.6 kmph\"}";
        // serverID reads the id the server assigned from the save response.
        return serverID(post(server, "saveSprayLog.php", "sprayLog", log));
    }

    private String serverLogs() throws Exception {
        // The whole response as text, searched with contains for a location or notes.
        return post(server, "getAllMixSheetData.php", "userID", SharedMethod.getUserID(app)).toString();
    }
}
