package com.ralsavik.stubs;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.EMAIL;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.PASSWORD;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.introduction.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;

/**
 * The start command (not a test: its name matches none of surefire's test patterns):
 * <pre>mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the stand-in servers and runs the app from its launcher as a user's first run goes:
 * Splash, the terms (accepted), Intro (its pages), Get started, Login, Sign up (creates an account), sign in, the main
 * screen and each of its tabs. Each screen reached is printed (class name and visible texts) and
 * drawn to a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The build directory's screens/ (Maven hands -Dbuild.dir on to this run). */
    private final File screens = new File(System.getProperty("build.dir", "target"), "screens");
    private int shown;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // The analytics SDK reads /proc/<pid>/status: give the app this process's id, not 0.
            ShadowProcess.setPid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            System.out.println("Stand-in servers at " + server.url());
            screens.mkdirs();

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
            Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            show(splash, "");
            await(() -> splash.findViewById(R.id.disclaimer_accept_button) != null, 20000);
            show(splash, "terms");
            splash.findViewById(R.id.disclaimer_accept_button).performClick();

            Activity intro = next(splash, 5000);
            ViewPager pages = (ViewPager) intro.findViewById(R.id.intro_viewpager);
            for (int page = 0; page < pages.getAdapter().getCount(); page++) {
                pages.setCurrentItem(page, false);
                show(intro, "page " + (page + 1));
            }
            intro.findViewById(R.id.get_started_button).performClick();

            Activity login = next(intro, 5000);
            show(login, "");
            login.findViewById(R.id.sign_up_textView).performClick();

            Activity signUp = next(login, 5000);
            type(signUp, R.id.firstName_editText, "Grace");
            type(signUp, R.id.lastName_editText, "Grower");
            type(signUp, R.id.email_editText, EMAIL);
            type(signUp, R.id.password_editText, PASSWORD);
            signUp.findViewById(R.id.companyCode_textView).performClick();
            show(signUp, "filled in");
            signUp.findViewById(R.id.createAccount_button).performClick();

            login = next(signUp, 20000);
            show(login, "after sign-up");
            type(login, R.id.email_editText, EMAIL);
            type(login, R.id.password_editText, PASSWORD);
            login.findViewById(R.id.signIn_button).performClick();

            Activity main = next(login, 20000);
            idle(2000);
            ViewGroup tabs = (ViewGroup) main.findViewById(R.id.slide_menu_tab_bar);
            for (int tab = 0; tab < tabs.getChildCount(); tab++) {
                tabs.getChildAt(tab).performClick();
                idle(2000);
                show(main, "tab " + tab);
            }
            System.out.println("Pictures in " + screens.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Lets the screen's background work (on real threads) post its results for a while. */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /** The texts of the views that are on the screen (not those of pages scrolled out of it). */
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

    private void show(Activity activity, String state) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName() + (state.isEmpty() ? "" : " (" + state + ")");
        System.out.println();
        System.out.println("== " + activity.getClass().getName() + (state.isEmpty() ? "" : " (" + state + ")"));
        printTexts(decor);
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shown,
                name.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-$", "")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }
}
