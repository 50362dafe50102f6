package com.ralsavik.precisionlabs.mixtank.slidebar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;
import com.ralsavik.android.lhtUserService.modules.logout.LogoutCallBack;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.mixsheet.SavedMixSheetListFragment;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetAllMixSheetModel;
import com.ralsavik.precisionlabs.mixtank.model.EventModel;
import com.ralsavik.precisionlabs.mixtank.more.MoreFragment;
import com.ralsavik.precisionlabs.mixtank.more.NewsActivity;
import com.ralsavik.precisionlabs.mixtank.more.Videos;
import com.ralsavik.precisionlabs.mixtank.more.WeatherIntegrationActivity;
import com.ralsavik.precisionlabs.mixtank.products.AgriculturalProductsFragment;
import com.ralsavik.precisionlabs.mixtank.savedrecipe.SavedTankListFragment;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.spraylog.MySprayLogsFragment;
import com.ralsavik.precisionlabs.mixtank.tankmixingguide.TankMixingGuide;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.XMLReader;

import retrofit2.Response;

/**
 * Main screen: five tabs (0 products, 1 saved tank mixes, 2 mix sheets, 3 spray logs, 4 more),
 * each a fragment that is added on first use and then shown or hidden, and a drawer whose rows
 * are selectItem's positions (0 product guide, 1 tank mixing guide, 2 saved tank mixes,
 * 3 weather, 4 news, 5 videos, 6 log out).
 * The tab shown is MixTankApplication.tabIndex, which other screens set before coming back here.
 */
public class SlideMenuActivity extends AppCompatActivity implements SavedTankListFragment.OnMixingOrderDeleteListener, Html.TagHandler {

    /**
     * Tab fragments are tagged "tab0" to "tab4"; the fragment manager keeps these tags when the
     * activity is recreated, so lookups still find them.
     */
    private static final String TAB_TAG = "tab";

