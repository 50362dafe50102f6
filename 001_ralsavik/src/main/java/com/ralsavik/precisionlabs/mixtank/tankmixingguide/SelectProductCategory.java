/*
 * Lists the subcategories of the category carried in the "MixingGuideNew" intent extra. Each row
 * is badged with how many already-selected products belong to it. The list comes from a
 * subcategory web request, or from JSON saved in the instance state after a recreation. Each
 * response becomes row maps that LHTListView shows through a ListViewDataSource. Tapping a row
 * opens SelectFavoriteProductActivity for result. The returned guide replaces the intent extra and
 * refreshes that row's badge. The back key hands the updated intent to the caller with RESULT_OK
 * when any result came back. jsonString, lastClickedItemPosition and dataChanged are the shared
 * state kept across recreation.
 */
package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetSubCategoryModel;
import com.ralsavik.precisionlabs.mixtank.model.SubCategory;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingGuideNew;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.textview.LHTTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SelectProductCategory extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Gson form of the last subcategory response, null until one arrives; saving it lets a
	 * recreated screen rebuild the list without a request.
	 */
	private String jsonString;
	/**
	 * Adapter position of the tapped row, header row included; read when the product screen
	 * returns.
	 */
	private int lastClickedItemPosition;
	/**
	 * Set by any activity result; decides whether back returns RESULT_OK.
	 */
	private boolean dataChanged;
	GetBackgroundColorsModel theme;
	RelativeLayout rel_header;
	LHTTextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subcategory_layout);

		theme = AppUtility.getthemeColor(SelectProductCategory.this);
		rel_header = (RelativeLayout) findViewById(R.id.rel_header);
		headerText = (LHTTextView) findViewById(R.id.headerText);

		// This extra is read again for badges and launches, and onActivityResult overwrites it, so
		// later reads see the latest selection.
		MixingGuideNew mixingGuideNew = getIntent().getParcelableExtra("MixingGuideNew");

		// On a fresh start, or a recreation before the first answer came, the list is fetched;
		// otherwise it is rebuilt from the saved JSON without a network call.
		if (savedInstanceState == null || savedInstanceState.getString("jsonString") == null) {

			makeCallToWebservice(mixingGuideNew);
		} else {
			jsonString = savedInstanceState.getString("jsonString");
			try {
				Gson gson = new Gson();
				ApiGetSubCategoryModel apiGetSubCategoryModel = gson.fromJson(jsonString, ApiGetSubCategoryModel.class);

				ArrayList<HashMap<String, Object>> dataArray = createDataForListView(apiGetSubCategoryModel);
				populateListView(dataArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Locale.US keeps the upper-casing the same whatever the device locale.
		headerText.setText(mixingGuideNew.categoryName.toUpperCase(Locale.US));
		rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
	}

	@Override
	public void onBackPressed() {
		if (dataChanged) {
			// The launching intent already holds the guide stored by onActivityResult, so the
			// caller receives the updated selection.
			setResult(Activity.RESULT_OK, getIntent());
		}
		finish();
		super.onBackPressed();
	}

	@SuppressWarnings("UnusedDeclaration")
	private void setNavigationBarText(String text) {
		@SuppressWarnings("UnusedDeclaration")
		NavigationBarControl barControl = (NavigationBarControl) findViewById(R.id.agricultural_products_layout_navbar);
	}

	private void makeCallToWebservice(MixingGuideNew mixingGuideNew) {

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		getParametersForWebService(parameters, mixingGuideNew);
		parameters.put("key", "YOUR_API_KEY");

		// The handlers are named as strings, so these names must match the public methods below.
		SharedMethod.makeCallToWebService(this, this, "onGetSubCategorySuccess", "onGetSubCategoryFailure", parameters, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "getSubcategories.php", true);
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onGetSubCategorySuccess(RequestData requestData) {
		onGetSubCategoryResponse(SharedMethod.parseResponseData(requestData.responseData.toString(), ApiGetSubCategoryModel.class));
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onGetSubCategoryFailure(RequestData requestData) {
		int responseCode = requestData.responseCode;
		String error = requestData.error;

	}

	@SuppressWarnings("unchecked")
	private void onGetSubCategoryResponse(ApiGetSubCategoryModel apiGetSubCategoryModel) {
		Gson gson = new Gson();
		// Kept as JSON so onSaveInstanceState can store it as a plain string.
		jsonString = gson.toJson(apiGetSubCategoryModel);
		ArrayList<HashMap<String, Object>> dataArray = createDataForListView(apiGetSubCategoryModel);
		populateListView(dataArray);
	}

	private void getParametersForWebService(HashMap<String, Object> parameters, MixingGuideNew mixingGuideNew) {

		parameters.put(precisionServiceResponse.GET_SUBCATEGORIES.categoryId.getTag(), mixingGuideNew.categoryID);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A null jsonString here makes onCreate request the list again after recreation.
		outState.putString("jsonString", jsonString);
		outState.putInt("lastClickedItemPosition", lastClickedItemPosition);
		outState.putBoolean("dataChanged", dataChanged);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the list is already rebuilt when the click position and
		// flag come back.
		lastClickedItemPosition = savedInstanceState.getInt("lastClickedItemPosition");
		dataChanged = savedInstanceState.getBoolean("dataChanged");
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void populateListView(ArrayList<HashMap<String, Object>> dataArray) {

		ListViewDataSource listViewDataSource = new ListViewDataSource();
		// Keys map to view IDs by position: image URL to the image view, "title" to the name view,
		// "badge" to the badge view.
		listViewDataSource.setFromKeys(new String[] { precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag(), "title", "badge" });
		listViewDataSource.setToIDs(new int[] { R.id.subcategory_layout_row_category_image,
				R.id.subcategory_layout_row_category_name,
				R.id.subcategory_layout_row_badge, });
		listViewDataSource.setData(dataArray);
		listViewDataSource.setItemLayoutID(R.layout.product_category_layout_row);
		// The constant header row is why click positions are one above data indexes.
		listViewDataSource.setConstantFooterLayoutID(R.layout.header_footer_view);
		listViewDataSource.setConstantHeaderLayoutID(R.layout.header_footer_view);
		ListViewAdapter listViewAdapter = new ListViewAdapter(this, listViewDataSource);

		LHTListView lhtListView = (LHTListView) findViewById(R.id.agricultural_products_layout_listview);
		lhtListView.setOnItemClickListener(this);
		lhtListView.setListViewAdapter(listViewAdapter);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, Object>> createDataForListView(ApiGetSubCategoryModel apiGetSubCategoryModel) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// A response with no list yields an empty list view.
		if (apiGetSubCategoryModel.response != null) {
			for (int dataIndex = 0; dataIndex < apiGetSubCategoryModel.response.size(); dataIndex++) {

				ApiGetSubCategoryModel.Response response = apiGetSubCategoryModel.response.get(dataIndex);

				HashMap<String, Object> itemRow = new HashMap<String, Object>();

				itemRow.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag(), response.subcategoryId);
				itemRow.put("title", response.subcategoryName);

				// Rows with an image show the image instead of the title text
				if (!response.subcategoryImageUrl.equals("")) {
					itemRow.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag(),
							"https://prod.vendor.example/webservices/" + response.subcategoryImageUrl);
					itemRow.put("title", null);
				}
				itemRow.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag(), response.subcategoryName);
				itemRow.put(precisionServiceResponse.GET_SUBCATEGORIES.UITypeId.getTag(), response.UITypeId);

				setdataForBadges(itemRow,
						(MixingGuideNew) getIntent().getParcelableExtra("MixingGuideNew"));

				data.add(itemRow);
			}
		}
		return data;
	}

	private void setdataForBadges(HashMap<String, Object> itemRow, MixingGuideNew mixingGuideNew) {
		// Removing first means a count that falls to zero clears the badge, since a badge is put
		// back only when the count is above zero.
		itemRow.remove("badge");
		int badgeData = getDataForBadge(Integer.parseInt(itemRow.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag()).toString()), mixingGuideNew);
		if (badgeData > 0) {
			itemRow.put("badge", "" + badgeData);
		}
	}

	/**
	 * Counts the selected products whose subcategory ID matches. For example, products in
	 * subcategories 4, 4 and 7 give row 4 a badge of 2, row 7 a badge of 1 and no badge elsewhere.
	 */
	private int getDataForBadge(int subcategoryID, MixingGuideNew mixingGuideNew) {
		int numberOfProductsInSubcategory = 0;

		if (mixingGuideNew.selectedProductArray != null) {
			for (int index = 0; index < mixingGuideNew.selectedProductArray.size(); index++) {
				ProductData productData = mixingGuideNew.selectedProductArray.get(index);

				if (productData.subCategory.subCategoryID == subcategoryID) {
					numberOfProductsInSubcategory++;
				}
			}
		}
		return numberOfProductsInSubcategory;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		HashMap<String, Object> data = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		launchSelectRecipeProduct(data);
		// Recorded so the returning result can find which row's badge to refresh.
		lastClickedItemPosition = position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the result code is checked, so a cancelled result also makes back return
		// RESULT_OK.
		this.dataChanged = true;

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				MixingGuideNew mixingGuideNew = data.getParcelableExtra("MixingGuideNew");
				// Stored on this activity's own intent so badge counts, later launches and the
				// back result all use the returned guide.
				getIntent().putExtra("MixingGuideNew", mixingGuideNew);

				LHTListView lhtListView = (LHTListView) findViewById(R.id.agricultural_products_layout_listview);

				ListViewAdapter listViewAdapter = lhtListView.getListViewAdapter();
				// With no adapter, the list was never filled, so the change flag is cleared and
				// nothing is refreshed.
				if(listViewAdapter==null) {
					dataChanged = false;
					return;
				}

				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> visibleDataFromListView = listViewAdapter.getVisibleData();
				// The list has a constant header row, so item positions are offset by one
				int listViewRowIndex = lastClickedItemPosition - 1;
				HashMap<String, Object> hashMap = visibleDataFromListView
						.get(listViewRowIndex);

				// Only the tapped row is recounted; other rows keep their badges until the list is
				// rebuilt.
				setdataForBadges(hashMap, mixingGuideNew);

				lhtListView.reloadListView();
			}
			break;
		}
	}

	private void launchSelectRecipeProduct(HashMap<String, Object> data) {

		Intent selectProductForCategoryIntent = new Intent(this, SelectFavoriteProductActivity.class);

		SubCategory subCategory = new SubCategory();
		subCategory.subCategoryID = Integer.parseInt(data.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag()).toString());

		// Tags are read with toString, so a row missing the name, ID or UI type tag would fail
		// here.
		subCategory.subCategoryName = data.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag()).toString();

		selectProductForCategoryIntent.putExtra("MixingGuideNew", (MixingGuideNew) getIntent().getParcelableExtra("MixingGuideNew"));
		selectProductForCategoryIntent.putExtra("SubCategory", subCategory);
		selectProductForCategoryIntent.putExtra("UITypeID", data.get(precisionServiceResponse.GET_SUBCATEGORIES.UITypeId.getTag()).toString());
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(selectProductForCategoryIntent, 1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session that onStop ends.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
