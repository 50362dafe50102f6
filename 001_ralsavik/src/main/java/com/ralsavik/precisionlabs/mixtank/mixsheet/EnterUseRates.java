/*
 * Collects a use rate for each product of a mixing order and saves the result as a mix sheet,
 * first in the local database and then on the server. When the screen is first created, or rebuilt
 * from saved state, the mixing order and its products are read from SQLite and sorted into
 * formulation order. One row is inflated per product, and each row's tag is its list index; the
 * unit and area/volume pickers open a popup that calls a method of this class by name and passes
 * that index back. The activity's own Intent acts as shared state: the mix sheet, the mixing order
 * and the product list are put into its extras and read back by later steps. On save, the rows are
 * validated and copied into the product list, and the sheet is saved locally. It is then either
 * posted to the server or handed to a persisted background task, and every path that gets past
 * validation ends by opening MixSheetActivity and finishing.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveMixSheetResponseModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductRates;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.ApplicationConstants;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen activity. onSelectUnitClick, onSelectAreaVolumeClick and onSaveUseRatesClick have the
 * public void (View) shape that onClick attributes in layout XML require.
 */
public class EnterUseRates extends Activity implements TextView.OnEditorActionListener {
    RelativeLayout rel_header, parent_layout;
    TextView headerText;
    /**
     * Loaded once in onCreate; its colours are strings that are parsed with Color.parseColor each
     * time a view is styled.
     */
    GetBackgroundColorsModel theme;
    /**
     * These two keys name the request parameters and are also used by both server callbacks to
     * read the posted mix sheet back out of requestData.postData, so both uses must stay in step.
     */
    public static final String MIX_SHEET_KEY = "mixSheet";
    public static final String PRODUCTS_KEY = "products";
    TextView tank_mix_name_textview;
    Roboto  save_use_rate_button;
    /**
     * Created lazily by toggleLoader and then reused rather than rebuilt.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_use_rates);
        theme = AppUtility.getthemeColor(this);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
        headerText = (TextView) findViewById(R.id.headerText);
        tank_mix_name_textview = (TextView) findViewById(R.id.tank_mix_name_textview);
        save_use_rate_button = (Roboto) findViewById(R.id.save_use_rate_button);

        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // anything else, so every theme colour must be in a parseable form.
        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        save_use_rate_button.setBackgroundColor(Color.parseColor(theme.getOkButton()));
        tank_mix_name_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

        parent_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        // Rows are built here only on first creation; after recreation onRestoreInstanceState
        // builds them instead, so doing both would add every row twice. The launching intent must
        // carry a MixSheetModel extra with a mixingOrderID.
        if(savedInstanceState == null)
            createEnterUseRatesView(getMixSheetModelFromIntent().mixingOrderID);
    }

    /**
     * Products are sorted before they are stored in the intent and before rows are built, so row i
     * and list entry i refer to the same product; updateProductAtIndex relies on that match.
     */
    private void createEnterUseRatesView(int mixingOrderId)
    {
        MixingOrderModel mixingOrderModel = getMixingOrderFromDatabase(mixingOrderId);

        // With no matching order the container stays empty, and saving then skips straight to
        // building the mix sheet.
        if(mixingOrderModel == null)
            return;

        setMixingOrderToIntent(mixingOrderModel);

        SharedMethod.arrangeProductsInFormulationOrder(mixingOrderModel.selectedProductArray);

        setProductInIntent(mixingOrderModel.selectedProductArray);

        setMixSheetNameHeader(mixingOrderModel.recipeName);

        createTableViewForProducts(mixingOrderModel.selectedProductArray);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the values that later steps read from the intent into the saved state, so
        // onRestoreInstanceState can write them back and rebuild the screen.
        outState.putParcelable("MixSheetModel",getMixSheetModelFromIntent());
        outState.putInt("sprayLogID",getIntent().getIntExtra("sprayLogID", 0));
        outState.putInt("sprayLogServerIdForIntent", getIntent().getIntExtra("sprayLogServerIdForIntent", 0));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState == null)
            return;

        MixSheetModel mixSheetModel = savedInstanceState.getParcelable("MixSheetModel");

        setMixSheetModelToIntent(mixSheetModel);

        getIntent().putExtra("sprayLogID", savedInstanceState.getInt("sprayLogID"));
        getIntent().putExtra("sprayLogServerIdForIntent", savedInstanceState.getInt("sprayLogServerIdForIntent"));

