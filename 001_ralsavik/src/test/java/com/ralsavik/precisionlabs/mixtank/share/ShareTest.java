/*
 * Checks the Facebook and Twitter rows of the share popup, using a StubServer and Facebook state
 * that are reset before each test. The product tests sign in, open Adjuvants and then SpreadWell
 * 90 through the local clickRow, wait until the share button is enabled, and click it; choose then
 * clicks a row in the newest dialog. The saved-mix test skips the server: it opens the menu
 * through SharedMethod on a bare Activity and checks the posted link. Results are read from
 * Facebook.posts, the latest alert dialog, or the next started activity.
 */
package com.ralsavik.precisionlabs.mixtank.share;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralsavik.facebook.Facebook;
import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The share menus' Facebook and Twitter rows (SocialNetworksManager), from a product's detail screen and a saved mix. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Expected both as the Facebook post's link and, URL-encoded, inside the tweet address.
     */
    private static final String PRODUCT_URL = "https://www.precisionlabs.example/products/spreadwell-90";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Each test expects exactly one entry in Facebook.posts, so that state must be clear
        // before it runs.
        AppTestSupport.resetFacebook();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void aProductSharedToFacebookSignsInAndPostsItsLink() throws Exception {
        Activity details = openProduct();
        choose("Facebook");
        // Sharing must leave the user signed in, which is read through the shared instance.
        assertTrue(LHTFacebook.getSharedInstance("any").isUserLogin());
        assertEquals(1, Facebook.posts.size());
        Bundle post = Facebook.posts.get(0);
        assertEquals(PRODUCT_URL, post.getString("link"));
        assertEquals("Tank mix made with MixTank", post.getString("caption"));
        AlertDialog posted = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(posted.isShowing());
        assertEquals("Posted to Facebook.", shadowOf(posted).getMessage().toString());
    }

    @Test
    public void aProductSharedToTwitterOpensATweetOfItsLink() throws Exception {
        Activity details = openProduct();
        choose("Twitter");
        Intent tweet = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The whole product link is percent-encoded into the text parameter, followed by a fixed
        // via parameter.
        assertEquals("https://twitter.com/intent/tweet?text=https%3A%2F%2Fwww.precisionlabs.example%2Fproducts%2Fspreadwell-90"
                + "&via=example_handle", tweet.getDataString());
    }

    @Test
    public void aSavedMixSharedToFacebookPostsItsMixingOrderLink() {
        // A plain Activity taken through its whole lifecycle is enough to host the menu; 7 is the
        // saved mix's id.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SharedMethod.openShareMenuForSaveTankMix("<b>Mix</b>", screen, 7);
        choose("Facebook");
        assertEquals(1, Facebook.posts.size());
        // The id passed in, 7, must end up at the end of the posted mixing-order link.
        assertTrue(Facebook.posts.get(0).getString("link").endsWith("/webservices/mixingorder.php?id=7"));
    }

    private Activity openProduct() throws Exception {
        Activity main = signIn(server);
        Activity category = next(clickRow(main, R.id.agricultural_products_listview, "Adjuvants"), 5000);
        Activity details = next(clickRow(category, R.id.products_subcategory_listview, "SpreadWell 90"), 5000);
        // The button is enabled only once the details have loaded; clicking earlier would open no
        // popup.
        await(() -> details.findViewById(R.id.rightButton).isEnabled(), 5000);
        details.findViewById(R.id.rightButton).performClick();
        return details;
    }

    /** Waits for the list to be filled and clicks the row that shows the text. */
    private static Activity clickRow(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        // As in the catalogue tests, the list counts as filled only above two rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        AppTestSupport.clickRow(list, text);
        // Returns the activity so that the call can be passed straight to next.
        return activity;
    }

    /** Clicks the row of the open share popup. */
    private static void choose(String row) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        AppTestSupport.clickRow(first(popup.getWindow().getDecorView(), ListView.class), row);
    }
}
