package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.gson.Gson;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveMixingOrderResponseModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tank mix's products in the order they go into the tank. With extra "mixingOrderID" it shows a
 * saved mix (from the saved list or a spray log); without it the products come from extra
 * "selectedProductArray" (ArrayList of ProductData) and the mix is named and saved here.
 */
public class MixingOrder extends Activity {

    /**
     * Form fields of saveMixingOrder.php, also used by GCMService for the queued upload.
     */
    public static final String USER_ID_KEY = "userID";
    public static final String MIXING_ORDER_KEY = "mixingOrder";

    private ArrayList<ProductData> products;
    private MixingOrderModel newMixingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixing_order);

        // An id of 0 (the extra absent) means a new mix built from the picked products.
        int mixingOrderID = getIntent().getIntExtra("mixingOrderID", 0);
        if (mixingOrderID != 0) {
            MixingOrderModel mixingOrder = SqliteDataManager.getSharedInstance(this).getMixingOrderByID(this, mixingOrderID);
            products = mixingOrder.selectedProductArray;
            EditText nameEditText = (EditText) findViewById(R.id.mixing_order_name);
            nameEditText.setText(mixingOrder.recipeName);
            // A saved mix is read-only. The name is locked and Save is hidden, so it can't be
            // stored a second time.
            nameEditText.setEnabled(false);
            findViewById(R.id.mixing_order_save_button).setVisibility(View.GONE);
        } else {
            products = getIntent().getParcelableArrayListExtra("selectedProductArray");
        }
        // A mix stored without products comes back from the database with a null list.
        if (products == null) {
            products = new ArrayList<>();
        }

        // The numbered rows and the ids sent to MixingPrecaution follow the order this call leaves
        // in products.
        SharedMethod.arrangeProductsInFormulationOrder(products);
        String[] rows = new String[products.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (i + 1) + ". " + products.get(i).productName;
        }
        ListView listView = (ListView) findViewById(R.id.mixing_order_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public void onMixingPrecautionsClick(View view) {
        Intent intent = new Intent(this, MixingPrecaution.class);
        intent.putExtra("selectedProductIDs", SharedMethod.getCommaSeperatedStringOfSelectedProductID(products));
        startActivity(intent);
    }

    //region Saving a new mix
    /**
     * Stores the mix locally (not synced), then uploads it now when online, or leaves the upload
     * to GCMService.
     */
    public void onSaveClick(View view) {
        String name = ((EditText) findViewById(R.id.mixing_order_name)).getText().toString().trim();
        if (name.isEmpty()) {
            AppUtility.showToastAtBottom(this, getString(R.string.mixing_sheet_enter_recipe_name));
            return;
        }
        // Built afresh on each tap, so a second Save stores a second row.
        newMixingOrder = new MixingOrderModel();
        newMixingOrder.recipeName = name;
        newMixingOrder.mixCreatedDate = SharedMethod.getCurrentDateTime("yyyy MM dd - hh:mm a");
        newMixingOrder.selectedProductArray = products;
        // 0 marks the row as not on the server. It becomes 1 only when the server's copy is
        // written back.
        newMixingOrder.isSync = 0;
        // Sets newMixingOrder.recipeID to the new row's id.
        SqliteDataManager.getSharedInstance(this).insertMixingOrder(this, newMixingOrder);

        if (AppUtility.isInternetAvailable(this)) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put(USER_ID_KEY, SharedMethod.getUserID(this));
            parameters.put(MIXING_ORDER_KEY, new Gson().toJson(newMixingOrder));
            // The callbacks are given by name, so onSaveMixingOrderSuccess and
            // onSaveMixingOrderFailure must keep these names and stay public with a RequestData
            // parameter.
            SharedMethod.makeCallToWebService(this, this, "onSaveMixingOrderSuccess", "onSaveMixingOrderFailure", parameters, RequestData.RequestType.REQUEST_TYPE_POST, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "saveMixingOrder.php", true);
        } else {
            // When offline the screen leaves at once. The stored row waits for the queued upload.
            scheduleSaveTask();
            showSavedMixes();
        }
    }

    /**
     * As GCMService does for a queued upload: the server's copy replaces the local row, keeping the
     * local id, and is marked synced.
     */
    public void onSaveMixingOrderSuccess(RequestData requestData) {
        ApiSaveMixingOrderResponseModel model = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiSaveMixingOrderResponseModel.class);
        if (model.success) {
            model.mixingOrderModel.recipeID = newMixingOrder.recipeID;
            model.mixingOrderModel.isSync = 1;
            SqliteDataManager.getSharedInstance(this).updateMixingOrder(this, model.mixingOrderModel);
        } else {
            // A reply without success is retried later, like a network failure.
            scheduleSaveTask();
        }
        showSavedMixes();
    }

    public void onSaveMixingOrderFailure(RequestData requestData) {
        scheduleSaveTask();
        showSavedMixes();
    }

    /**
     * Persisted one-off task run by GCMService once a network is connected; it reads the order
     * back from the database by "mixOrderId".
     */
    private void scheduleSaveTask() {
        Bundle bundle = new Bundle();
        // This relies on insertMixingOrder having set recipeID. GCMService loads the order by this
        // id.
        bundle.putInt("mixOrderId", newMixingOrder.recipeID);
        bundle.putString("requestUrl", "https://api.sprayapp.example/webservices/saveMixingOrder.php");

        // The tag carries the id, so each mix gets its own task. setUpdateCurrent(false) leaves an
        // already scheduled task with the same tag in place. The window is 0 to 15 seconds after
        // the network is up.
        OneoffTask task = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0L, 15L)
                .setTag("taskMixingOrderAdd" + newMixingOrder.recipeID)
                .setUpdateCurrent(false)
                .setExtras(bundle)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();

        GcmNetworkManager.getInstance(this).schedule(task);
    }

    private void showSavedMixes() {
        Intent intent = new Intent(this, SlideMenuActivity.class);
        // Together with CLEAR_TOP, this returns to the existing SlideMenuActivity and closes the
        // screens above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SharedMethod.getMixtankApplicationObject(this).tabIndex = 1;
        startActivity(intent);
        finish();
    }
    //endregion
}
