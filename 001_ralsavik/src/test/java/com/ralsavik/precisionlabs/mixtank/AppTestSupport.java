package com.ralsavik.precisionlabs.mixtank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric the way a user does: start screens, wait for them, follow them. */
public final class AppTestSupport {

    public static final String EMAIL = "grower@example.com";
    public static final String PASSWORD = "secret1";

    /** Classes that keep one instance (holding a Context, a database or a base URL) in a static field. */
    private static final String[] SINGLETONS = {
            "com.ralsavik.cmlibrary.ContentManager", "com.ralsavik.cmlibrary.CacheManager",
            "com.ralsavik.cmlibrary.database.DatabaseHelper", "com.ralsavik.database_manager.DatabaseManager",
            "com.ralsavik.precisionlabs.mixtank.database.WeatherDBManager",
            "com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager",
            "com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager",
            "com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK",
            "com.ralsavik.android.lhtUserService.manager.APIManager",
            "com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceController",
            "com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager",
            "com.google.android.gms.gcm.GcmNetworkManager"};

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in servers for a test, as a fresh install on a device that has an id:
     * Robolectric keeps the app's static singletons from one test to the next, so they are dropped.
     */
    public static StubServer startServer() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return StubServer.start(0);
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Waits until the screen starts another one, then starts that one as the system would. */
    public static Activity next(Activity from, long timeoutMillis) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return start(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates the test account on the stand-in service and signs in through the login screen. */
    public static Activity signIn(StubServer server) throws Exception {
        createAccount(server);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email_editText, EMAIL);
        type(login, R.id.password_editText, PASSWORD);
        login.findViewById(R.id.signIn_button).performClick();
        return next(login, 20000);
    }

    public static void createAccount(StubServer server) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.url() + "/webservices/signup.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("firstName=Grace&lastName=Grower&email=" + EMAIL + "&password=" + PASSWORD
                + "&companyCode=PRML").getBytes("UTF-8"));
        assertNotNull(connection.getInputStream());
        connection.disconnect();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
