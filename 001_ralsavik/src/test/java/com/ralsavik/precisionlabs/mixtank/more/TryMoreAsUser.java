package com.ralsavik.precisionlabs.mixtank.more;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.EMAIL;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.PASSWORD;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.introduction.SplashScreen;
import com.ralsavik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;

/** SCRATCH (not to commit): the start command's first run, then the More tab and the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TryMoreAsUser {

    private final File screens = new File("/tmp/more/screens");
    private int shown;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ShadowProcess.setPid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            screens.mkdirs();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
            Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            Activity intro = next(splash, 60000);
            intro.findViewById(R.id.get_started_button).performClick();
            Activity login = next(intro, 30000);
            login.findViewById(R.id.sign_up_textView).performClick();
            Activity signUp = next(login, 30000);
            type(signUp, R.id.firstName_editText, "Grace");
            type(signUp, R.id.lastName_editText, "Grower");
            type(signUp, R.id.email_editText, EMAIL);
            type(signUp, R.id.password_editText, PASSWORD);
            signUp.findViewById(R.id.companyCode_textView).performClick();
            signUp.findViewById(R.id.createAccount_button).performClick();
            login = next(signUp, 60000);
            type(login, R.id.email_editText, EMAIL);
            type(login, R.id.password_editText, PASSWORD);
            login.findViewById(R.id.signIn_button).performClick();
            Activity main = next(login, 60000);
            idle(2000);

            ((ViewGroup) main.findViewById(R.id.slide_menu_tab_bar)).getChildAt(4).performClick();
            idle(1000);
            show(main, "more tab");
            ListView more = main.findViewById(R.id.more_listview);
            for (int row = 0; row < more.getAdapter().getCount(); row++) {
                more.performItemClick(more.getAdapter().getView(row, null, more), row, row);
                Intent started = shadowOf(main).peekNextStartedActivity();
                if (started.getComponent() == null) {
                    shadowOf(main).getNextStartedActivity();
                    System.out.println("\n== row " + row + ": " + started + " / " + started.getParcelableExtra(Intent.EXTRA_INTENT));
                    continue;
                }
                Activity screen = next(main, 30000);
                idle(500);
                show(screen, "row " + row);
                if (screen instanceof Feedback) {
                    type(screen, R.id.feedback_name, "Grace Grower");
                    type(screen, R.id.feedback_email, "grower@example.com");
                    type(screen, R.id.feedback_phone_no, "555-0199");
                    type(screen, R.id.feedback_comments, "Please add a drift calculator");
                    screen.findViewById(R.id.feedback_submit_button).performClick();
                    idle(4000);
                    System.out.println("   [alert] " + alert());
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    idle(200);
                    System.out.println("   finishing=" + screen.isFinishing());
                } else if (screen instanceof AppUpdates) {
                    type(screen, R.id.app_updates_first_name, "Grace");
                    type(screen, R.id.app_updates_last_name, "Grower");
                    type(screen, R.id.app_updates_email_address, "grower@example.com");
                    type(screen, R.id.app_updates_company, "Green Acres");
                    screen.findViewById(R.id.app_updates_submit_button).performClick();
                    idle(4000);
                    System.out.println("   [alert] " + alert());
                } else if (screen instanceof ContactUs) {
                    screen.findViewById(R.id.contact_us_map_it_button).performClick();
                    show(next(screen, 30000), "map it");
                }
            }

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            ViewGroup drawer = main.findViewById(R.id.slide_menu_drawer);
            drawer.getChildAt(3).performClick();
            Activity weather = next(main, 30000);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(44.97);
            location.setLongitude(-93.26);
            location.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(location);
            idle(500);
            show(weather, "weather off");
            ((CheckBox) weather.findViewById(R.id.enable_disable_checkbox)).setChecked(true);
            idle(4000);
            show(weather, "weather on");
            weather.findViewById(R.id.upgrade_button).performClick();
            System.out.println("   weather button -> " + shadowOf(weather).getNextStartedActivity());

            drawer.getChildAt(4).performClick();
            Activity news = next(main, 30000);
            idle(4000);
            show(news, "");
            ListView newsList = news.findViewById(R.id.news_layout_listview);
            newsList.performItemClick(newsList.getAdapter().getView(0, null, newsList), 0, 0);
            Activity pdf = next(news, 30000);
            idle(4000);
            show(pdf, "news item");

            drawer.getChildAt(5).performClick();
            Activity videos = next(main, 30000);
            idle(6000);
            show(videos, "");
            ListView videoList = videos.findViewById(R.id.video_layout_listview);
            videoList.performItemClick(videoList.getAdapter().getView(0, null, videoList), 0, 0);
            Activity player = next(videos, 30000);
            idle(500);
            show(player, "cued " + ((com.google.android.youtube.player.YouTubePlayerView) player.findViewById(R.id.youtube_view)).getCuedVideoId());

            drawer.getChildAt(6).performClick();
            Activity after = next(main, 60000);
            show(after, "after log out");
            System.out.println("\nRequests:");
            for (StubServer.Request request : server.received) {
                System.out.println("   " + request.method + " " + request.path + " " + request.params.keySet() + " files=" + request.files.keySet());
            }
        } finally {
            server.stop();
        }
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : dialog.isShowing() + " " + shadowOf(dialog).getMessage();
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", "\n   "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show(Activity activity, String state) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("\n== " + activity.getClass().getName() + " (" + state + ")");
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shown,
                (activity.getClass().getSimpleName() + "-" + state).replaceAll("[^A-Za-z0-9]+", "-")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
