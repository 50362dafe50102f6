/*
 * Robolectric tests for the More tab and the side drawer of the main screen, run against a
 * StubServer started fresh for each test. They check that each More row opens its screen, that the
 * feedback and app update forms post their fields, and that weather, news and videos show what the
 * server returns. They also cover the database upload screen and log out. Most tests sign in
 * first, while the upload tests start the sync screen directly after copying the databases.
 * latestAlertMessage gives null while no dialog is showing, so the await calls can poll it until a
 * message appears.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.model.Share;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.more.maps.MapActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfScreenActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.syncdataserver.SyncingDataOnServerActivity;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J17-J20, the database upload (J6) and log out: the More tab and the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Positions of the rows among the children of slide_menu_drawer.
     */
    private static final int WEATHER = 3, NEWS = 4, VIDEOS = 5, LOG_OUT = 6;

    /**
     * Created in startServer and stopped in stopServer for every test; each test reads its
     * recorded requests.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void eachMoreRowOpensItsScreen() throws Exception {
        Activity main = signIn(server);
        // Screens in More list order; the null entry at position 4 is the share row, which opens a
        // chooser instead of an app screen.
        Class<?>[] screens = {Feedback.class, TestKit.class, ContactUs.class, AboutUs.class, null,
                AppUpdates.class, AboutThisApp.class, Disclaimer.class};
        for (int row = 0; row < screens.length; row++) {
            clickMoreRow(main, row);
            // Each call takes the next recorded start intent, so every pass of the loop consumes
            // the one its click produced.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (screens[row] == null) {
                // Share this app: an e-mail with the app's subject, through the chooser.
                Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, email.getAction());
                assertEquals(main.getString(R.string.share_this_app_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
                continue;
            }
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[row], started);
            if (screens[row] == ContactUs.class) {
                assertTrue(texts(screen.getWindow().getDecorView()).contains("CONTACT US"));
                screen.findViewById(R.id.contact_us_map_it_button).performClick();
                // The map button opens MapActivity, whose first text must begin with the contact
                // address.
                Activity map = next(screen, 30000);
                assertEquals(MapActivity.class, map.getClass());
                assertTrue(texts(map.getWindow().getDecorView()).get(0).startsWith("100 Main Street\nSpringfield, IL 62701"));
            }
        }
    }

    @Test
    public void feedbackIsSentOnlyWithEveryFieldFilled() throws Exception {
        Activity feedback = openMoreRow(signIn(server), 0);
        type(feedback, R.id.feedback_name, "Grace Grower");
        type(feedback, R.id.feedback_email, "grower@example.com");
        type(feedback, R.id.feedback_comments, "Please add a drift calculator");
        // The phone field is still empty, so the form is refused with the incomplete-form message.
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        assertEquals(feedback.getString(R.string.feedback_popup_incomplete_form), latestAlertMessage());

        type(feedback, R.id.feedback_phone_no, "555-0199");
        // Lets a second of main-looper time pass before submitting again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        await(() -> feedback.getString(R.string.feedback_popup_thank_you_text).equals(latestAlertMessage()), 60000);
        List<StubServer.Request> sent = server.requests("sendemailtoclient.php");
        // Exactly one request shows the refused first attempt sent nothing.
        assertEquals(1, sent.size());
        assertEquals(Arrays.asList("Grace Grower", "grower@example.com", "555-0199", "Please add a drift calculator"),
                Arrays.asList(sent.get(0).param("userName"), sent.get(0).param("userEmailId"),
                        sent.get(0).param("phoneNo"), sent.get(0).param("comment")));
        // Confirming the thank-you dialog closes the feedback screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void appUpdatesSignUpReachesTheService() throws Exception {
        Activity updates = openMoreRow(signIn(server), 5);
        type(updates, R.id.app_updates_first_name, "Grace");
        type(updates, R.id.app_updates_last_name, "Grower");
        type(updates, R.id.app_updates_email_address, "grower@example.com");
        type(updates, R.id.app_updates_company, "Green Acres");
        updates.findViewById(R.id.app_updates_submit_button).performClick();
        await(() -> updates.getString(R.string.app_updates_success).equals(latestAlertMessage()), 60000);
        // The company field reaches the service as the "company" parameter.
        assertEquals("Green Acres", server.requests("getAppUpdates.php").get(0).param("company"));
    }

    @Test
    public void weatherShowsTheObservationForTheDeviceLocation() throws Exception {
        Activity main = signIn(server);
        AppTestSupport.copyDatabases(main);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the weather screen can get a location from that provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clickDrawerRow(main, WEATHER);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherIntegrationActivity.class.getName(), started.getComponent().getClassName());
        // Built through a controller so the test can later pause, stop and destroy the screen
        // itself.
        ActivityController<WeatherIntegrationActivity> screen = Robolectric.buildActivity(WeatherIntegrationActivity.class, started).setup();
        WeatherIntegrationActivity weather = screen.get();
        // The screen asks for the location permission; the user grants it in the system prompt.
        String[] asked = shadowOf(weather).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test delivers the permission result to the screen itself, after granting the
        // permission in the shadow application.
        weather.onRequestPermissionsResult(shadowOf(weather).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.88);
        location.setLongitude(-87.63);
        location.setTime(System.currentTimeMillis());
        // The simulated fix is sent to the weather service as "latitude,longitude" in the location
        // parameter, as checked below.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) weather.findViewById(R.id.enable_disable_checkbox)).setChecked(true);

        // The stand-in's observation for 41.88,-87.63: 48.5 °F, wind 17.9 from 137° (SE), icon 0.
        TextView temperature = weather.findViewById(R.id.spray_log_weather_info_temp);
        // Polls until the temperature arrives in Fahrenheit; the weather request only runs once
        // the checkbox is on.
        await(() -> temperature.getText().toString().equals("48.5 " + weather.getString(R.string.fahrenheit)), 60000);
        assertEquals("41.88,-87.63", server.requests("observations/v1/current").get(0).param("location"));
        // The wind text is the speed in kmph followed by the compass point for the reported
        // direction.
        assertEquals("17.9 kmph SE", ((TextView) weather.findViewById(R.id.spray_log_weather_info_wind_speed)).getText().toString());
        assertEquals("Sunny", ((TextView) weather.findViewById(R.id.spray_log_weather_info_conditions)).getText().toString());

        // The five-minute refresh ends with the screen.
        screen.pause().stop().destroy();
        // Six minutes of looper time would cover one five-minute refresh; the count staying at 1
        // shows none ran after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AppTestSupport.awaitQuiet(20000);
        assertEquals(1, server.requests("observations/v1/current").size());
    }

    @Test
    public void anUploadReplyThatIsNotTheServicesAnswerIsAFailureAndKeepsTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.copyDatabases(context);
        // Answers the upload with an HTML page and status 200, which the app must treat as a
        // failed upload.
        server.route("saveSqliteData.php", req -> new StubServer.Response(200, "text/html", "<html>Warning</html>".getBytes()));

        Activity sync = start(SyncingDataOnServerActivity.class);
        await(() -> sync.findViewById(R.id.sync_failed_layout).isShown(), 60000);
        // On failure the local database file stays in place, and the success flag remains unset.
        assertTrue(context.getDatabasePath("MixTank_DB").exists());
        assertFalse(SharedPreferenceManager.getInstance(context).isDatabaseSyncedSuccess());
    }

    @Test
    public void newsListsTheServedArticlesNewestFirstAndOpensOne() throws Exception {
        Activity news = openDrawerRow(signIn(server), NEWS);
        assertTrue(texts(news.getWindow().getDecorView()).contains("NEWS"));
        ListView list = news.findViewById(R.id.news_layout_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 60000);
        // Each row adds its title and then its date, so the list alternates title and date, newest
        // date first.
        assertEquals(Arrays.asList("Spring water conditioning guide", "May 02, 2024",
                "New drift-reduction adjuvant added to the catalogue", "April 18, 2024",
                "Tank mixing order: compatibility test reminder", "March 05, 2024"), rows(list));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(news).getNextStartedActivity();
        assertEquals(PdfScreenActivity.class.getName(), started.getComponent().getClassName());
        // Opening an article starts the PDF screen with a Share extra carrying the article's path.
        assertEquals("news/drift-reduction-adjuvant.pdf", ((Share) started.getParcelableExtra("Share")).url);
    }

    @Test
    public void videosListTheChannelByRatingAndPlayOne() throws Exception {
        Activity videos = openDrawerRow(signIn(server), VIDEOS);
        ListView list = videos.findViewById(R.id.video_layout_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 60000);
        assertEquals(Arrays.asList("How to fill a spray tank in the right order", "Choosing nozzles to reduce drift",
                "Jar test for tank-mix compatibility"), rows(list));
        // The channel search asks the service for up to 50 results.
        assertEquals("50", server.requests("youtube/v3/search").get(0).param("maxResults"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity player = next(videos, 30000);
        assertEquals(YoutubeVideoPlayer.class, player.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        // The player cues the chosen video and shows its title, so row 1 maps to the second listed
        // video.
        assertEquals("cL9zNozzle03", ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getCuedVideoId());
        assertEquals("Choosing nozzles to reduce drift", ((TextView) player.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void databaseUploadSendsTheFileAndMovesOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.copyDatabases(context);
        // The stored user id is sent with the upload as the userID parameter.
        SharedMethod.saveUserID(context, "7");
        byte[] database = Files.readAllBytes(context.getDatabasePath("MixTank_DB").toPath());

        Activity sync = start(SyncingDataOnServerActivity.class);
        await(() -> sync.findViewById(R.id.sync_success_layout).isShown(), 60000);
        StubServer.Request sent = server.requests("saveSqliteData.php").get(0);
        assertEquals("7", sent.param("userID"));
        // The uploaded "file" part must match the database file byte for byte.
        assertArrayEquals(database, sent.files.get("file"));
        assertTrue(SharedPreferenceManager.getInstance(context).isDatabaseSyncedSuccess());

        sync.findViewById(R.id.continue_button).performClick();
        Intent started = shadowOf(sync).getNextStartedActivity();
        assertEquals(SlideMenuActivity.class.getName(), started.getComponent().getClassName());
        // Continuing opens the main screen with a flag asking it to download all mix sheet data.
        assertTrue(started.getBooleanExtra("downloadAllMixSheetData", false));
    }

    @Test
    public void aFailedDatabaseUploadKeepsTheUserUntilARetrySucceeds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.copyDatabases(context);
        // Deleting the database before the screen starts makes the first upload fail.
        context.deleteDatabase("MixTank_DB");

        Activity sync = start(SyncingDataOnServerActivity.class);
        await(() -> sync.findViewById(R.id.sync_failed_layout).isShown(), 60000);
        sync.findViewById(R.id.continue_button).performClick();
        // After a failure, continue starts no screen, so the user stays on the sync screen.
        assertEquals(null, shadowOf(sync).getNextStartedActivity());

        AppTestSupport.copyDatabases(context);
        sync.findViewById(R.id.retry).performClick();
        await(() -> sync.findViewById(R.id.sync_success_layout).isShown(), 60000);
        // Only the retry sent an upload request, so the failed attempt sent none.
        assertEquals(1, server.requests("saveSqliteData.php").size());
    }

    @Test
    public void logOutClearsTheSessionAndTheLocalDataAndReturnsToLogin() throws Exception {
        Activity main = signIn(server);
        AppTestSupport.copyDatabases(main);
        // A tank mix marked as synced lets log out go ahead.
        saveMixingOrder(main, "Corn pre-emerge", 1);
        clickDrawerRow(main, LOG_OUT);
        Activity login = next(main, 60000);
        assertEquals(LoginActivity.class, login.getClass());
        // The logout request names the signed-in user, "1" here.
        assertEquals("1", server.requests("logout").get(0).param("user"));
        assertEquals("", SharedMethod.getUserID(main));
        assertEquals(false, SharedMethod.isGetUserStatus(main));
        // Log out clears the local tank mixes as well as the stored session.
        assertEquals(0, SqliteDataManager.getSharedInstance(main).getAllMixingOrders(main).size());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutWaitsWhileLocalChangesAreNotUploaded() throws Exception {
        Activity main = signIn(server);
        AppTestSupport.copyDatabases(main);
        // A mix with isSync 0 still waits for upload, which blocks log out.
        saveMixingOrder(main, "Soybean burndown", 0);
        clickDrawerRow(main, LOG_OUT);
        // Log out is refused with the syncing message, and the session and the local mix stay.
        assertEquals(main.getString(R.string.data_syncing_in_process), latestAlertMessage());
        assertTrue(server.requests("logout").isEmpty());
        assertTrue(SharedMethod.isGetUserStatus(main));
        assertEquals(1, SqliteDataManager.getSharedInstance(main).getAllMixingOrders(main).size());
    }

    /** A saved tank mix, uploaded already (isSync 1) or still waiting for upload (0). */
    private static void saveMixingOrder(Context context, String name, int isSync) {
        // Synced mixes get a positive server id (41) and unsynced ones 0; the product list is
        // empty but never null.
        MixingOrderModel order = new MixingOrderModel();
        order.recipeName = name;
        order.serverID = isSync == 1 ? 41 : 0;
        order.isSync = isSync;
        order.selectedProductArray = new ArrayList<>();
        SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, order);
    }

    private static void clickMoreRow(Activity main, int row) {
        ((ViewGroup) main.findViewById(R.id.slide_menu_tab_bar)).getChildAt(4).performClick();
        // Idles the main looper so the More fragment and its list are in place before the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.more_listview);
        // The row view comes from the adapter, and the same index is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static Activity openMoreRow(Activity main, int row) {
        clickMoreRow(main, row);
        return next(main, 30000);
    }

    private static void clickDrawerRow(Activity main, int row) {
        ((ViewGroup) main.findViewById(R.id.slide_menu_drawer)).getChildAt(row).performClick();
    }

    private static Activity openDrawerRow(Activity main, int row) {
        // Waits for the screen the drawer row started and returns it.
        clickDrawerRow(main, row);
        return next(main, 30000);
    }

    private static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so a stale message from an earlier dialog is not
        // returned.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The texts of every row of a list, in order. */
    private static List<String> rows(ListView list) {
        // Collects every row's texts into one flat list, row after row, so a row with a title and
        // a date adds two entries.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
