/*
 * Starts the library's demo activity, a class named Test, while the stub server answers its hosts.
 * One button loads an image into imageViewObj. The weather call must log its JSON reply under the
 * "Test" tag. makeDefaultCallToWebService must send a POST to napi.php. All results are read back
 * from Robolectric's ShadowLog.
 */
package com.ralsavik.cmlibrary.test;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.R;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/** The cmlibrary demo screen, its hosts answered by the stub server (DemoRoutes). */
@RunWith(RobolectricTestRunner.class)
public class CmLibraryDemoTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns, in logged order, every message logged so far under the "Test" tag.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @org.junit.Test
    public void demoLoadsTheImageAndCallsTheWeatherAndFeedServices() {
        Test demo = AppTestSupport.start(Test.class);

        // The demo starts with this button hidden.
        assertFalse(demo.findViewById(R.id.button).isShown());
        AppTestSupport.press(demo, R.id.button1);
        ImageView image = demo.findViewById(R.id.imageViewObj);
        await(() -> image.getDrawable() != null, 10000);
        // The width of 4 shows that the stub's image was decoded into the view.
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        demo.callToWeatherAPI("40.71", "-74.01");
        await(() -> logged().contains("{\"latitude\":\"40.71\",\"longitude\":\"-74.01\",\"temperature\":\"68.5\","
                + "\"humidity\":\"41\"}"), 10000);

        // Cache-if-fail starts the cache read and the request at once; one worker runs them in that
        // order, so the empty cache is read before the live reply is stored and only that reply arrives.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        demo.makeDefaultCallToWebService(demo, demo, "onResponse", new HashMap<String, Object>(), "Deals");
        // Counts every "Response Received" message logged under the tag so far, and waits until
        // there are two.
        await(() -> logged().stream().filter("Response Received"::equals).count() == 2, 10000);
        // The first request to napi.php was sent as a POST.
        assertEquals("POST", server.requests("napi.php").get(0).method);
    }
}
