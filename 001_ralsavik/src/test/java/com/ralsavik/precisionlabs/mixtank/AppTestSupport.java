package com.ralsavik.precisionlabs.mixtank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the app under Robolectric the way a user does: start screens, wait for them, follow them. */
public final class AppTestSupport {

    /**
     * signIn and createAccount both use these credentials, so the account that is signed in is
     * always the one just created.
     */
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
                // Only static fields whose type is exactly the class itself are cleared; every
                // other static keeps its value. A class name that cannot be loaded throws here and
                // fails the test's setup.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // MixTankApplication.onCreate ran before this: the user service SDK it set up was just dropped.
        com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK.init(RuntimeEnvironment.getApplication());
        // Every AsyncTask goes through this counting executor so awaitQuiet can see it. It has to
        // be set before any screen starts a task.
        ShadowPausedAsyncTask.overrideExecutor(counting);
        // The device id is set fresh for each test, as on a device that has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Port 0 lets the system pick a free port; callers reach it through server.url().
        return StubServer.start(0);
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper is idled before each check, so posted work runs first and a condition
            // that already holds returns after one round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so one last check always runs once
            // the time is up.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives the real background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** AsyncTasks (ContentManager's request, cache and conversion steps, image loads) not yet finished. */
    private static final AtomicInteger inFlight = new AtomicInteger();
    /**
     * Pool threads are shared by all tests in this JVM and never shut down, and tasks may run at
     * the same time.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Executor counting = task -> {
        // The count rises before the task is handed to the pool, so awaitQuiet never sees zero
        // between submitting and starting.
        inFlight.incrementAndGet();
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                // Decremented in finally so a task that throws still counts as finished; otherwise
                // awaitQuiet would only end on its timeout.
                inFlight.decrementAndGet();
            }
        });
    };

    /**
     * Runs the main looper until no AsyncTask is queued or running and nothing is due on the
     * looper: every request chain in flight has been delivered. (A task posts its result before it
     * counts as finished, so the two checks in this order leave no gap.)
     */
    public static void awaitQuiet(long timeoutMillis) {
        await(() -> inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), timeoutMillis);
    }

    /** Lets in-flight requests land before the server goes, so none reaches the next test. */
    public static void stopServer(StubServer server) {
        try {
            // The server is stopped even if the wait times out, and the timeout failure is still
            // reported.
            awaitQuiet(20000);
        } finally {
            server.stop();
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup drives the screen through create, start and resume, so it is visible when
        // returned.
        return controller.setup().get();
    }

    /** Waits until the screen starts another one, then starts that one as the system would. */
    public static Activity next(Activity from, long timeoutMillis) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept from inside the
        // condition; a second call would miss it.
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
        Activity main = next(login, 20000);
        awaitQuiet(20000); // the main screen's getAllMixSheetData has been delivered
        return main;
    }

    public static void createAccount(StubServer server) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.url() + "/webservices/signup.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("firstName=Grace&lastName=Grower&email=" + EMAIL + "&password=" + PASSWORD
                + "&companyCode=PRML").getBytes("UTF-8"));
        // getInputStream throws on an HTTP error status, so a failed signup fails the test; the
        // response body is not checked.
        assertNotNull(connection.getInputStream());
        connection.disconnect();
    }

    /** Presses a view as a person can: only one that the screen shows. */
    public static void press(Activity activity, int id) {
        assertShown(activity, id);
        activity.findViewById(id).performClick();
    }

    /** Types into a field as a person can: only one that the screen shows. */
    public static void type(Activity activity, int id, String text) {
        assertShown(activity, id);
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertShown(Activity activity, int id) {
        // isShown needs the view and all its ancestors visible. An id the screen lacks fails with
        // a null pointer instead.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", activity.findViewById(id).isShown());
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
        // An INVISIBLE or GONE view is skipped along with all its children, and empty texts are
        // left out.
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

    /**
     * Signs the app out of the Facebook stand-in as on a fresh install: drops LHTFacebook's shared
     * instance (which keeps the session) and the stand-in's record of posts.
     */
    public static void resetFacebook() throws Exception {
        Field shared = com.ralsavik.facebook.LHTFacebook.class.getDeclaredField("lhtFacebook");
        shared.setAccessible(true);
        shared.set(null, null);
        com.ralsavik.facebook.Facebook.posts.clear();
        com.ralsavik.facebook.Facebook.userCancels = false;
    }

    /** Installs the local databases from the assets as SplashScreen does at start. */
    public static void copyDatabases(android.content.Context context) throws Exception {
        com.ralsavik.database_manager.DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
        com.ralsavik.precisionlabs.mixtank.database.WeatherDBManager.getSharedInstance(context, "weather_db").copyDataBase(context);
    }

    /**
     * Takes the device's network (Wi-Fi and mobile) down or up; coming up is announced with the
     * connectivity broadcast, as the system does (the queued GCM tasks run on it).
     */
    public static void setOnline(boolean online) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo.State state = online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED;
        android.net.NetworkInfo.DetailedState detail = online ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED;
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(detail, android.net.ConnectivityManager.TYPE_WIFI, 0, true, state);
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(detail, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        // With no active network the app sees itself as offline. Only coming online is broadcast.
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
        if (online) {
            context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Drops the single shared instance that each class keeps in a static field of its own type, as
     * a new start of the app begins without them (what they stored on disk stays).
     */
    public static void dropInstances(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, found -> true);
    }

    /** The first view of the type in the tree, depth first, that passes the test, or null. */
    public static <T extends View> T first(View view, Class<T> type, Predicate<? super T> test) {
        // A view is tested before its children, so a matching parent is returned ahead of any
        // matching child.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out on a tall screen, so that its rows are its children, and clicks the row that shows the text. */
    public static void clickRow(ListView list, String text) {
        // A 4000-pixel-tall layout gives each row a child view. A row further down would not be
        // laid out and would not be found.
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Children count from the first visible position, so the child index is converted
                // to an adapter position.
                int position = list.getFirstVisiblePosition() + i;
                // The real item id is passed so listeners that read the id see the same value the
                // app would.
                list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A product as the tank mixing guide hands it on. */
    public static ProductData product(int id, String name, int formulationOrder) {
        ProductData product = new ProductData();
        product.productID = id;
        product.productName = name;
        product.formulationOrder = formulationOrder;
        return product;
    }

    /** Sends the form fields (name, value, ...) to a web service of the stand-in server; its answer must report success. */
    public static JsonObject post(StubServer server, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Params are name/value pairs, and an odd count throws at the last name. Only values are
        // URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/webservices/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body throws here.
            JsonObject answer = new Gson().fromJson(scanner.useDelimiter("\\A").next(), JsonObject.class);
            // The answer must carry success set to true; the message shows the whole answer.
            assertTrue(answer.toString(), answer.get("success").getAsBoolean());
            return answer;
        }
    }

    /** The server id in the answer to a save. */
    public static int serverID(JsonObject answer) {
        return answer.getAsJsonObject("response").get("serverID").getAsInt();
    }

    /** A tank mix of the products, saved on the stand-in server for the user as the app uploads one, with its server id. */
    public static MixingOrderModel uploadMixingOrder(StubServer server, String userID, String name, ProductData... products) throws Exception {
        MixingOrderModel order = new MixingOrderModel();
        order.recipeName = name;
        order.mixCreatedDate = "2024 05 02 - 09:15 AM";
        order.selectedProductArray = new ArrayList<>(Arrays.asList(products));
        // The order is serialized before serverID is assigned, so the uploaded JSON carries the
        // default serverID.
        order.serverID = serverID(post(server, "saveMixingOrder.php", "userID", userID, "mixingOrder", new Gson().toJson(order)));
        return order;
    }

    /** A mix sheet of the tank mix: 40 acres at 20 gal/A in 500 gal loads through XR8004 nozzles. */
    public static MixSheetModel mixSheet(MixingOrderModel order, String name, String createdDate) {
        // 40 acres at 20 gal/A is 800 gal, i.e. one full 500 gal load plus 300 gal.
        MixSheetModel sheet = new MixSheetModel();
        sheet.mixSheetName = name;
        sheet.mixingOrderID = order.recipeID;
        sheet.mixingOrderServerID = order.serverID;
        sheet.fieldSize = 40;
        sheet.fieldSizeUnit = "Acres";
        sheet.sprayVolume = 20;
        sheet.sprayVolumeUnit = "Gallons";
        sheet.tankSize = 500;
        sheet.tankSizeUnit = "Gallons";
        sheet.nozzle = "XR8004";
        sheet.mixSheetCreatedDate = createdDate;
        return sheet;
    }

    /** Saves the sheet with its tank mix's products on the stand-in server as the app uploads one; gives its server id. */
    public static int uploadMixSheet(StubServer server, MixSheetModel sheet, MixingOrderModel order) throws Exception {
        return serverID(post(server, "saveMixSheetData.php", "mixSheet", new Gson().toJson(sheet),
                "products", new Gson().toJson(order.selectedProductArray)));
    }
}