    private DrawerLayout drawerLayout;
    private ViewGroup drawer;
    private ViewGroup tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.slide_menu_drawer_layout);
        drawer = (ViewGroup) findViewById(R.id.slide_menu_drawer);
        tabBar = (ViewGroup) findViewById(R.id.slide_menu_tab_bar);

        // Set after a login: the user's mixes, sheets and logs are fetched from the server.
        if (getIntent().getBooleanExtra("downloadAllMixSheetData", false)) {
            callToGetAllMixSheetData(true);
        }
    }

    /**
     * Also runs when a screen brings this one back with CLEAR_TOP after setting tabIndex.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showTab(SharedMethod.getMixtankApplicationObject(this).tabIndex);
    }

    private void showTab(int index) {
        // Stored first, so the same tab comes back when this screen resumes.
        SharedMethod.getMixtankApplicationObject(this).tabIndex = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tab bar child i and tag "tab" + i are paired by position, so the bar's order must match
        // createTabFragment's indexes.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAB_TAG + i);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                // Added only on first use: a tab never shown has no fragment, and getTabFragment
                // gives null for it.
                transaction.add(R.id.slide_menu_content, createTabFragment(i), TAB_TAG + i);
            } else {
                // Shown rather than recreated, so the fragment keeps its state across tab
                // switches.
                transaction.show(fragment);
            }
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // commit runs later on the main thread; the added fragment is not found by tag until then.
        transaction.commit();
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case 1:
                return new SavedTankListFragment();
            case 2:
                return new SavedMixSheetListFragment();
            case 3:
                return new MySprayLogsFragment();
            case 4:
                return new MoreFragment();
            default:
                // Index 0, and any index not listed, gives the products tab.
                return new AgriculturalProductsFragment();
        }
    }

    private Fragment getTabFragment(int index) {
        return getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
    }

    public void onTabClicked(View view) {
        // The tab bar's children must be exactly the tabs, in order 0 to 4.
        showTab(tabBar.indexOfChild(view));
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onDrawerItemClicked(View view) {
        // Drawer row order must match selectItem's positions; indexOfChild gives -1 for a view
        // outside the drawer, which selectItem matches to no action.
        selectItem(drawer.indexOfChild(view));
    }

    public void selectItem(int position) {
        // Closes for every position, including those with no action.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (position) {
            case 0:
                // Rows 0 and 2 switch tabs here instead of starting a screen.
                showTab(0);
                break;
            case 1:
                startActivity(new Intent(this, TankMixingGuide.class));
                break;
            case 2:
                showTab(1);
                break;
            case 3:
                startActivity(new Intent(this, WeatherIntegrationActivity.class));
                break;
            case 4:
                startActivityWithTitle(NewsActivity.class, position);
                break;
            case 5:
                startActivityWithTitle(Videos.class, position);
                break;
            case 6:
                logOut();
                break;
        }
    }

    /**
     * The screen's header is the drawer row's text, passed as extra "title".
     */
    private void startActivityWithTitle(Class<?> activityClass, int position) {
        Intent intent = new Intent(this, activityClass);
        // The row at this position must be a TextView, or the cast throws.
        intent.putExtra("title", ((TextView) drawer.getChildAt(position)).getText().toString());
        startActivity(intent);
    }

    //region Mix sheet data download
    public void callToGetAllMixSheetData(boolean showLoader) {
        HashMap<String, Object> parameters = new HashMap<>();
        // The server picks the user's orders, sheets and logs by this id.
        parameters.put("userID", SharedMethod.getUserID(this));
        // The reply is delivered to the method named here, so renaming onGetAllMixSheetDataSuccess
        // requires changing this string.
        SharedMethod.makeCallToWebService(this, this, "onGetAllMixSheetDataSuccess", null, parameters, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "getAllMixSheetData.php", showLoader);
    }

    /**
     * Stores the server's orders, sheets and logs as synced, then tells the list fragments to
     * reload from the database.
     */
    public void onGetAllMixSheetDataSuccess(RequestData requestData) {
        ApiGetAllMixSheetModel model = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiGetAllMixSheetModel.class);
        // With success false nothing is stored and no event is posted, so the lists keep their
        // current data.
        if (model.success) {
            // 1 stores the rows as already synced with the server.
            AppUtility.parseAndInsertMixSheetData(this, model, 1);
            // Posted only after parseAndInsertMixSheetData returns, so subscribers reload after
            // the insert.
            EventBus.getDefault().post(new EventModel("mixSheetProductInDatabase"));
        }
    }
    //endregion

    //region Log out
    /**
     * Refused while local changes still wait for upload: logging out deletes the local data.
     */
    private void logOut() {
        if (SqliteDataManager.getSharedInstance(this).getDatabaseSyncingState(this)) {
            Utility.showAlert(this, getString(R.string.alert_text), getString(R.string.data_syncing_in_process), getString(R.string.ok_alert_text), 0);
            return;
        }
        Logout logout = new Logout();
        logout.userId = SharedMethod.getUserID(this);
        logout.deviceId = SharedMethod.getApiDeviceID(this);
        AndroidMicroServiceSDK.getInstance().callLogoutMS(logout, new LogoutCallBack() {
            @Override
            public void onSuccess(LogoutModel response) {
                // Local data is cleared only after the server confirms; on failure or an error
                // reply the user stays logged in with data intact.
                onLoggedOut();
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtility.showToastAtBottom(SlideMenuActivity.this, getString(R.string.check_internet_connection));
            }

            @Override
            public void onErrorResponse(Response<LogoutModel> errorResponse) {
                AppUtility.showToastAtBottom(SlideMenuActivity.this, getString(R.string.failure));
            }
        });
    }

    private void onLoggedOut() {
        // Preferences and server data are cleared before LoginActivity starts, so it never sees
        // the previous user's data.
        SharedMethod.clearSharedPreference(this);
        SqliteDataManager.getSharedInstance(this).deleteAllServerData(this);
        startActivity(new Intent(this, LoginActivity.class));
        // finishAffinity closes every screen of the task, so Back cannot return to the logged-in
        // screens.
        finishAffinity();
    }
    //endregion

    /**
     * The mix sheet and spray log lists reload from the database whenever they are shown again, so
     * nothing is left to refresh here.
     */
    @Override
    public void onMixingOrderDeleted() {
    }

    /**
     * The e-mail text of a shared tank mix is read with the sharing screen as its tag handler
     * (SharedMethod.openShareMenuForSaveTankMix); the precautions use only tags Html knows, so any
     * other tag is left out, as Html does without a handler.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }

    /**
     * Called by SavedTankListFragment when its help overlay is closed; the overlay covers only that
     * fragment, so the shell has nothing of its own to restore.
     */
    public void onOverlayRemoved() {
    }

    //region android:onClick handlers of the fragments' layouts, forwarded to their fragment
    public void onCreateSprayLogTap(View view) {
        ((SavedTankListFragment) getTabFragment(1)).onCreateSprayLogTap(view);
    }

    /**
     * Each forwarder's cast matches createTabFragment's index for that tab; the tab must have been
     * shown once, since its fragment is added only then.
     */
    public void onCreateMixSheetTap(View view) {
        ((SavedTankListFragment) getTabFragment(1)).onCreateMixSheetTap(view);
    }

    public void onViewMixDetailsTap(View view) {
        ((SavedTankListFragment) getTabFragment(1)).onViewMixDetailsTap(view);
    }

    public void onShareThisMixTap(View view) {
        ((SavedTankListFragment) getTabFragment(1)).onShareThisMixTap(view);
    }

    /**
     * Tab 2 always holds a SavedMixSheetListFragment.
     */
    public void onCrossButtonClicked(View view) {
        ((SavedMixSheetListFragment) getTabFragment(2)).onCrossButtonClicked(view);
    }

    /**
     * Tab 3 always holds a MySprayLogsFragment.
     */
    public void onDeleteSprayLogListItemButtonClick(View view) {
        ((MySprayLogsFragment) getTabFragment(3)).onDeleteSprayLogListItemButtonClick(view);
    }

    /**
     * Tab 0 always holds an AgriculturalProductsFragment.
     */
    public void precisionButtonClicked(View view) {
        ((AgriculturalProductsFragment) getTabFragment(0)).precisionButtonClicked(view);
    }

    /**
     * Tab 4 always holds a MoreFragment.
     */
    public void homeButtonClicked(View view) {
        ((MoreFragment) getTabFragment(4)).homeButtonClicked(view);
    }
    //endregion
}
