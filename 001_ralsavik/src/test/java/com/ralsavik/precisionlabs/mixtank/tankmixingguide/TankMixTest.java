package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TankMixTest {

    private StubServer server;
    private Intent started;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // startServer drops the user service SDK that the application set up; sign-in needs it.
        com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK.init(org.robolectric.RuntimeEnvironment.getApplication());
        AppTestSupport.copyDatabases(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        System.out.println(System.currentTimeMillis()+" START");
        AppTestSupport.createAccount(server);
        System.out.println(System.currentTimeMillis()+" created");
        com.ralsavik.precisionlabs.mixtank.login.LoginActivity login = start(com.ralsavik.precisionlabs.mixtank.login.LoginActivity.class);
        System.out.println(System.currentTimeMillis()+" login started");
        AppTestSupport.type(login, R.id.email_editText, AppTestSupport.EMAIL);
        AppTestSupport.type(login, R.id.password_editText, AppTestSupport.PASSWORD);
        login.findViewById(R.id.signIn_button).performClick();
        System.out.println(System.currentTimeMillis()+" clicked");
        Activity main = AppTestSupport.next(login, 20000);
        synchronized (server.received) { for (StubServer.Request r : server.received) System.out.println("REQ " + r.path); }
        System.out.println(System.currentTimeMillis()+" MAIN " + main.getClass());
        ViewGroup drawer = main.findViewById(R.id.slide_menu_drawer);
        drawer.getChildAt(1).performClick();
        long t0 = System.currentTimeMillis();
        Activity guide = open(main);
        System.out.println("open took " + (System.currentTimeMillis() - t0));
        System.out.println(System.currentTimeMillis()+" GUIDE " + guide.getClass());
        ListView categories = guide.findViewById(R.id.tank_mixing_guide_listview);
        await(() -> categories.getAdapter() != null, 10000);
        System.out.println("CATS " + texts(categories));
        click(categories, "Herbicides", "title");
        Activity subcats = open(guide);
        ListView subList = subcats.findViewById(R.id.agricultural_products_layout_listview);
        await(() -> subList.getAdapter() != null, 10000);
        click(subList, "Pre-emergence", "subcategoryName");
        Activity products = open(subcats);
        ListView productList = products.findViewById(R.id.all_product_listview);
        await(() -> productList.getAdapter() != null, 10000);
        System.out.println("PRODS " + texts(products.getWindow().getDecorView()));
        click(productList, "S-Metolachlor 7.62 EC", "productName");
        System.out.println("done enabled " + products.findViewById(R.id.rightButton).isEnabled());
        products.findViewById(R.id.rightButton).performClick();
        returnTo(subcats, products);
        shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println(System.currentTimeMillis()+" SUBCATS " + texts(subList));
        subcats.onBackPressed();
        returnTo(guide, subcats);
        shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println(System.currentTimeMillis()+" CATS " + texts(categories));
        click(categories, "Fungicides", "title");
        Activity fungicides = open(guide);
        ListView fungList = fungicides.findViewById(R.id.all_product_listview);
        await(() -> fungList.getAdapter() != null, 10000);
        click(fungList, "Chlorothalonil 75 WDG", "productName");
        click(fungList, "Azoxystrobin 2.08 SC", "productName");
        fungicides.findViewById(R.id.rightButton).performClick();
        returnTo(guide, fungicides);
        shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println(" CATS " + texts(categories));
        System.out.println("next enabled " + guide.findViewById(R.id.rightButton).isEnabled());
        guide.findViewById(R.id.rightButton).performClick();
        Activity order = open(guide);
        System.out.println("ORDER " + texts(order.getWindow().getDecorView()));
        order.findViewById(R.id.mixing_order_precautions_button).performClick();
        Activity precautions = open(order);
        android.webkit.WebView web = precautions.findViewById(R.id.mixing_precaution_product_description_webview);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        System.out.println("PREC " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        System.out.println("PRECREQ " + server.requests("getMixingPrecautions.php").get(0).params);
        AppTestSupport.type(order, R.id.mixing_order_name, "Spring burndown");
        order.findViewById(R.id.mixing_order_save_button).performClick();
        Activity back = open(order);
        System.out.println("BACK " + back.getClass() + " " + com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod.getMixtankApplicationObject(back).tabIndex);
        System.out.println("SAVEREQ " + server.requests("saveMixingOrder.php").get(0).params);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("LIST " + texts(back.getWindow().getDecorView()));
        com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel m = com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager.getSharedInstance(back).getMixingOrderByID(back, 1);
        System.out.println("DB " + new com.google.gson.Gson().toJson(m));
    }

    @Test
    public void explore2() throws Exception {
        Activity main = AppTestSupport.signIn(server);
        java.util.ArrayList<com.ralsavik.precisionlabs.mixtank.newmodel.ProductData> picked = new java.util.ArrayList<>();
        picked.add(product(101, "SpreadWell 90", 7));
        picked.add(product(1201, "Glyphosate 5.5 SL", 6));
        picked.add(product(301, "WaterPrime AMS", 1));
        Intent intent = new Intent(main, MixingOrder.class).putParcelableArrayListExtra("selectedProductArray", picked);
        Activity order = start(MixingOrder.class, intent);
        AppTestSupport.type(order, R.id.mixing_order_name, "Burndown");
        order.findViewById(R.id.mixing_order_save_button).performClick();
        Reloads reloads = new Reloads();
        org.greenrobot.eventbus.EventBus.getDefault().register(reloads);
        Activity tabs = open(order);
        await(() -> reloads.count > 0, 10000);
        android.widget.ExpandableListView list = tabs.findViewById(android.R.id.list);
        System.out.println("LIST " + texts(list));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("LIST2 " + texts(list) + " children " + list.getChildCount() + " expanded " + list.isGroupExpanded(0) + " count " + list.getCount() + " h " + list.getHeight());
        list.findViewById(R.id.view_mix_details_tap).performClick();
        Activity details = open(tabs);
        System.out.println("DETAILS " + texts(details.getWindow().getDecorView()));
        list.findViewById(R.id.share_this_mix_tap).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.ralsavik.listviewinpopup.LHTListViewInPopup, 10000);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("POPUP " + texts(popup.getWindow().getDecorView()));
        ListView items = findList(popup.getWindow().getDecorView());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent email = shadowOf(tabs).getNextStartedActivity();
        System.out.println("EMAIL " + email + " " + (email == null ? "" : email.getExtras()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // delete offline
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) tabs.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tabs.findViewById(R.id.delete_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.findViewById(R.id.cross_button).performClick();
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("AFTERDEL " + texts(list) + " reqs " + server.requests("deleteMixingOrder.php").size());
        shadowOf(cm).setActiveNetworkInfo(online);
        tabs.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.requests("deleteMixingOrder.php").size() > 0, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("DELREQ " + server.requests("deleteMixingOrder.php").get(0).params);
        System.out.println("DB " + com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager.getSharedInstance(tabs).getMixingOrderByID(tabs, 1));
    }

    public static class Reloads {
        volatile int count;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.ralsavik.precisionlabs.mixtank.model.EventModel event) {
            count++;
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { ListView l = findList(((ViewGroup) view).getChildAt(i)); if (l != null) return l; }
        return null;
    }

    private static com.ralsavik.precisionlabs.mixtank.newmodel.ProductData product(int id, String name, int order) {
        com.ralsavik.precisionlabs.mixtank.newmodel.ProductData p = new com.ralsavik.precisionlabs.mixtank.newmodel.ProductData();
        p.productID = id; p.productName = name; p.formulationOrder = order; p.categoryName = "X";
        return p;
    }

    private Activity open(Activity from) {
        await(() -> (started = shadowOf(from).getNextStartedActivity()) != null, 20000);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return start(type, started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void click(ListView list, String text, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map && text.equals(((Map<?, ?>) item).get(key))) {
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " not in list");
    }
}
