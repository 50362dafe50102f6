/*
 * Drives LHTFacebook through its demo activity. The test reads the posted bundles from
 * Facebook.posts and sets Facebook.userCancels to make the sign-in and the dialogs cancel. The
 * first test shows that starting the demo signs in and posts once, and that its button posts a
 * second time. The second test sets up cancellation before the start and checks each cancel path:
 * the startup post, loginToFacebook's failure report, and the demo's onCancel.
 */
package com.ralsavik.facebook;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.press;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ralsavik.facebook.activity.Test;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** LHTFacebook's sign-in and feed posts, through its demo screen, against the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Records the login listener's outcomes in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void signedOut() throws Exception {
        // Runs before each test. The first test expects exactly one post after starting the demo,
        // so the list must begin empty.
        AppTestSupport.resetFacebook();
    }

    @org.junit.Test
    public void demoScreenSignsInAndPostsBothFeeds() {
        Test demo = start(Test.class);
        // Starting the demo already signed in and posted once.
        assertEquals(1, Facebook.posts.size());
        Bundle first = Facebook.posts.get(0);
        assertEquals("Facebook Dialogs are so easy!", first.getString("message"));
        assertEquals("www.sample-lab.example", first.getString("name"));
        assertTrue(LHTFacebook.getSharedInstance("any").isUserLogin());

        // The demo starts with button1 hidden.
        assertFalse(demo.findViewById(R.id.button1).isShown());
        press(demo, R.id.button);
        assertEquals(2, Facebook.posts.size());
        assertEquals("http://developers.facebook.com/docs/reference/dialogs/", Facebook.posts.get(1).getString("link"));
        // One onComplete for the post at startup and one for the button press.
        assertEquals(2, messages("Facebook").stream().filter("onComplete"::equals).count());
    }

    /**
     * A cancelled sign-in posts nothing and leaves the user signed out: postToFacebook only logs it,
     * loginToFacebook reports it as failed. A cancelled feed dialog reaches the demo's onCancel.
     */
    @org.junit.Test
    public void cancelledSignInAndDialogReachTheCancelPaths() {
        // Set before the activity starts, so the demo's sign-in at startup is cancelled.
        Facebook.userCancels = true;
        Test demo = start(Test.class);
        assertTrue(Facebook.posts.isEmpty());
        assertTrue(messages("FACEBOOK:").contains("CANCELLED"));
        LHTFacebook facebook = LHTFacebook.getSharedInstance("any");
        assertFalse(facebook.isUserLogin());
        facebook.loginToFacebook(demo, loginListener());
        // Read right after the call with no wait, so the listener has already been called by the
        // time loginToFacebook returns.
        assertEquals("failed", heard.get(0));

        Facebook.userCancels = false;
        facebook.loginToFacebook(demo, loginListener());
        assertEquals("succeeded", heard.get(1));
        // Sign-in has now succeeded; only the feed dialog is cancelled, so nothing is posted and
        // the demo logs onCancel.
        Facebook.userCancels = true;
        press(demo, R.id.button);
        assertTrue(Facebook.posts.isEmpty());
        assertTrue(messages("Facebook").contains("onCancel"));
    }

    private LHTFacebook.FacebookLoginListener loginListener() {
        return new LHTFacebook.FacebookLoginListener() {
            @Override
            public void onLoginSucceed() {
                heard.add("succeeded");
            }

            @Override
            public void onLoginFailed() {
                heard.add("failed");
            }
        };
    }

    /**
     * Returns, in logged order, every message logged so far under the given tag.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
