/*
 * Robolectric tests for the tank mixing guide: picking products by category, ordering them for
 * mixing, showing precautions, and saving, sharing and deleting mixes online and offline. Screens
 * are chained by hand: nextIntent waits for the intent a screen started, and open starts the
 * matching activity with it. returnResult passes a finished screen's result back to its parent.
 * Being offline means clearing the shadow ConnectivityManager's active network; broadcasting
 * CONNECTIVITY_ACTION after restoring it lets queued work run. Assertions read screen texts, the
 * stub server's request log per endpoint, and the local database through SqliteDataManager.
 */
package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.product;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.mixsheet.Calculator;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.spraylog.CreateSprayLog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Tank mixing guide and saved tank mixes, from the main screen as a signed-in user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class TankMixTest {

    /**
     * A new stub server for each test; requests(name) returns what the app sent to that endpoint,
     * in arrival order.
     */
    private StubServer server;
    private Application app;

    /**
     * Runs before each test, so every test gets its own server and freshly copied databases, and
     * app is set before any helper uses it.
     */
    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.copyDatabases(app);
    }

    /**
     * JUnit runs this after each test whether it passed or failed.
     */
    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void twoProductsPickedFromTwoCategoriesAreSavedAsOneMixInFormulationOrderWithTheirPrecautions() throws Exception {
        // Herbicides has subcategories, so picking it leads through SelectProductCategory;
        // Fungicides opens its product list directly.
        Activity guide = openGuide();
        ListView categories = list(guide, R.id.tank_mixing_guide_listview);

        pick(categories, "Herbicides", "title");
        Activity subcategories = open(guide, SelectProductCategory.class);
        pick(list(subcategories, R.id.agricultural_products_layout_listview), "Pre-emergence", "subcategoryName");
        Activity herbicides = open(subcategories, SelectFavoriteProductActivity.class);
        pick(list(herbicides, R.id.all_product_listview), "Pendimethalin 3.3 EC", "productName");
        herbicides.findViewById(R.id.rightButton).performClick();
        // The product screen finished itself on the right button, so its result goes to the
        // subcategory screen first.
        returnResult(subcategories, herbicides);
        // Backing out finishes the subcategory screen, which returnResult requires before passing
        // its result on to the guide.
        subcategories.onBackPressed();
        returnResult(guide, subcategories);

        pick(categories, "Fungicides", "title");
        Activity fungicides = open(guide, SelectFavoriteProductActivity.class);
        pick(list(fungicides, R.id.all_product_listview), "Chlorothalonil 75 WDG", "productName");
        fungicides.findViewById(R.id.rightButton).performClick();
        returnResult(guide, fungicides);
        // Lets the category list rebind so the count rows appear.
        settle();
        // Each category with a pick is followed by a row with its count, 1 here; Adjuvants has no
        // picks and so no count row.
        assertEquals(Arrays.asList("Herbicides", "1", "Fungicides", "1", "Adjuvants"), texts(categories));

        guide.findViewById(R.id.rightButton).performClick();
        Activity order = open(guide, MixingOrder.class);
        // Chlorothalonil was picked second but is listed first, so the list follows mixing order,
        // not pick order.
        assertEquals(Arrays.asList("1. Chlorothalonil 75 WDG", "2. Pendimethalin 3.3 EC"), texts(order.findViewById(R.id.mixing_order_listview)));

        order.findViewById(R.id.mixing_order_precautions_button).performClick();
        WebView precautions = open(order, MixingPrecaution.class).findViewById(R.id.mixing_precaution_product_description_webview);
        // The precautions page is filled only after the server answers, so this polls for up to 10
        // seconds.
        await(() -> shadowOf(precautions).getLastLoadDataWithBaseURL() != null, 10000);
        // The ids reach the server as one comma-joined string, and its order is part of what is
        // checked.
        assertEquals("2002,1102", server.requests("getMixingPrecautions.php").get(0).param("productId"));
        String html = shadowOf(precautions).getLastLoadDataWithBaseURL().data;
        // The two products' precaution passages must appear in the page in this order.
        assertTrue(html, html.indexOf("Pre-slurry the granules") < html.indexOf("Add after all dry and flowable"));

        type(order, R.id.mixing_order_name, "Spring burndown");
        order.findViewById(R.id.mixing_order_save_button).performClick();
        open(order, SlideMenuActivity.class);
        // After the save the app lands on the tabs screen with tabIndex set to 1.
        assertEquals(1, SharedMethod.getMixtankApplicationObject(order).tabIndex);
        assertEquals(1, server.requests("saveMixingOrder.php").size());
        assertEquals(SharedMethod.getUserID(app), server.requests("saveMixingOrder.php").get(0).param("userID"));
        List<MixingOrderModel> saved = database().getAllMixingOrders(app);
        assertEquals(1, saved.size());
        MixingOrderModel mix = database().getMixingOrderByID(app, saved.get(0).recipeID);
        assertEquals("Spring burndown", mix.recipeName);
        // isSync 1 and a non-zero serverID show that the server accepted the save and its id was
        // stored locally.
        assertEquals(1, mix.isSync);
        assertNotEquals(0, mix.serverID);
        assertEquals(Arrays.asList("Chlorothalonil 75 WDG", "Pendimethalin 3.3 EC"), names(mix.selectedProductArray));
    }

    @Test
    public void theSavedMixesTabListsAMixAndItsRowsActionsOpenShareAndUseIt() throws Exception {
        signIn(server);
        Activity tabs = saveMix("Burndown", product(101, "SpreadWell 90", 7), product(1201, "Glyphosate 5.5 SL", 6));
        ExpandableListView mixes = tabs.findViewById(android.R.id.list);
        assertEquals("Burndown", texts(mixes).get(0));
        int recipeID = database().getAllMixingOrders(app).get(0).recipeID;

        // Tapping the mix's row brings up its action views, which the following findViewById calls
        // reach after settle.
        mixes.performItemClick(mixes.getChildAt(0), 0, 0);
        settle();
        mixes.findViewById(R.id.view_mix_details_tap).performClick();
        Activity details = open(tabs, MixingOrder.class);
        // Glyphosate, given 6 as its third value, comes before SpreadWell with 7.
        assertEquals(Arrays.asList("1. Glyphosate 5.5 SL", "2. SpreadWell 90"), texts(details.findViewById(R.id.mixing_order_listview)));
        // A saved mix is shown read-only, so its name cannot be edited.
        assertFalse(details.findViewById(R.id.mixing_order_name).isEnabled());

        mixes.findViewById(R.id.create_mix_sheet_tap).performClick();
        // The mix sheet and spray log screens both receive the local recipeID as "mixingOrderID".
        assertEquals(recipeID, open(tabs, Calculator.class).getIntent().getIntExtra("mixingOrderID", 0));
        mixes.findViewById(R.id.create_spray_log_tap).performClick();
        assertEquals(recipeID, open(tabs, CreateSprayLog.class).getIntent().getIntExtra("mixingOrderID", 0));

        mixes.findViewById(R.id.share_this_mix_tap).performClick();
        // The share popup appears asynchronously, so the test waits for it to become the latest
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof LHTListViewInPopup, 10000);
        ListView shareMenu = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The first row of the share menu is tapped using a view built from the adapter, so the
        // test does not depend on how the popup lays out its rows.
        shareMenu.performItemClick(shareMenu.getAdapter().getView(0, null, shareMenu), 0, 0);
        // The started intent wraps the email intent in EXTRA_INTENT, the way a chooser does.
        Intent email = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Glyphosate 5.5 SL") && text.contains("Do not mix or store in galvanized steel tanks."));
    }

    @Test
    public void deletingMixesRemovesThemLocallyAndTheQueuedDeleteReachesTheServer() throws Exception {
        signIn(server);
        saveMix("Online delete", product(2001, "Azoxystrobin 2.08 SC", 4));
        Activity tabs = saveMix("Queued delete", product(1202, "Dicamba DGA 4 SL", 6));
        List<MixingOrderModel> mixes = database().getAllMixingOrders(app);
        // Each mix has a mix sheet: the order row must go with it.
        for (MixingOrderModel mix : mixes) {
            MixSheetModel sheet = new MixSheetModel();
            sheet.mixSheetName = mix.recipeName + " sheet";
            sheet.mixingOrderID = mix.recipeID;
            // Uses the same date pattern the app passes to getCurrentDateTime.
            sheet.mixSheetCreatedDate = SharedMethod.getCurrentDateTime("yyyy MM dd - hh:mm a");
            database().insertMixSheet(app, sheet, 0);
        }

        delete(tabs, "Online delete");
        // The online delete runs asynchronously, so the test polls until the local row is gone.
        await(() -> database().getMixingOrderByID(app, idOf(mixes, "Online delete")) == null, 10000);

        // The current network is kept so it can be restored after the offline step.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        delete(tabs, "Queued delete");
        // The offline delete clears the list at once, even though the server has not been told
        // yet.
        assertTrue(texts(tabs.findViewById(android.R.id.list)).isEmpty());
        // Only the online delete has reached the server at this point.
        assertEquals(1, server.requests("deleteMixingOrder.php").size());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting the change lets the queued delete be sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.requests("deleteMixingOrder.php").size() == 2, 10000);
        // The queued request identifies the mix by its server id, not the local recipeID.
        assertEquals(String.valueOf(serverIdOf(mixes, "Queued delete")), server.requests("deleteMixingOrder.php").get(1).param("mixingOrderID"));
        assertNull(database().getMixingOrderByID(app, idOf(mixes, "Queued delete")));
    }

    @Test
    public void aMixSavedOfflineIsSentOnceTheQueueRuns() throws Exception {
        signIn(server);
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Activity tabs = saveMix("Offline mix", product(301, "WaterPrime AMS", 1), product(103, "PenetraOil MSO", 8));
        assertEquals("Offline mix", texts(tabs.findViewById(android.R.id.list)).get(0));
        int recipeID = database().getAllMixingOrders(app).get(0).recipeID;
        // isSync 0 marks a mix stored locally but not yet sent.
        assertEquals(0, database().getMixingOrderByID(app, recipeID).isSync);
        assertTrue(server.requests("saveMixingOrder.php").isEmpty());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first broadcast after reconnecting sends the mix; the test polls until it is marked
        // synced.
        await(() -> database().getMixingOrderByID(app, recipeID).isSync == 1, 10000);
        assertNotEquals(0, database().getMixingOrderByID(app, recipeID).serverID);
        // A second broadcast after the sync must not send the same mix again, which the request
        // count of 1 below checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, server.requests("saveMixingOrder.php").size());
        // The whole mix goes in the "mixingOrder" parameter, so it contains every product's name.
        assertTrue(server.requests("saveMixingOrder.php").get(0).param("mixingOrder").contains("PenetraOil MSO"));
    }

    @Test
    public void formulationOrderPutsLowerOrdersFirstAndTiesByName() {
        ArrayList<ProductData> products = new ArrayList<>(Arrays.asList(product(1, "SpreadWell 90", 7),
                product(2, "S-Metolachlor 7.62 EC", 5), product(3, "Mesotrione 4 SC", 4),
                product(4, "Pendimethalin 3.3 EC", 5), product(5, "Atrazine 4L", 4)));
        // Sorts the list in place. Lower third values come first, and ties are broken by name:
        // Atrazine before Mesotrione at 4, Pendimethalin before S-Metolachlor at 5, then
        // SpreadWell at 7.
        SharedMethod.arrangeProductsInFormulationOrder(products);
        assertEquals(Arrays.asList("Atrazine 4L", "Mesotrione 4 SC", "Pendimethalin 3.3 EC", "S-Metolachlor 7.62 EC",
                "SpreadWell 90"), names(products));
    }

    @Test
    public void subcategoriesWhoseAnswerNeverCameAreAskedForAgainWhenTheScreenIsRecreated() throws Exception {
        Activity guide = openGuide();
        pick(list(guide, R.id.tank_mixing_guide_listview), "Herbicides", "title");
        Intent started = nextIntent(guide, SelectProductCategory.class);

        AppTestSupport.setOnline(false);
        // While offline the first screen's subcategory request gets no answer; awaitQuiet waits
        // until nothing more is pending.
        ActivityController<SelectProductCategory> first = Robolectric.buildActivity(SelectProductCategory.class, started).setup();
        AppTestSupport.awaitQuiet(10000);
        Bundle state = new Bundle();
        // The state is saved before teardown, as the system does when it recreates a screen.
        first.saveInstanceState(state).pause().stop().destroy();
        AppTestSupport.setOnline(true);

        // The recreated screen gets the saved state while online, so it must ask for subcategories
        // again before Pre-emergence can be picked.
        Activity again = Robolectric.buildActivity(SelectProductCategory.class, started).setup(state).get();
        pick(list(again, R.id.agricultural_products_layout_listview), "Pre-emergence", "subcategoryName");
        assertEquals(SelectFavoriteProductActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductStarredInACategoryWithoutSubcategoriesIsAmongMyFavourites() throws Exception {
        Activity guide = openGuide();
        pick(list(guide, R.id.tank_mixing_guide_listview), "Fungicides", "title");
        Activity fungicides = open(guide, SelectFavoriteProductActivity.class);
        ListView all = list(fungicides, R.id.all_product_listview);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            Object item = all.getAdapter().getItem(i);
            if (item instanceof Map && "Chlorothalonil 75 WDG".equals(((Map<?, ?>) item).get("productName"))) {
                // The star is tapped on a row view built from the adapter, and only on the
                // Chlorothalonil row.
                all.getAdapter().getView(i, null, all).findViewById(R.id.favourite).performClick();
            }
        }
        // Switches the screen to its favourites list, which must now include the starred product.
        fungicides.findViewById(R.id.my_favorites_id).performClick();
        ListView favourites = list(fungicides, R.id.my_favourite_product_listview);
        settle();
        assertTrue(texts(favourites).contains("Chlorothalonil 75 WDG"));
    }

    //region Helpers
    /**
     * Names and saves a mix on MixingOrder as the guide opens it, and returns the saved mixes tab it
     * goes back to, once that tab has refreshed from the server.
     */
    private Activity saveMix(String name, ProductData... products) {
        // Products are passed under "selectedProductArray", the key MixingOrder reads when the
        // guide opens it.
        Intent intent = new Intent(app, MixingOrder.class)
                .putParcelableArrayListExtra("selectedProductArray", new ArrayList<>(Arrays.asList(products)));
        Activity order = start(MixingOrder.class, intent);
        type(order, R.id.mixing_order_name, name);
        order.findViewById(R.id.mixing_order_save_button).performClick();
        Activity tabs = open(order, SlideMenuActivity.class);
        AppTestSupport.awaitQuiet(10000); // the tab's own getAllMixSheetData has landed
        settle();
        return tabs;
    }

    /** Delete mode, the mix's delete button, OK. */
    private void delete(Activity tabs, String name) {
        // Turns on delete mode so the rows show their cross buttons.
        tabs.findViewById(R.id.delete_button).performClick();
        settle();
        ExpandableListView mixes = tabs.findViewById(android.R.id.list);
        // Only rows laid out as children are searched, and the cross is tapped on every one whose
        // texts include the name.
        for (int i = 0; i < mixes.getChildCount(); i++) {
            if (texts(mixes.getChildAt(i)).contains(name)) {
                mixes.getChildAt(i).findViewById(R.id.cross_button).performClick();
            }
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Signs in and opens the tank mixing guide from the drawer. */
    private Activity openGuide() throws Exception {
        Activity main = signIn(server);
        ((ViewGroup) main.findViewById(R.id.slide_menu_drawer)).getChildAt(1).performClick();
        return open(main, TankMixingGuide.class);
    }

    /**
     * Waits for the expected intent, then starts that activity with it.
     */
    private Activity open(Activity from, Class<? extends Activity> expected) {
        return start(expected, nextIntent(from, expected));
    }

    /** Waits for the screen to start the expected one and gives the intent it used. */
    private static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first non-null result
        // is kept at once; the wait allows 20 seconds.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 20000);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity parent, Activity child) {
        // The child must already have called finish, so its result code and data are final.
        assertTrue(child.isFinishing());
        // receiveResult finds the matching request by the child's starting intent and delivers the
        // result to the parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // Adapters are set only after their data loads, so the test waits up to 10 seconds for
        // one.
        await(() -> list.getAdapter() != null, 10000);
        return list;
    }

    /** Taps the row whose data has the text under the key. */
    private static void pick(ListView list, String text, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows are maps, and each screen stores its label under a different key.
            if (item instanceof Map && text.equals(((Map<?, ?>) item).get(key))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // Fails the test when no row's value under the key equals the text.
        throw new AssertionError(text + " is not in the list");
    }

    /** Runs the main looper, frames included, so lists lay out their rows again. */
    private static void settle() {
        // Moves the main looper's clock on by 100 ms and runs whatever falls due, including
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private SqliteDataManager database() {
        return SqliteDataManager.getSharedInstance(app);
    }

    private static int idOf(List<MixingOrderModel> mixes, String name) {
        return find(mixes, name).recipeID;
    }

    private static int serverIdOf(List<MixingOrderModel> mixes, String name) {
        return find(mixes, name).serverID;
    }

    /**
     * Finds the first mix whose name matches exactly, and fails with the name as the message when
     * there is none.
     */
    private static MixingOrderModel find(List<MixingOrderModel> mixes, String name) {
        for (MixingOrderModel mix : mixes) {
            if (mix.recipeName.equals(name)) {
                return mix;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Keeps the list's order, so comparing the result also checks the order of the products.
     */
    private static List<String> names(List<ProductData> products) {
        List<String> names = new ArrayList<>();
        for (ProductData product : products) {
            names.add(product.productName);
        }
        return names;
    }
    //endregion
}
