/*
 * Robolectric tests of LHTTwitter's PIN sign-in and of posting from the PostToTwitter screen,
 * against a StubServer started fresh for each test. loginToTwitter shows an AlertDialog with a
 * WebView on the authorization page. The test reads the PIN from that page, types it into the
 * dialog and confirms, and the listener records "signed in" or "error" followed by the value it
 * was given. The done button posts the intent's message as the status and finishes the screen on
 * success.
 */
package com.ralsavik.twitter;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.latestToast;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.share.PostToTwitter;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing in to Twitter through LHTTwitter and posting from the PostToTwitter screen, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /**
     * Passed to the screen as the "message" extra and expected to arrive unchanged as the posted
     * status.
     */
    private static final String MESSAGE = "SpreadWell 90 https://www.precisionlabs.example/products/spreadwell-90";

    private StubServer server;
    /**
     * Callback results, oldest first; each wait compares its size with the size before the call.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A new server per test, so requests() lists only the calls made by this test.
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signsInWithThePinAndPostsTheStatus() throws Exception {
        PostToTwitter screen = open();
        LHTTwitter twitter = signIn(screen, true);
        assertEquals("signed in mixtank_user", heard.get(0));
        assertTrue(twitter.isLogin());
        assertEquals("mixtank_user", twitter.getUserName());

        screen.findViewById(R.id.post_to_twitter_done_button).performClick();
        await(screen::isFinishing, 10000);
        // On a successful post the screen finishes with result code 5.
        assertEquals(5, shadowOf(screen).getResultCode());
        List<StubServer.Request> updates = server.requests("statuses/update.json");
        assertEquals(1, updates.size());
        assertEquals(MESSAGE, updates.get(0).param("status"));
    }

    /** A wrong PIN and a cancelled page report errors; posting while signed out or posting a duplicate fails and keeps the screen. */
    @Test
    public void refusedSignInsAndPostsAreReported() throws Exception {
        PostToTwitter screen = open();
        // Posting before any sign-in shows POST_FAILED, and no update request reaches the server.
        screen.findViewById(R.id.post_to_twitter_done_button).performClick();
        await(() -> LHTTwitter.POST_FAILED.equals(latestToast()), 10000);
        assertTrue(server.requests("statuses/update.json").isEmpty());

        LHTTwitter twitter = signIn(screen, false);
        // The wrong PIN "0" fails with an error beginning with 401, the HTTP code for
        // unauthorized.
        assertTrue(heard.get(0), heard.get(0).startsWith("error 401"));
        twitter.loginToTwitter(listener());
        AlertDialog page = authorizationPage();
        page.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // heard already holds the 401 error, so a size of 2 means the cancel has been reported.
        await(() -> heard.size() == 2, 5000);
        assertEquals("error Cancelled", heard.get(1));
        assertFalse(twitter.isLogin());

        signIn(screen, true);
        screen.findViewById(R.id.post_to_twitter_done_button).performClick();
        await(screen::isFinishing, 10000);
        // The new screen is not signed in again, yet the refusal is for the duplicate and not
        // POST_FAILED, so the earlier sign-in carries over.
        PostToTwitter again = open();
        again.findViewById(R.id.post_to_twitter_done_button).performClick();
        await(() -> latestToast() != null && latestToast().contains("Status is a duplicate."), 10000);
        assertFalse(again.isFinishing());
    }

    private static PostToTwitter open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostToTwitter.class).putExtra("message", MESSAGE);
        return start(PostToTwitter.class, intent);
    }

    /** Signs in through the authorization page: the user reads the PIN on it and types it, or a wrong one. */
    private LHTTwitter signIn(PostToTwitter screen, boolean rightPin) throws Exception {
        LHTTwitter twitter = new LHTTwitter(screen, screen.getString(R.string.twitter_consumer_key),
                screen.getString(R.string.twitter_secret_key));
        // Taken before the login call, so the wait below ends on this sign-in's own callback.
        int before = heard.size();
        twitter.loginToTwitter(listener());
        AlertDialog page = authorizationPage();
        // Robolectric's WebView does not fetch pages, so the test opens the last loaded URL itself
        // to read the PIN the user would see.
        String url = shadowOf(first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full page.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        Matcher pin = Pattern.compile("<code>([0-9]+)</code>").matcher(html);
        // Passing the page as the message shows it if no PIN is found.
        assertTrue(html, pin.find());
        first(page.getWindow().getDecorView(), EditText.class).setText(rightPin ? pin.group(1) : "0");
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> heard.size() > before, 10000);
        return twitter;
    }

    private TwitterApp.TwDialogListener listener() {
        return new TwitterApp.TwDialogListener() {
            @Override
            public void onComplete(String value) {
                heard.add("signed in " + value);
            }

            @Override
            public void onError(String value) {
                heard.add("error " + value);
            }
        };
    }

    private static AlertDialog authorizationPage() {
        // Clears earlier dialogs, so the latest dialog cannot be the page from a previous sign-in.
        ShadowAlertDialog.reset();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