        // Rebuilds the rows from the database using the restored mixingOrderID; the product list
        // and mixing order extras are refreshed along the way.
        if(mixSheetModel != null)
            createEnterUseRatesView(mixSheetModel.mixingOrderID);
    }

    private void setMixingOrderToIntent(MixingOrderModel mixingOrderModel)
    {
        getIntent().putExtra("MixingOrderModel", mixingOrderModel);
    }

    private MixingOrderModel getMixingOrderFromIntent()
    {
        return (MixingOrderModel) getIntent().getParcelableExtra("MixingOrderModel");
    }

    /**
     * Two queries: the order itself and, only when it exists, its products. Returns null when no
     * order has that id.
     */
    private MixingOrderModel getMixingOrderFromDatabase(int mixingOrderId)
    {
        MixingOrderModel mixingOrderModel = SqliteDataManager.getSharedInstance(this).getMixingOrderByID(this, mixingOrderId);
        if(mixingOrderModel!=null)
            mixingOrderModel.selectedProductArray = SqliteDataManager.getSharedInstance(this).getAllProductByMixingOrderID(this, mixingOrderId);

        return mixingOrderModel;
    }



    private void setMixSheetNameHeader(String mixSheetName)
    {
        TextView tankMixNameView = (TextView) findViewById(R.id.tank_mix_name_textview);
        tankMixNameView.setText(mixSheetName);
    }

    /**
     * Each row is tagged with its index i, which getIndexOfParentOfViewClicked reads back. The row
     * is added before setProductNameWithIndexOnChildViewItem runs because that method finds it
     * with getChildAt(i), which only lines up when the container held no rows beforehand.
     */
    private void createTableViewForProducts(ArrayList<ProductData> productDataArrayList)
    {
        if(productDataArrayList == null || productDataArrayList.size() == 0)
            return;

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.enter_use_rates_sections_conatiner);

        for(int i=0; i<productDataArrayList.size(); i++)
        {
            // Inflated with no root, so the row's own layout params apply only once addView
            // attaches it.
            LinearLayout productChildLayout = (LinearLayout) View.inflate(this, R.layout.enter_use_rates_product_tableview_layout, null);

            EditText productQuantity = (EditText) productChildLayout.findViewById(R.id.enter_quantity_edittext);
            productQuantity.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            EditText productEpaReg = (EditText) productChildLayout.findViewById(R.id.enter_epa_reg_edittext);
            productEpaReg.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            EditText productRei = (EditText) productChildLayout.findViewById(R.id.enter_rei_edittext);
            productRei.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            TextView productUnitView = (TextView) productChildLayout.findViewById(R.id.select_unit_textview);
            productUnitView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            TextView productVolumeView = (TextView) productChildLayout.findViewById(R.id.select_area_volume_textview);
            productVolumeView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

            TextView quantity_textview = (TextView) productChildLayout.findViewById(R.id.quantity_textview);
            TextView unit_textview = (TextView) productChildLayout.findViewById(R.id.unit_textview);
            TextView area_volume_textview = (TextView) productChildLayout.findViewById(R.id.area_volume_textview);
            TextView epa_reg_textview = (TextView) productChildLayout.findViewById(R.id.epa_reg_textview);
            TextView rei_textview = (TextView) productChildLayout.findViewById(R.id.rei_textview);

            quantity_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            unit_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            area_volume_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            epa_reg_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            rei_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

            parentLayout.addView(productChildLayout);
            productChildLayout.setTag(i);
            setProductNameWithIndexOnChildViewItem(productDataArrayList.get(i).productName, i);
            // Only the quantity field gets the formatting listener; the EPA reg and REI fields
            // keep their text as typed.
            setOnEditorActionListener(productChildLayout.findViewById(R.id.enter_quantity_edittext));
        }
    }

    private void setOnEditorActionListener(View editTextView)
    {
        if(editTextView == null)
            return;

        ((EditText) editTextView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field or a lone "." returns true, which consumes the keyboard action
                // without parsing. Any other text is reformatted and false lets the default action
                // go on, for example "2.5" becomes "2.50".
                if (v.getText().toString().trim().equals("") || v.getText().toString().trim().equals(".")) {
                    return true;
                } else {
                    v.setText(getValueAccordingToDecimalPoints(Double.parseDouble(v.getText().toString().trim())));
                }
                return false;
            }
        });
    }

    /**
     * Whole numbers lose their decimals and anything with a fraction is shown to two places. For
     * example 3.0 gives "3", 2.5 gives "2.50" and 1.456 gives "1.46". Locale.US keeps the
     * separator a dot, so Double.parseDouble can read the text back.
     */
    private String getValueAccordingToDecimalPoints(double value)
    {
        double decimalPart = SharedMethod.getDecimalPartOfValue(value);

        if(decimalPart > 0)
            return String.format(Locale.US, "%.2f",value);
        else
            return "" + (int)value;
    }

    private void setProductNameWithIndexOnChildViewItem(String productName, int productIndex)
    {
        LinearLayout parentLayout = getParentLayout();

        LinearLayout productChildLayout = (LinearLayout) parentLayout.getChildAt(productIndex);
        TextView productNameView = (TextView) productChildLayout.findViewById(R.id.product_name_view);
        // Numbering is one-based: index 0 with product "X" shows "1. X".
        productNameView.setText((productIndex+1) + ". " + productName);
    }

    public void onSelectUnitClick(View view)
    {
        hideSoftKeyboard(view);

        // The popup offers the unit names from the unit_array resource.
        String[] dataArray = getResources().getStringArray(R.array.unit_array);

        // One flag per option, all zero, passed to the popup.
        int[] checkFlags = new int[dataArray.length];
        Arrays.fill(checkFlags, 0);

        TextView unitSelectView = (TextView) view;
        int selectedItemIndex = getIndexOfParentOfViewClicked(unitSelectView);

        // Normalises the row's typed quantity even when the user never pressed the keyboard
        // action.
        setQuantityAtIndex(selectedItemIndex);

        // The popup calls setTextInSelectUnitView by name and passes selectedItemIndex back, so
        // renaming that method or changing its parameters breaks the callback.
        SharedMethod.openSelectMenuPopup(this, true, dataArray, checkFlags, "setTextInSelectUnitView", selectedItemIndex);
    }

    private void setQuantityAtIndex(int index)
    {
        LinearLayout parentLayout = getParentLayout();

        LinearLayout productChildLayout = (LinearLayout) parentLayout.getChildAt(index);
        EditText productQuantity = (EditText) productChildLayout.findViewById(R.id.enter_quantity_edittext);

        if (productQuantity.getText().toString().trim().equals("") || productQuantity.getText().toString().trim().equals(".")) {
            return;
        } else {
            productQuantity.setText(getValueAccordingToDecimalPoints(Double.parseDouble(productQuantity.getText().toString().trim())));
        }
    }

    public void onSelectAreaVolumeClick(View view)
    {
        hideSoftKeyboard(view);

        MixSheetModel mixSheetModel = getMixSheetModelFromIntent();
        // Offers exactly two choices: the mix sheet's field size unit and the per-100 spray volume
        // unit that getAreaVolume derives.
        String[] dataArray = {mixSheetModel.fieldSizeUnit, getAreaVolume(mixSheetModel.sprayVolumeUnit)};

        TextView areaVolumeSelectView = (TextView) view;
        setQuantityAtIndex(getIndexOfParentOfViewClicked(areaVolumeSelectView));

        int[] checkFlags = new int[dataArray.length];
        Arrays.fill(checkFlags, 0);

        SharedMethod.openSelectMenuPopup(this, true, dataArray, checkFlags, "setTextInSelectAreaVolumeView",getIndexOfParentOfViewClicked(areaVolumeSelectView));
    }

    /**
     * A liters spray volume maps to per 100 liters; any other value, including gallons, maps to
     * per 100 gallons.
     */
    private String getAreaVolume(String sprayVolumeUnit)
    {
        if(sprayVolumeUnit.equals(ApplicationConstants.Unit.liters.getTag()))
            return ApplicationConstants.Unit.per100Liters.getTag();

        return ApplicationConstants.Unit.per100Gallons.getTag();
    }

    /**
     * Invoked by name from the popup; selectedIndex is the row index handed to
     * openSelectMenuPopup. isMultipleAllowed is not used.
     */
    public void setTextInSelectUnitView(boolean isMultipleAllowed, String selectedString, int selectedIndex)
    {
        LinearLayout parentLayout = getParentLayout();
        LinearLayout productChildLayout = (LinearLayout) parentLayout.getChildAt(selectedIndex);

        TextView productUnitView = (TextView) productChildLayout.findViewById(R.id.select_unit_textview);
        productUnitView.setText(selectedString);

        // Checking to special case i.e., if unit is percent then we need to disable area volume box.
        if(selectedString.trim().equalsIgnoreCase("Percent"))
        {
            setAreaVolumeFieldEnabled(false, productChildLayout);
            setVolumeInAreaVolumeField(productChildLayout);
        }
        else
            setAreaVolumeFieldEnabled(true, productChildLayout);
    }

    private void setVolumeInAreaVolumeField(LinearLayout productChildLayout)
    {
        TextView productVolumeView = (TextView) productChildLayout.findViewById(R.id.select_area_volume_textview);
        MixSheetModel mixSheetModel = getMixSheetModelFromIntent();
        String areaVolume = getAreaVolume(mixSheetModel.sprayVolumeUnit);
        productVolumeView.setText(areaVolume);
    }

    private void setAreaVolumeFieldEnabled(boolean enabled, LinearLayout productChildLayout)
    {
        TextView productVolumeView = (TextView) productChildLayout.findViewById(R.id.select_area_volume_textview);
        productVolumeView.setEnabled(enabled);
    }

    /**
     * Invoked by name from the area/volume popup with the row index as selectedPosition.
     */
    public void setTextInSelectAreaVolumeView(boolean isMultipleAllowed, String selectedString, int selectedPosition)
    {
        LinearLayout parentLayout = getParentLayout();
        LinearLayout productChildLayout = (LinearLayout) parentLayout.getChildAt(selectedPosition);

        TextView productVolumeView = (TextView) productChildLayout.findViewById(R.id.select_area_volume_textview);
        productVolumeView.setText(selectedString);
    }

    /**
     * Depends on the layout nesting: the clicked picker sits directly in a LinearLayout, which
     * sits directly in the row whose Integer tag was set in createTableViewForProducts. Changing
     * that nesting breaks the casts.
     */
    private int getIndexOfParentOfViewClicked(TextView clickedView)
    {
        LinearLayout parentLayout = (LinearLayout) clickedView.getParent();
        LinearLayout productLayout = (LinearLayout) parentLayout.getParent();
        return (int) productLayout.getTag();
    }

    private void hideSoftKeyboard(View view)
    {
        Utility.hideSoftKeyboard(this, view.getWindowToken());
    }

    private LinearLayout getParentLayout()
    {
        return (LinearLayout) findViewById(R.id.enter_use_rates_sections_conatiner);
    }

    private void setProductInIntent(ArrayList<ProductData> selectedProductArray)
    {
        getIntent().putParcelableArrayListExtra("ProductData", selectedProductArray);
    }

    private ArrayList<ProductData> getAllProductsFromIntent()
    {
        return getIntent().getParcelableArrayListExtra("ProductData");
    }

    private MixSheetModel getMixSheetModelFromIntent()
    {
        return (MixSheetModel) getIntent().getParcelableExtra("MixSheetModel");
    }

    /**
     * Reads the whole list from the intent, replaces entry selectedIndex, and writes the list
     * back, since later steps only see the intent's copy. An empty quantity returns before
     * anything changes.
     */
    private void updateProductAtIndex(int selectedIndex, String quantity, String unit, String areaVolume, String productEpaReg, String productRei)
    {
        ArrayList<ProductData> products = getAllProductsFromIntent();

        if(products == null || products.size() == 0)
            return;

        ProductData productData = products.get(selectedIndex);

        // A fresh ProductRates replaces any earlier rates, so saving again overwrites rather than
        // merges.
        ProductRates productRates = new ProductRates();

        if(quantity == null || quantity.equals(""))
            return;

        // The stored quantity passes through Utility.roundTo2Decimals, separately from the text
        // formatting shown in the row.
        productRates.quantity = Utility.roundTo2Decimals(Double.parseDouble(quantity.trim()));
        productRates.unit = unit;
        productRates.areaVolume = areaVolume;

        productData.epa_reg = productEpaReg;
        productData.rei = productRei;

        productData.rates = productRates;

        products.set(selectedIndex, productData);

        setProductInIntent(products);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    public void onSaveUseRatesClick(View view)
    {
        prepareProductDataFromView();
    }

    /**
     * Walks the rows in order, restyles each one, and stops at the first row missing a quantity,
     * unit or area/volume, showing an alert. Rows before that one have already been written into
     * the intent's list. EPA reg and REI are optional.
     */
    private void prepareProductDataFromView()
    {
        LinearLayout parentLayout = getParentLayout();

        for(int i=0; i<parentLayout.getChildCount(); i++)
        {
            LinearLayout productChildLayout = (LinearLayout) parentLayout.getChildAt(i);

            EditText productQuantity = (EditText) productChildLayout.findViewById(R.id.enter_quantity_edittext);
            EditText productEpaReg = (EditText) productChildLayout.findViewById(R.id.enter_epa_reg_edittext);
            EditText productRei = (EditText) productChildLayout.findViewById(R.id.enter_rei_edittext);
            TextView productUnitView = (TextView) productChildLayout.findViewById(R.id.select_unit_textview);
            TextView productVolumeView = (TextView) productChildLayout.findViewById(R.id.select_area_volume_textview);

            TextView quantity_textview = (TextView) productChildLayout.findViewById(R.id.quantity_textview);
            TextView unit_textview = (TextView) productChildLayout.findViewById(R.id.unit_textview);
            TextView area_volume_textview = (TextView) productChildLayout.findViewById(R.id.area_volume_textview);
            TextView epa_reg_textview = (TextView) productChildLayout.findViewById(R.id.epa_reg_textview);
            TextView rei_textview = (TextView) productChildLayout.findViewById(R.id.rei_textview);

            quantity_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            unit_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            area_volume_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            epa_reg_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
            rei_textview.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

            productQuantity.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            productEpaReg.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            productRei.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            productUnitView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            productVolumeView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

            String quantity = productQuantity.getText().toString();
            String productEpaRegValue = productEpaReg.getText().toString();
            String productReiValue = productRei.getText().toString();
            String unit = productUnitView.getText().toString();
            String areaVolume = productVolumeView.getText().toString();

            if(!isViewFilled(quantity) || !isViewFilled(unit) || !isViewFilled(areaVolume))
            {
                Utility.showAlert(this, "", getString(R.string.feedback_popup_incomplete_form), getString(R.string.ok_alert_text), 0);
                return;
            }

            updateProductAtIndex(i, quantity, unit, areaVolume, productEpaRegValue, productReiValue);
        }

        prepareMixSheetModelAndSetIntent();
    }

    /**
     * Whitespace-only text counts as empty.
     */
    private boolean isViewFilled(String value)
    {
        if(value.trim().equals(""))
            return false;
        else
            return true;
    }

    /**
     * Saves locally before any network step, so the model carries its local mixSheetID and
     * mixingOrderServerID when the offline check runs and when the model is posted or scheduled.
     */
    private void prepareMixSheetModelAndSetIntent()
    {
        MixSheetModel mixSheetModel = getMixSheetModelFromIntent();
        if(mixSheetModel == null)
            mixSheetModel = new MixSheetModel();

        MixingOrderModel mixingOrderModel = getMixingOrderFromIntent();

        // The sheet name is the trimmed recipe name, a space, then the mix_sheet_name string.
        mixSheetModel.mixSheetName = mixingOrderModel.recipeName.trim() + " " + this.getString(R.string.mix_sheet_name);
        mixSheetModel.mixSheetCreatedDate = SharedMethod.getCurrentDateTime("yyyy MM dd - hh:mm a");
        // sprayLogID takes the server-side spray log id extra, while the local sprayLogID extra is
        // used only to link the sheet in SQLite.
        mixSheetModel.sprayLogID = getIntent().getIntExtra("sprayLogServerIdForIntent", 0);
        // Marked unsynced until a successful server response sets it to 1.
        mixSheetModel.isSync = 0;

        setMixSheetModelToIntent(mixSheetModel);

        saveMixSheetToLocalDatabase(mixSheetModel);

        ArrayList<ProductData> productDataArrayList = getAllProductsFromIntent();

        // With no connection, or when the mixing order has no server id yet, upload is deferred to
        // the background task and the user moves on at once.
        if(!AppUtility.isInternetAvailable(this) || mixSheetModel.mixingOrderServerID == 0) {
            saveMixSheetScheduleTask(mixSheetModel.mixSheetID, mixSheetModel.sprayLogID);
            startMixSheetActivity();
        }
        else
            callToSaveMixSheetOnServer(mixSheetModel, productDataArrayList);
    }


    /**
     * Schedules a persisted one-off GCM task that runs GCMService with the local mix sheet id,
     * spray log id and request URL. Window 0 to 15 seconds, once a network is connected.
     */
    private void saveMixSheetScheduleTask(int mixSheetId, int sprayLogId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("mixSheetId", mixSheetId);
        bundle.putInt("sprayLogId", sprayLogId);
        bundle.putString("requestUrl", "https://prod.service.example/webservices/saveMixSheetData.php");

        // The tag includes the mix sheet id, so each sheet gets its own task.
        // setUpdateCurrent(false) keeps an already scheduled task with the same tag instead of
        // replacing it.
        OneoffTask task = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0L, 15L)
                .setTag("taskMixSheetDataAdd" + mixSheetId)   // request tag
                .setUpdateCurrent(false)
                .setExtras(bundle)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();

        GcmNetworkManager.getInstance(this).schedule(task);
    }
    /**
     * Shows the loader, creating it on first use, or dismisses it. The dialog is kept after
     * dismissal so a later call can show it again.
     */
    private void toggleLoader(boolean isVisible)
    {
        if(isVisible)
        {
            if(progressDialog == null)
            {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.saving_data_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else if(!progressDialog.isShowing())
                progressDialog.show();
        }
        else
        {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void callToSaveMixSheetOnServer(MixSheetModel mixSheetModel, ArrayList<ProductData> productDataArrayList)
    {
        // The success and failure handlers are passed by name and are called on this activity, so
        // they must stay public with a single RequestData parameter.
        SharedMethod.makeCallToWebService(this, this,
                "onSaveMixSheetSuccess", "onSaveMixSheetFailure", getRequestParameters(mixSheetModel, productDataArrayList),
                RequestData.RequestType.REQUEST_TYPE_POST, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL,
                "saveMixSheetData.php", true);
    }

    private HashMap<String, Object> getRequestParameters(MixSheetModel mixSheetModel, ArrayList<ProductData> productDataArrayList)
    {
        Gson gson = new Gson();

        // The units are sent as they are ("m\u00b2", "1,000 ft\u00b2"): the request body is
        // URL-encoded as a whole, so encoding them here too would reach the server, and the local
        // copy saved from the posted JSON, as "m%C2%B2".
        String mixSheetJson = gson.toJson(mixSheetModel);
        String productsJson = gson.toJson(productDataArrayList);

        // Both values are JSON strings; the callbacks parse the MIX_SHEET_KEY entry back into a
        // MixSheetModel.
        HashMap<String, Object> requestParameters = new HashMap<>();
        requestParameters.put(MIX_SHEET_KEY, mixSheetJson);
        requestParameters.put(PRODUCTS_KEY, productsJson);

        return requestParameters;
    }

    /**
     * Called by name from makeCallToWebService. The mix sheet is rebuilt from the posted JSON
     * rather than from the intent.
     */
    public void onSaveMixSheetSuccess(RequestData requestData)
    {
        ApiSaveMixSheetResponseModel responseModel =
                SharedMethod.parseResponseData(requestData.responseData.toString(), ApiSaveMixSheetResponseModel.class);

        // The posted JSON carries the local mixSheetID and sprayLogID set before the request was
        // made.
        MixSheetModel mixSheetModel = SharedMethod.parseResponseData(
                requestData.postData.get(MIX_SHEET_KEY).toString(), MixSheetModel.class);

        onSaveMixSheetResponse(responseModel, mixSheetModel);
    }

    public void onSaveMixSheetFailure(RequestData requestData)
    {
        int responseCode = requestData.responseCode;
        String errorMsg = requestData.error;

        Log.d("RESPONSE_FAIL", "EnterUseRates - onSaveMixSheetFailure: FAIL");
        // A failed request falls back to the same deferred upload as the offline path, using ids
        // taken from the posted JSON.
        MixSheetModel mixSheetModel = SharedMethod.parseResponseData(
                requestData.postData.get(MIX_SHEET_KEY).toString(), MixSheetModel.class);
        saveMixSheetScheduleTask(mixSheetModel.mixSheetID, mixSheetModel.sprayLogID);
        startMixSheetActivity();
    }

    private void onSaveMixSheetResponse(ApiSaveMixSheetResponseModel responseModel, MixSheetModel mixSheetModel)
    {
        if(responseModel.success)
        {
            // Sets the flag on the response model; products, serverID and this flag are copied
            // over below.
            responseModel.mixSheetModel.isSync = 1;
            saveMixSheetResponseToDatabase(responseModel, mixSheetModel);
        }
        else
        {
            Log.d("RESPONSE_FAIL", "EnterUseRates - onSaveMixSheetResponse: FAIL");
            // The server's message is shown as a toast, and the sheet is then queued for a later
            // upload.
            AppUtility.showErrorToastAtBottom(EnterUseRates.this, responseModel.message);
            saveMixSheetScheduleTask(mixSheetModel.mixSheetID, mixSheetModel.sprayLogID);
            startMixSheetActivity();
        }
    }

    private void saveMixSheetResponseToDatabase(ApiSaveMixSheetResponseModel responseModel, MixSheetModel mixSheetModel)
    {
        // Only the server's products, serverID and sync flag are taken; saving again updates the
        // existing row because the posted model carries the local mixSheetID.
        mixSheetModel.products = responseModel.mixSheetModel.products;
        mixSheetModel.serverID = responseModel.mixSheetModel.serverID;
        mixSheetModel.isSync = responseModel.mixSheetModel.isSync;

        // Saving again also rewrites the products from the intent's list, not from
        // mixSheetModel.products, and re-links the spray log.
        saveMixSheetToLocalDatabase(mixSheetModel);
        startMixSheetActivity();
    }

    /**
     * Fills mixingOrderServerID from the stored order, inserts or updates the sheet row, and links
     * it to the spray log. It then stores the model back in the intent, where
     * startMixSheetActivity and the product save read it.
     */
    private void saveMixSheetToLocalDatabase(MixSheetModel mixSheetModel)
    {
        MixingOrderModel mixingOrderModel = SqliteDataManager.getSharedInstance(this).getMixingOrderByID(this, mixSheetModel.mixingOrderID);

        if(mixingOrderModel != null)
            mixSheetModel.mixingOrderServerID = mixingOrderModel.serverID;

        // Set to 0 when the insert or update threw, so a later save of this model would insert a
        // new row.
        mixSheetModel.mixSheetID = (int) saveMixSheetDataInDatabase(mixSheetModel);

        int sprayLogId = getIntent().getIntExtra("sprayLogID",0);
        // Only done when the screen was opened for an existing local spray log.
        if(sprayLogId > 0)
            SqliteDataManager.getSharedInstance(this).updateMixSheetIDInSprayLog(this, mixSheetModel, sprayLogId);

        setMixSheetModelToIntent(mixSheetModel);
        saveMixSheetProductsInDatabase(mixSheetModel.mixingOrderID, mixSheetModel.mixSheetID);
    }

    private void saveMixSheetProductsInDatabase(int mixingOrderId, int mixSheetId)
    {
        ArrayList<ProductData> productDataArrayList = getAllProductsFromIntent();

        SqliteDataManager.getSharedInstance(this).saveMixSheetProducts(this, productDataArrayList, mixSheetId, mixingOrderId);
    }

    /**
     * A mixSheetID of zero or less means no row exists yet, so the sheet is inserted and the new
     * row id is returned. Otherwise the row is updated and its id is kept.
     */
    private long saveMixSheetDataInDatabase(MixSheetModel mixSheetModel)
    {
        try {
            if (mixSheetModel.mixSheetID <= 0)
                return SqliteDataManager.getSharedInstance(this).insertMixSheet(this, mixSheetModel, 0);
            else
            {
                SqliteDataManager.getSharedInstance(this).updateMixSheetDataInDatabase(this, mixSheetModel, 0);
                return mixSheetModel.mixSheetID;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    private void setMixSheetModelToIntent(MixSheetModel mixSheetModel)
    {
        getIntent().putExtra("MixSheetModel", mixSheetModel);
    }

    /**
     * Reads both ids from the intent's mix sheet, so it must run after setMixSheetModelToIntent.
     * Finishing removes this screen from the back stack.
     */
    private void startMixSheetActivity()
    {
        Intent intent = new Intent(EnterUseRates.this, MixSheetActivity.class);
        intent.putExtra("mixSheetID", getMixSheetModelFromIntent().mixSheetID);
        intent.putExtra("mixSheetServerIdForIntent", getMixSheetModelFromIntent().serverID);
        startActivity(intent);
        EnterUseRates.this.finish();
    }
}
