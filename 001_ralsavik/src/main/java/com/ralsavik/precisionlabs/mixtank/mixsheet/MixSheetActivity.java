/*
 * Shows one saved mix sheet: the model is taken from the launching intent or loaded from SQLite by
 * id, views are colored from a theme, and the sheet's values are filled in along with one inflated
 * row per product. The intent doubles as the screen's state: the model is cached back into it
 * after loading, after a rename and after a server save, and it is carried through the
 * saved-instance bundle on recreation. Renaming the sheet through the keyboard action saves it
 * locally as unsynced. It is then posted to the server when online and the mixing order has a
 * server id, and otherwise handed to a GcmNetworkManager one-off task. Bottom buttons open spray
 * log creation or spray log details, depending on whether a spray log already references this mix
 * sheet, and a share popup offers email or print.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveMixSheetResponseModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.spraylog.CreateSprayLog;
import com.ralsavik.precisionlabs.mixtank.spraylog.SprayLogDetails;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.GenerateBitmapFromView;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MixSheetActivity extends Activity {
	EditText mix_sheet_mix_name;
	EditText mix_sheet_name;
	TextView headerText;
	RelativeLayout base_layout,mix_name_relativelayout,rel_header;
	TextView mix_sheet_mix_name_textview,mix_sheet_name_lbl;
	TextView text_area,text_product,text_rate,text_perload,text_perfield,textview_epa_reg,text_nozzel,LHTTextView,LHTTextView2,text_REI;
    private File mixSheetFile;
	/**
	 * Inflated fresh by printDocument only so its drawing cache can be switched on while the print
	 * bitmap is made and off again afterwards.
	 */
	private NavigationBarControl rootView;
	/**
	 * Products of the current mix sheet, sorted into formulation order; stays null until
	 * setProductsForMixSheet runs, and row building returns early while it is null.
	 */
	private ArrayList<ProductData> productsData;
	private ProgressDialog progressDialog;
	/**
	 * Keys of the save request's parameters; the success and failure callbacks read the sent mix
	 * sheet back out of postData under MIX_SHEET, so the values must match between sending and
	 * reading.
	 */
	public String MIX_SHEET = "mixSheet";
	public String PRODUCTS = "products";
	/**
	 * Holds the theme's color strings; every one is passed to Color.parseColor, which throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	GetBackgroundColorsModel theme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mix_sheet_screen);
		// The theme must be loaded before any view is colored, since each following line reads a
		// color from it.
		theme= AppUtility.getthemeColor(MixSheetActivity.this);
		rel_header= (RelativeLayout) findViewById(R.id.rel_header);
		base_layout= (RelativeLayout) findViewById(R.id.base_layout);
		mix_name_relativelayout= (RelativeLayout) findViewById(R.id.mix_name_relativelayout);
		mix_sheet_mix_name_textview= (TextView) findViewById(R.id.mix_sheet_mix_name_textview);
		mix_sheet_mix_name= (EditText) findViewById(R.id.mix_sheet_mix_name);
		mix_sheet_name_lbl= (TextView) findViewById(R.id.mix_sheet_name_lbl);
		mix_sheet_name= (EditText) findViewById(R.id.mix_sheet_name);
		headerText= (TextView) findViewById(R.id.headerText);
		text_area= (TextView) findViewById(R.id.text_area);
		LHTTextView= (TextView) findViewById(R.id.LHTTextView);
		LHTTextView2= (TextView) findViewById(R.id.LHTTextView2);
		text_nozzel= (TextView) findViewById(R.id.text_nozzel);
		rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
		base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
		mix_name_relativelayout.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		mix_sheet_mix_name_textview.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
		mix_sheet_mix_name.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
		mix_sheet_name_lbl.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
		mix_sheet_name.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
		text_area.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		LHTTextView.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		LHTTextView2.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		text_nozzel.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

		text_product= (TextView) findViewById(R.id.text_product);
		text_product.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		text_rate= (TextView) findViewById(R.id.text_rate);
		text_rate.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		text_perload= (TextView) findViewById(R.id.text_perload);
		text_perload.setBackgroundColor(Color.parseColor(theme.getLabelColor()));
		text_perfield= (TextView) findViewById(R.id.text_perfield);
		text_perfield.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

		textview_epa_reg= (TextView) findViewById(R.id.textview_epa_reg);
		textview_epa_reg.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

		text_REI= (TextView) findViewById(R.id.text_REI);
		text_REI.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

		// Only on a first creation are the instructions alert shown and the screen built here;
		// after recreation onRestoreInstanceState rebuilds the screen instead, so the alert does
		// not pop up again on rotation.
		if(savedInstanceState == null) {
            showMixSheetInstructionsAlert();
            setEditorActionListener();
            setMixSheetOnClickListener();
            createMixSheetScreenViewWithData(getMixSheetDataFromIntent());
            // The name field starts without a visible cursor, and the click listener set above
            // turns it on at the first tap.
            setCursorVisible(false);
        }
	}

	private void setMixSheetOnClickListener()
	{
		EditText mix_sheet_name = (EditText)findViewById(R.id.mix_sheet_name);
		// The lambda uses the local lookup of the same view, which is effectively final and can
		// therefore be captured.
		mix_sheet_name.setOnClickListener(v -> {
            mix_sheet_name.setCursorVisible(true);
        });
    }

	private void setCursorVisible(boolean cursorVisible)
	{
		EditText mix_sheet_name = (EditText)findViewById(R.id.mix_sheet_name);
		mix_sheet_name.setCursorVisible(cursorVisible);
	}

    private void createMixSheetScreenViewWithData(MixSheetModel mixSheet)
    {
        // A null model, for example when no row exists for the id, leaves only the themed empty
        // layout.
        if(mixSheet == null) return;

        // The button state comes from whether a spray log row references this id; afterwards a
        // true "mixSheet" extra hides the details button regardless.
        setBottomButtonStatus(isMixSheetCreatedFromSprayLog(mixSheet.mixSheetID));
        if(getBoolFromIntent("mixSheet"))
            showViewSprayLogDetailsButton(false);
        setDataOnView(mixSheet);
        // Products must be loaded before setProductsOnView, which does nothing while productsData
        // is null.
        setProductsForMixSheet(mixSheet.mixSheetID);
        setProductsOnView();
        setTypeFaceOfViews();
    }

	private boolean getBoolFromIntent(String key)
	{
		// Returns false when the extra is absent.
		return getIntent().getBooleanExtra(key, false);
	}

	private void showMixSheetInstructionsAlert()
    {
        Utility.showAlert(MixSheetActivity.this,
                getString(R.string.mix_sheet_alert_title_text),
                getString(R.string.mix_sheet_use_rate_alert_text),
                "Dismiss",R.drawable.popup_alert_icon);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
	{
        // Saves the model plus both ids, so onRestoreInstanceState can put them back into the
        // intent and rebuild without another database lookup for the model.
        MixSheetModel mixSheetModel = getMixSheetDataFromIntent();
        outState.putParcelable("MixSheetModel", mixSheetModel);
        outState.putInt("mixSheetID", getIntent().getIntExtra("mixSheetID", 0));
        outState.putInt("mixSheetServerIdForIntent", getIntent().getIntExtra("mixSheetServerIdForIntent", 0));
        super.onSaveInstanceState(outState);
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation the listener is attached again and the intent is repopulated from the
        // bundle before the screen is rebuilt with the restored model.
        if(savedInstanceState == null) return;

        setEditorActionListener();
        MixSheetModel mixSheetModel = savedInstanceState.getParcelable("MixSheetModel");
        setMixSheetDataIntoIntent(mixSheetModel);
        // Loads products early only when none are held yet; createMixSheetScreenViewWithData below
        // loads them again by the same id.
        if(productsData == null && mixSheetModel != null)
            setProductsForMixSheet(mixSheetModel.mixSheetID);
        getIntent().putExtra("mixSheetServerIdForIntent",   savedInstanceState.getInt("mixSheetServerIdForIntent"));
        // Writes the local id under "mixSheetID", the key getMixSheetDataFromIntent falls back to
        // when no cached model is present.
        setRecipeIdToIntent(savedInstanceState.getInt("mixSheetID"));
        createMixSheetScreenViewWithData(mixSheetModel);
    }

    private void setRecipeIdToIntent(int recipeId)
    {
        getIntent().putExtra("mixSheetID", recipeId);
    }

    private void setTypeFaceOfViews()
    {
        Button btCreateSprayLog = (Button)findViewById(R.id.button_create_spray_log);
        btCreateSprayLog.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        // Both bottom buttons share the theme's OK button color and the light typeface.
        btCreateSprayLog.setBackgroundColor(Color.parseColor(theme.getOkButton()));
        Button btViewSprayLog = (Button)findViewById(R.id.button_view_spray_log_details);
        btViewSprayLog.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        btViewSprayLog.setBackgroundColor(Color.parseColor(theme.getOkButton()));

        TextView tvMixingOrderName = (TextView)findViewById(R.id.mix_sheet_mix_name);
        tvMixingOrderName.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
    }

    private void setProductsOnView()
    {
        if(productsData == null) return;

        createProductRowView();
    }

    /**
     * Replaces productsData on each call with a fresh database list, then sorts that list in
     * place.
     */
    private void setProductsForMixSheet(int mixSheetId)
    {
       SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
       productsData = sqliteDataManager.getMixSheetProducts(this, mixSheetId);
       SharedMethod.arrangeProductsInFormulationOrder(productsData);
    }

    private boolean isMixSheetCreatedFromSprayLog(int mixSheetId)
    {
        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        return sqliteDataManager.isSprayLogExistWithMixSheetId(this, mixSheetId);
    }

    private void setEditorActionListener()
    {
        EditText mixSheetName = (EditText)findViewById(R.id.mix_sheet_name);
        // Fires on any keyboard action from the name field; returning false leaves the action
        // unconsumed, so the default handling still runs after the name is saved.
        mixSheetName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                updateMixSheetDataOfIntent(textView.getText().toString().trim());
                return false;
            }
        });
    }

    /**
     * Keeps exactly one of the two bottom buttons visible: details when a spray log exists, create
     * otherwise.
     */
    private void setBottomButtonStatus(boolean isSprayLogExistForRecipe) {
        if(isSprayLogExistForRecipe) {
            showViewSprayLogDetailsButton(true);
            showCreateSprayLogButton(false);
        } else {
            showCreateSprayLogButton(true);
            showViewSprayLogDetailsButton(false);
        }
    }

    private void showViewSprayLogDetailsButton(boolean shouldShow) {
        // GONE removes the button from layout entirely instead of leaving an empty gap as
        // INVISIBLE would.
        Button btViewSprayLogDeatils = (Button)findViewById(R.id.button_view_spray_log_details);
        if(shouldShow)
            btViewSprayLogDeatils.setVisibility(View.VISIBLE);
        else
            btViewSprayLogDeatils.setVisibility(View.GONE);
    }

    private void showCreateSprayLogButton(boolean shouldShow) {
        Button btCreateSprayLog = (Button)findViewById(R.id.button_create_spray_log);
        if(shouldShow)
            btCreateSprayLog.setVisibility(View.VISIBLE);
        else
            btCreateSprayLog.setVisibility(View.GONE);
    }

    private void setDataOnView(MixSheetModel mixSheetModel) {

        EditText mixSheetName = (EditText)findViewById(R.id.mix_sheet_name);
        // Every value passes through setTextInTextView, which applies the N/A rules by view id and
        // sets the theme's primary text color.
        setTextInTextView(mixSheetName, mixSheetModel.mixSheetName);

        TextView tvMixingOrderName = (TextView)findViewById(R.id.mix_sheet_mix_name);
        setTextInTextView(tvMixingOrderName, getMixingOrderName(mixSheetModel.mixingOrderID));

        Roboto tvFieldAreaValue = (Roboto)findViewById(R.id.field_area_textview);
        // Numeric sizes are formatted first, so a field size of 0 shows "N/A" rather than "0".
        setTextInTextView(tvFieldAreaValue, getValueAccordingToDecimalPoints(mixSheetModel.fieldSize) + "");

        Roboto tvFieldAreaUnit = (Roboto)findViewById(R.id.field_area_unit_textview);
        setTextInTextView(tvFieldAreaUnit, mixSheetModel.fieldSizeUnit);

        Roboto tvSprayVolumeValue = (Roboto)findViewById(R.id.spray_volume_textview);
        setTextInTextView(tvSprayVolumeValue, getValueAccordingToDecimalPoints(mixSheetModel.sprayVolume) + "");

        Roboto tvSprayVolumeUnit = (Roboto)findViewById(R.id.spray_volume_unit_textview);
        // The unit is shown per area, so spray unit "gal" with field unit "acre" gives "gal/acre".
        setTextInTextView(tvSprayVolumeUnit, mixSheetModel.sprayVolumeUnit + "/" + mixSheetModel.fieldSizeUnit);

        Roboto tvTankSize = (Roboto)findViewById(R.id.tank_size_textview);
        setTextInTextView(tvTankSize, getValueAccordingToDecimalPoints(mixSheetModel.tankSize) + "");

        Roboto tvTankSizeUnit = (Roboto)findViewById(R.id.tank_size_unit_textview);
        setTextInTextView(tvTankSizeUnit, mixSheetModel.tankSizeUnit);

        Roboto tvNozzleUsed = (Roboto)findViewById(R.id.nozzle_used_upper);
        // Concatenation yields a string even for a missing value; an empty or "0" nozzle is then
        // replaced by the N/A text in setTextInTextView.
        setTextInTextView(tvNozzleUsed, mixSheetModel.nozzle + "");
    }

    /**
     * Zero becomes "N/A"; a value with a fractional part keeps two decimals (12.5 gives "12.50");
     * a whole value drops its decimals (40.0 gives "40").
     */
    private String getValueAccordingToDecimalPoints(double dblValue)
    {
        if(dblValue == 0) return "N/A";

        if(SharedMethod.getDecimalPartOfValue(dblValue) > 0)
            return String.format("%.2f", dblValue);

        return (int)dblValue + "";
    }

    private void setTextInTextView(TextView textView, String value)
    {
        // Views not found in the inflated layout arrive as null and are skipped.
        if(textView == null) return;
        Log.d("TEXT_VIEW_ID", "setTextInTextView: " + textView.getId());
        Log.d("TEXT_VIEW_ID", "R.id.nozzle_unit: " + R.id.nozzle_used_upper);

        // For the nozzle, blank or "0" becomes N/A; otherwise, judged by untrimmed length, over 12
        // characters shrinks text to 12sp, 7 to 12 characters to 16sp, and shorter text keeps the
        // layout size.
        if(textView.getId() == R.id.nozzle_used_upper)
        {
            if(value == null || value.trim().length() <= 0 || value.trim().equals("0"))
                value = getString(R.string.na);
            else
            if(value.length() > 12)
                textView.setTextSize(12f);
            else
            if(value.length() > 6)
                textView.setTextSize(16f);

        }
        else
        if(textView.getId() == R.id.textview_epa_reg || textView.getId() == R.id.textview_rei)
        {
            // EPA registration and REI only get N/A for a null or blank value; unlike the nozzle,
            // "0" is shown as is.
            if(value == null || value.trim().length() <= 0)
                value = getString(R.string.na);
        }

        textView.setText(value);
		// This overrides the secondary text color set in onCreate for any view passed here,
		// including the mix sheet name field.
		textView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

		}

    private String getMixingOrderName(int mixingOrderId)
    {
        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        // Looks up the mixing recipe's name by its local id for display and for the email body.
        return sqliteDataManager.getMixRecipeNameWithId(this, mixingOrderId);
    }

    private MixSheetModel getMixSheetDataFromIntent()
    {
       // A model cached in the intent wins; otherwise it is loaded by "mixSheetID" (default 0) and
       // cached, so later calls skip the database unless the load returned null.
       MixSheetModel mixSheetModel = getIntent().getParcelableExtra("MixSheetModel");
       if(mixSheetModel == null)
       {
           int mixSheetID = getIntent().getIntExtra("mixSheetID", 0);
           SqliteDataManager sqLiteDataManager = SqliteDataManager.getSharedInstance(this);
            mixSheetModel = sqLiteDataManager.getMixSheetDataByID(this, mixSheetID);
            setMixSheetDataIntoIntent(mixSheetModel);
        }

        return mixSheetModel;
    }

    private void setMixSheetDataIntoIntent(MixSheetModel mixSheetModel)
    {
        getIntent().putExtra("MixSheetModel", mixSheetModel);
    }

    private void createProductRowView()
    {
        if(productsData == null) return;

        // Rows are appended to whatever the container already holds, so each call adds another
        // full set of product rows.
        LinearLayout viewSectionContainer = (LinearLayout)findViewById(R.id.product_view_section_container);

        for(int i=0 ; i<productsData.size() ; i++)
        {
            ProductData productData = productsData.get(i);
            // Each product gets its own inflated row; a null parent means the row takes its layout
            // params when added to the container.
            LinearLayout productViewSpecificationSection = (LinearLayout) View.inflate(MixSheetActivity.this, R.layout.product_specification_layout_mix_sheet_screen, null);

            TextView tvProductName = productViewSpecificationSection.findViewById(R.id.product_name_textview);
            setTextInTextView(tvProductName, productData.productName);

            TextView tvRate = productViewSpecificationSection.findViewById(R.id.textview_rate);
            setTextInTextView(tvRate, MixSheetCalculationManager.getFormattedRateForProduct(this, productData));

            // Per-load and per-field values are computed into productData here and must be set
            // before perField and perTank are read below.
            MixSheetModel currentMixSheet = getMixSheetDataFromIntent();
            MixSheetCalculationManager.setValuesInPerLoadAndPerFieldsOfProduct(this, productData, currentMixSheet);

            TextView tvPerField = productViewSpecificationSection.findViewById(R.id.textview_perfield);
            setTextInTextView(tvPerField, productData.perField);

            TextView tvPerTank = productViewSpecificationSection.findViewById(R.id.textview_pertank);
            setTextInTextView(tvPerTank, productData.perTank);

            TextView tvPerLoadReg = productViewSpecificationSection.findViewById(R.id.textview_epa_reg);
            // The registration number is taken from epaReg and falls back to epa_reg when that is
            // null.
            setTextInTextView(tvPerLoadReg, (productData.epaReg != null) ? productData.epaReg : productData.epa_reg);

            TextView tvPerLoadRei = productViewSpecificationSection.findViewById(R.id.textview_rei);
            setTextInTextView(tvPerLoadRei, productData.rei);

            viewSectionContainer.addView(productViewSpecificationSection);
            // Writes the product back to its slot so productsData keeps the computed perField and
            // perTank values, which the email body and save request later use.
            productsData.set(i, productData);
        }
    }

    public void onCreateSprayLogClick(View view) {
        startCreateSprayLogActivity(getMixSheetDataFromIntent());
    }

    /**
     * Passes both local and server ids of the mixing order and the mix sheet so the spray log can
     * be linked either way.
     */
    private void startCreateSprayLogActivity(MixSheetModel mixSheetModel) {
        Intent intent = new Intent(this, CreateSprayLog.class);
        intent.putExtra("mixingOrderID", mixSheetModel.mixingOrderID);
        intent.putExtra("mixingOrderServerIdForIntent", mixSheetModel.mixingOrderServerID);
        intent.putExtra("mixSheetID", mixSheetModel.mixSheetID);
        intent.putExtra("mixSheetServerIdForIntent", mixSheetModel.serverID);
        startActivity(intent);
    }

    public void onShareButtonClick(View view)
    {
        // Ignores taps while buttonPressed is set; the posted runnable clears it after 1000 ms, so
        // a double tap opens only one share popup.
        if(buttonPressed) return;
        buttonPressed = true;
        int delay = 1000; // milliseconds before the share button responds again

        // A Handler created without a looper binds to the calling thread, here the main thread, so
        // the flag is reset on the same thread that reads it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                buttonPressed = false;
            }
        }, delay);
        openShareMenu();
    }

    private boolean buttonPressed;
    private LHTListViewInPopup sharePopup;

    /**
     * Logs the share, then builds a two-item popup where position 0 emails the sheet and position
     * 1 prints it; the popup is dismissed after either choice.
     */
    private void openShareMenu()
    {
        SharedMethod.logSharingIntoFlurry(this, "SHARE_TYPE", "MIX_SHEET");
        sharePopup = new LHTListViewInPopup(this);
		sharePopup.setTitle(R.string.share_title);
		sharePopup.setIcon(R.drawable.popup_title_icon);
        int[] iconResIds = {R.drawable.email_icon, R.drawable.print_icon};
        String[] items = {getString(R.string.share_email), getString(R.string.print)};

        sharePopup.setCustomItems(this, iconResIds, items, (parent, view, position, id) -> {
            switch (position)
			{
				case 0:
					shareMixSheetViaEmail();
					break;
				case 1:
					printDocument();
					break;
			}
			sharePopup.dismiss();
        });
		sharePopup.show();
    }

	public void printDocument() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated copy is not attached to the window; the bitmap below is taken from the live
		// window's mix sheet layout.
		rootView = (NavigationBarControl) inflater.inflate(R.layout.mix_sheet_screen, null);
		rootView.setDrawingCacheEnabled(true);
		new AsyncTask<Void, Bitmap, Bitmap>() {
			ProgressDialog progress;
			@Override
			protected void onPreExecute() {
				progress = new ProgressDialog(MixSheetActivity.this);
				progress.setMessage("Printing... ");
				progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progress.setIndeterminate(true);
			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				// Runs on a worker thread and returns the rendered bitmap of the on-screen mix
				// sheet layout.
				return GenerateBitmapFromView.getBitmapFromView(getWindow().findViewById(R.id.mix_sheet_relativelayout));
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the main thread, dismisses the progress dialog, sends the bitmap to
				// printing with a job title and then turns the copy's drawing cache off.
				super.onPostExecute(bitmap);
				progress.dismiss();
				GenerateBitmapFromView.doPhotoPrint(bitmap,"Printing Mix Sheet",MixSheetActivity.this);
				rootView.setDrawingCacheEnabled(false);
			}
		}.execute();

	}
    private void shareMixSheetViaEmail()
    {
        // Nothing is sent without a model; the body is built from the model, the current products
        // and the recipe name, and the sheet's name becomes the subject.
        MixSheetModel mixSheet = getMixSheetDataFromIntent();
        if(mixSheet == null) return;

        String msgBody = SharedMethod.getMixSheetShareDetails(
				this, mixSheet, productsData,
				getMixingOrderName(mixSheet.mixingOrderID), false);
        Utility.sendEmail(this , msgBody, mixSheet.mixSheetName,null);
    }

    public void onViewSprayLogClick(View view) {
        startSprayLogDetailsActivity();
    }

    /**
     * Opens spray log details with local and server ids of both the mix sheet and its spray log,
     * which is looked up by mix sheet id.
     */
    private void startSprayLogDetailsActivity()
    {
        Intent intentSprayLogDetails = new Intent(MixSheetActivity.this, SprayLogDetails.class);
        intentSprayLogDetails.putExtra("sprayLog", true);

        MixSheetModel currentMixSheet = getMixSheetDataFromIntent();

        intentSprayLogDetails.putExtra("activityName","MixSheetActivity");
        intentSprayLogDetails.putExtra("mixSheetID", currentMixSheet.mixSheetID);
        intentSprayLogDetails.putExtra("mixSheetServerIdForIntent", currentMixSheet.serverID);
        intentSprayLogDetails.putExtra("sprayLogID", getSprayLogForMixSheetId(currentMixSheet.mixSheetID).sprayLogID);
        intentSprayLogDetails.putExtra("sprayLogServerIdForIntent", getSprayLogForMixSheetId(currentMixSheet.mixSheetID).serverID);
        startActivity(intentSprayLogDetails);
        // finish() removes this screen from the back stack, so going back from details does not
        // return here.
        finish();
    }

    private SprayLogModel getSprayLogForMixSheetId(int mixSheetId) {
        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        return sqliteDataManager.getSprayLogWithMixSheetId(this, mixSheetId);
    }

    /**
     * Used when storing the server's response; any exception is printed and dropped, so the screen
     * goes on even if the update fails.
     */
    private void updateMixSheetDataInDatabase(MixSheetModel mixSheetModel)
    {
        try
        {
            SqliteDataManager dbManager = SqliteDataManager.getSharedInstance(this);
            dbManager.updateMixSheetDataInDatabase(this, mixSheetModel, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void updateMixSheetDataOfIntent(String mixSheetName) {
        // The keyboard is hidden and focus cleared first so that editing visibly ends whether or
        // not the name is accepted.
        AppUtility.hideSoftKeyboard(this);
        EditText mixSheetNameEdit = (EditText)findViewById(R.id.mix_sheet_name);
        mixSheetNameEdit.clearFocus();

        // The caller trims the text, so a name of only spaces also counts as empty; the old name
        // is restored and nothing is saved.
        if(mixSheetName.equals("")) {
            SharedMethod.showAlert(this, getString(R.string.mixing_sheet_enter_recipe_name), getString(R.string.appName), R.drawable.popup_alert_icon);
            mixSheetNameEdit.setText(getMixSheetDataFromIntent().mixSheetName);
            return;
        }

        MixSheetModel mixSheetModel = getMixSheetDataFromIntent();
        mixSheetModel.mixSheetName = mixSheetName;
        // isSync 0 marks the row as changed locally and not yet on the server; the server-success
        // path later sets it to 1.
        mixSheetModel.isSync = 0;

        SqliteDataManager sqliteDataManager = SqliteDataManager.getSharedInstance(this);
        sqliteDataManager.updateMixSheetDataInDatabase(this, mixSheetModel, 0);

        // A direct post needs both a connection and the mixing order's server id; without either,
        // the upload is scheduled as a background task.
        if(AppUtility.isInternetAvailable(this) && mixSheetModel.mixingOrderServerID != 0 ) {
            callToSaveMixSheetOnServer(mixSheetModel, productsData);
        }
        else
            saveMixSheetScheduleTask(mixSheetModel.mixSheetID, mixSheetModel.sprayLogID);
    }

    // Schedules a background upload of the mix sheet for when the network is available
    private void saveMixSheetScheduleTask(int mixSheetId, int sprayLogId)
    {
        // The extras carry both ids and the request URL; the tag includes the mix sheet id, so
        // each sheet's upload is its own task.
        Bundle bundle = new Bundle();
        bundle.putInt("mixSheetId", mixSheetId);
        bundle.putInt("sprayLogId", sprayLogId);
        bundle.putString("requestUrl", "https://prod.sprayservice.example/webservices/saveMixSheetData.php");

        // Runs within 0 to 15 seconds once a network is connected, without needing charging, and
        // is persisted so it is kept across device reboots.
        OneoffTask oneoffTask = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0, 15L)
                .setTag("taskMixSheetDataAdd" + mixSheetId)
                .setUpdateCurrent(false)
                .setExtras(bundle)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();
        GcmNetworkManager.getInstance(this).schedule(oneoffTask);
    }

    private void toggleLoader(boolean shouldShow) {
        if(shouldShow) {
            // One dialog is reused: created and shown on first use, shown again later if hidden,
            // and dismissed only while it is showing.
            if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.saving_data_message));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else if(!progressDialog.isShowing())
			progressDialog.show();
        } else {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void callToSaveMixSheetOnServer(MixSheetModel mixSheetModel, ArrayList<ProductData> products) {
        // The success and failure callbacks are passed by name as strings matching the public
        // methods below, so renaming those methods breaks the link.
        SharedMethod.makeCallToWebService(this,
                this, "onSaveMixSheetSuccess",
                "onSaveMixSheetFailure",
                getRequestParameters(mixSheetModel, products),
                RequestData.RequestType.REQUEST_TYPE_POST,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_URL,
                "saveMixSheetData.php", true);
    }

    private HashMap<String, Object> getRequestParameters(MixSheetModel mixSheet, ArrayList<ProductData> products)
    {
        // Both the mix sheet and the product list are sent as JSON strings under the MIX_SHEET and
        // PRODUCTS keys.
        Gson gson = new Gson();
        String mixSheetJson = gson.toJson(mixSheet);
        String productsJson = gson.toJson(products);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(MIX_SHEET, mixSheetJson);
        parameters.put(PRODUCTS, productsJson);
        return parameters;
    }

    public void onSaveMixSheetSuccess(RequestData requestData)
    {
        String jsonResponse = requestData.responseData.toString();
        ApiSaveMixSheetResponseModel saveMixSheetResponseModel =
                SharedMethod.parseResponseData(jsonResponse, ApiSaveMixSheetResponseModel.class);

        // The sent mix sheet is recovered from the request's own postData rather than from
        // activity state, so the local ids belong to the sheet that was actually posted.
        Object mixSheetModelObject = requestData.postData.get(MIX_SHEET);
        String mixSheetJson = mixSheetModelObject.toString();
        MixSheetModel mixSheet =
                SharedMethod.parseResponseData(mixSheetJson, MixSheetModel.class);

        onSaveMixSheetResponse(saveMixSheetResponseModel, mixSheet);
    }

    public void onSaveMixSheetFailure(RequestData requestData)
    {
        int responseCode = requestData.responseCode;
        String error = requestData.error;

        Log.d("RESPONSE_FAIL", "MixSheetActivity - onSaveMixSheetFailure: FAIL");

        // A failed request is recovered the same way, and its upload is always handed to the
        // background task.
        Object mixSheetModelObject = requestData.postData.get(MIX_SHEET);
        String mixSheetJson = mixSheetModelObject.toString();
        MixSheetModel mixSheet = SharedMethod.parseResponseData(mixSheetJson, MixSheetModel.class);
        saveMixSheetScheduleTask(mixSheet.mixSheetID, mixSheet.sprayLogID);
    }

    private void onSaveMixSheetResponse(ApiSaveMixSheetResponseModel saveMixSheetResponse, MixSheetModel mixSheet)
    {
        if(saveMixSheetResponse.success) {
            // The server's model gets the local mixing order and mix sheet ids so the update hits
            // the existing local row; it is marked synced and cached into the intent.
            saveMixSheetResponse.mixSheetModel.mixingOrderID = mixSheet.mixingOrderID;
            saveMixSheetResponse.mixSheetModel.mixSheetID = mixSheet.mixSheetID;
            saveMixSheetResponse.mixSheetModel.isSync = 1;
            updateMixSheetDataInDatabase(saveMixSheetResponse.mixSheetModel);
            setMixSheetDataIntoIntent(saveMixSheetResponse.mixSheetModel);
        } else {
            Log.d("RESPONSE_FAIL", "MixSheetActivity - onSaveMixSheetResponse: FAIL");
            // A reply without success shows the server's message and falls back to the scheduled
            // background upload.
            AppUtility.showErrorToastAtBottom(this, saveMixSheetResponse.message);
            saveMixSheetScheduleTask(mixSheet.mixSheetID, mixSheet.sprayLogID);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
