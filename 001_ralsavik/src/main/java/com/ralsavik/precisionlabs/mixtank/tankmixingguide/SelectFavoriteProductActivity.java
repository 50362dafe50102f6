/*
 * Lets the user pick products for one category or subcategory of a mixing guide. It has two tabs:
 * All Products, filled from the getProducts.php web call, and My Favorites, built from favorites
 * saved on the device. onCreate applies the theme colours, requests products by subcategory or
 * category id and loads the saved favorites; onGetProductsSuccess parses the reply and
 * onGetProductsResponse builds the all-products list. The checked rows are kept in checkList and
 * passed from one tab's list to the other on each tab switch, so checks survive the switch, while
 * star taps change favoriteProduct and write it back to storage. onDoneClick writes the checked
 * products of the visible list into the MixingGuideNew extra of the launch intent and returns that
 * intent as the result.
 */
package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetProductsModel;
import com.ralsavik.precisionlabs.mixtank.model.FavoriteProduct;
import com.ralsavik.precisionlabs.mixtank.model.PreserveObjectManager;
import com.ralsavik.precisionlabs.mixtank.model.Product;
import com.ralsavik.precisionlabs.mixtank.model.SubCategory;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingGuideNew;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SelectFavoriteProductActivity extends Activity implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Row map key whose value is the drawable resource id of the star, active for a favorite and
	 * inactive otherwise; the lists bind it to the favourite button view.
	 */
	private final String FAVORITE_KEY = "favorite_key";
	/**
	 * Row maps currently checked: first filled from the guide's earlier selection, then replaced
	 * from the list being left on each tab switch and given to the newly shown list as its
	 * selected set.
	 */
	private ArrayList<HashMap<String, Object>> checkList;
	/**
	 * Favorites loaded from storage in onCreate; may be null until the first star tap creates it,
	 * and updateFavourites saves it back after each change.
	 */
	private FavoriteProduct favoriteProduct;
	TextView headerText;

	RelativeLayout rel_header;

	RelativeLayout lay_base;

	/**
	 * Theme colour strings, each passed through Color.parseColor, so the theme must be loaded
	 * before any view is styled.
	 */
	GetBackgroundColorsModel theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_favorite_product_layout);

		theme = AppUtility.getthemeColor(this);

		rel_header = (RelativeLayout) findViewById(R.id.rel_header);

		lay_base = (RelativeLayout) findViewById(R.id.lay_base);

		headerText = (TextView) findViewById(R.id.headerText);

		rel_header
				.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
		lay_base.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

				// checkList must exist before the product reply is handled, because
				// onGetProductsResponse adds already-selected rows to it.
				checkList = new ArrayList<HashMap<String,Object>>();
				MixingGuideNew mixingGuide = (MixingGuideNew) getIntent().getParcelableExtra("MixingGuideNew");
				// A non-null UITypeID means products are requested by the SubCategory extra's id;
				// otherwise they are requested by the guide's category id.
				if (getUITypeFromIntent() != null) {
					SubCategory cat = (SubCategory) getIntent().getParcelableExtra("SubCategory");
					makeCallToWebservice(precisionServiceResponse.SELECT_RECIPE_PRODUCT.subcategoryId.getTag(),cat.subCategoryID);

				} else {

					makeCallToWebservice(precisionServiceResponse.SELECT_RECIPE_PRODUCT.categoryId.getTag(), mixingGuide.categoryID);
				}
				// The category name is upper-cased with Locale.US so the title does not change
				// with the device locale, as a Turkish locale would turn i into a dotted capital
				// I.
				setNavigationBarText(" "+getString(R.string.select_text) +" "+ mixingGuide.categoryName.toUpperCase(Locale.US));
				// Done stays disabled until a row is clicked in onItemClick; nothing in this class
				// disables it again.
				setDoneButtonEnabled(false);
				setTabChangeListener();
				favoriteProduct = PreserveObjectManager.getAllFavoriteProducts(this);

	}


	private String getUITypeFromIntent() {
		return getIntent().getStringExtra("UITypeID");
	}

	private void setDoneButtonEnabled(boolean shouldEnable) {
		Button btn = (Button)findViewById(R.id.rightButton);
		btn.setEnabled(shouldEnable);

	}

	private void setNavigationBarText(String text) {
		NavigationBarControl navBar = (NavigationBarControl) findViewById(R.id.select_product_navbar);
		headerText.setText(text);

	}

	/**
	 * Sends productIDKey mapped to productID, plus a "key" entry, as a GET to getProducts.php. The
	 * handlers are passed by name as strings, so renaming onGetProductsSuccess or
	 * onGetProductsFailure requires changing these strings too.
	 */
	private void makeCallToWebservice(String productIDKey,int productID){
		HashMap<String, Object> params = getParametersForWebService(productIDKey, productID);
		params.put("key", "YOUR_API_KEY");

		SharedMethod.makeCallToWebService(this, this,"onGetProductsSuccess", "onGetProductsFailure", params, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "getProducts.php", true);

	}

	private HashMap<String, Object>  getParametersForWebService(String key,int value) {
		HashMap<String, Object>  parameters = new HashMap<String, Object>();
		parameters.put(key, value);
		return parameters;
	}

	/**
	 * Parses the raw response text into ApiGetProductsModel and hands it to onGetProductsResponse.
	 */
	public void onGetProductsSuccess(RequestData data) {
		String responseString  = data.responseData.toString();
		ApiGetProductsModel productModel=SharedMethod.parseResponseData(responseString,ApiGetProductsModel.class);
		onGetProductsResponse(productModel);
	}

	public void onGetProductsFailure(RequestData data) {
		int responseCode = data.responseCode;
		String errorMessage = data.error;
	}

	/**
	 * Builds the All Products list from a successful reply; when success is false no list is
	 * built.
	 */
	public void onGetProductsResponse(ApiGetProductsModel response){
		if (response.success) {

			// A reply whose first entry is null means there are no products: an error view is
			// inserted into the navigation bar at child index 1 and the method returns without
			// building the list.
			if (response.response.size() > 0 && response.response.get(0) == null) {//no products available
				View errorView = View.inflate(this, R.layout.no_more_products_found, null);
				NavigationBarControl navBar = (NavigationBarControl) findViewById(R.id.select_product_navbar);
				navBar.addView(errorView, 1);
				return;
			}
            ArrayList<HashMap<String, Object>> select_list_data  =new ArrayList<HashMap<String,Object>>();
            for(int index=0;index<response.response.size();index++){
                ApiGetProductsModel.Response productResponse=response.response.get(index);
                HashMap<String,Object> productMap=new HashMap<String, Object>();
                productMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(),productResponse.productId);
                productMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(),productResponse.productName);
                productMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag(),productResponse.formulationOrder);
                // The id is read back through toString and parseInt, so it must be an integer in
                // decimal text; its index in the saved favorites decides the star.
                int favIndex = getFavoriteProductIndex(Integer.parseInt(productMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
                if (favIndex != -1) {
                    productMap.put(FAVORITE_KEY, R.drawable.favorite_star_active);//will be shown as active star
                } else {
                    productMap.put(FAVORITE_KEY, R.drawable.favorite_star_inactive);//will be shown as inactive star
                }
                select_list_data.add(productMap);
                // Rows already in the guide's selection go into checkList as well; the same map
                // object is in both lists when checkList later becomes the list's selected data.
                boolean isSelected = isProductAlreadySelected(Integer.parseInt(productMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
                if (isSelected) {
                    checkList.add(productMap);
                }
            }
			ListViewDataSource ds = new ListViewDataSource();
			// Keys and view ids pair by position: name to the name view, "header" to the section
			// header layout, FAVORITE_KEY to the favourite button.
			ds.setFromKeys(new String[]{precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), "header",FAVORITE_KEY});
			ds.setToIDs(new int[]{R.id.select_product_product_name, R.id.select_product_header_layout,R.id.favourite});
			ds.setItemLayoutID(R.layout.select_product_row_fav);
			ds.setSectionHeaderLayoutID(R.layout.header_row_for_list_view);
			ds.setItemClickableInternally(true);
			SubCategory cat = (SubCategory) getIntent().getParcelableExtra("SubCategory");
			String UITypeID = getIntent().getStringExtra("UITypeID");
			// UITypeID "1" gives a single section, headed by the subcategory name on the first
			// sorted row; any other type gets a section per first character plus search on product
			// name.
			if (UITypeID!=null && UITypeID.equals("1")) {
				select_list_data = Utility.sortArrayListOfHashMapForKey(select_list_data, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);

				HashMap<String, Object> headerValue = select_list_data.get(0);
				headerValue.put("header", cat.subCategoryName);
			} else {
				select_list_data  = Utility.sortArrayListOfHashMapForKey(select_list_data, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);
				String previousHeader = "";
				for (int i=0;i<select_list_data.size();i++) {
					HashMap<String, Object> productItem = select_list_data.get(i);
					// A header is set only on the first row of each run of names that share a
					// first character. Example: Alpha, Apex, Beta give header A on Alpha, none on
					// Apex and B on Beta. The compare is case-sensitive, so a following apex would
					// start its own a section.
					if (!productItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1).equals(previousHeader)) {
						productItem.put("header", productItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1));
					}
					previousHeader = productItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1);
				}
				ds.setSearchEnable(true);
				ds.setSearchKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
			}
			ds.setUniqueKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag());
			ds.setData(select_list_data);
			ds.setCheckable(true);
			ds.setCheckMarkViewID(R.id.select_product_checkmark);
			// The check-limit and star-button callbacks are also passed by method name, so
			// productSelectionLimitReached and onFavoriteButtonClicked must keep these names.
			ds.setCheckLimitReachedCallback("productSelectionLimitReached");
			ds.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
			// The limit excludes slots already used by other subcategories; see getCheckMarkLimit.
			ds.setCheckMarkLimit(getCheckMarkLimit());
			ds.setSelectedDataList(checkList);
			ds.setButtonID(R.id.favourite);
			ds.setButtonClickCallback("onFavoriteButtonClicked");
			ds.setFastScrollingEnabled(true);
			LHTListView allProductList = getAllProductListView();
			allProductList.setOnItemClickListener(this);
			ListViewAdapter adapter = new ListViewAdapter(this, ds);
			allProductList.setListViewAdapter(adapter);
		}
	
	}

	/**
	 * Reads the guide from the intent on every call and scans its selection for the id. As a side
	 * effect it copies the guide's category name onto each product it scans.
	 */
	private boolean isProductAlreadySelected(int productID) {
		MixingGuideNew mixingGuide = (MixingGuideNew)getIntent().getParcelableExtra("MixingGuideNew");
		if (mixingGuide.selectedProductArray != null) {
			for (int i=0;i<mixingGuide.selectedProductArray.size();i++) {
				ProductData product = mixingGuide.selectedProductArray.get(i);
				product.categoryName = mixingGuide.categoryName;
				if (product.productID == productID) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts from totalNumberOfSelections and, when a SubCategory extra exists, subtracts the
	 * selections made under other subcategories. This screen's own earlier picks are shown checked
	 * and are replaced on Done, so they stay inside the limit.
	 */
	private int getCheckMarkLimit() {
		MixingGuideNew mixingGuide = (MixingGuideNew)getIntent().getParcelableExtra("MixingGuideNew");
		SubCategory cat = (SubCategory) getIntent().getParcelableExtra("SubCategory");
		int checkMarkLimit = mixingGuide.totalNumberOfSelections;
		if (mixingGuide.selectedProductArray != null) {
			int selectedForSubCat = 0;
			if (cat != null) {
				for(ProductData product:mixingGuide.selectedProductArray)
				{
					if (product.subCategory.subCategoryID == cat.subCategoryID) {
						selectedForSubCat +=1;
					}
				}
				// The count for this subcategory minus the total size gives minus the picks from
				// other subcategories. Example: 5 allowed, 3 selected, 1 of them here: 1 - 3 = -2,
				// so the limit is 3. Without a SubCategory extra the value stays 0 and the limit
				// is the full total.
				selectedForSubCat = selectedForSubCat - mixingGuide.selectedProductArray.size();//it will be -ve value or 0
			}
			checkMarkLimit = selectedForSubCat + mixingGuide.totalNumberOfSelections;
		}
		return checkMarkLimit;
	}

	/**
	 * Saves the checks from whichever tab is showing, then returns the updated launch intent as
	 * the RESULT_OK data.
	 */
	public void onDoneClick(View v) {
		updateSelectedProductsIntoIntent(getCurrentlySelectedListview());
		setResult(RESULT_OK, getIntent());
		finish();
	}

	private LHTListView getCurrentlySelectedListview() {

		View currentView = null;
		RadioGroup rg = (RadioGroup) findViewById(R.id.favorite_radio_grp);
		if (rg.getCheckedRadioButtonId() == R.id.all_products_id) {

			currentView = getAllProductListView();
		}else {
			currentView = getMyFavoriteProductListView();
		}
		return (LHTListView) currentView;
	}

	/**
	 * Replaces this subcategory's products in the guide's selection with the rows checked in
	 * productList, or replaces all products when there is no SubCategory extra. It then stores the
	 * guide back in the intent under the same key. Example: selection A (sub 1) and B (sub 2),
	 * screen for sub 1, C checked: the result is B, C.
	 */
	private void updateSelectedProductsIntoIntent(LHTListView productList) {

		MixingGuideNew mixingGuide = (MixingGuideNew)getIntent().getParcelableExtra("MixingGuideNew");
		ArrayList<HashMap<String, Object>> selectedProducts  = productList.getAllSelectedItems();
		ArrayList<ProductData> pdArray = mixingGuide.selectedProductArray;
		SubCategory cat = (SubCategory) getIntent().getParcelableExtra("SubCategory");
		if (pdArray != null) {//reset all products
			removeAllProductFromSelectedProducts(pdArray, cat);
		}
		for (int i=0;i<selectedProducts.size();i++) {
			if (pdArray == null) {
				pdArray = new ArrayList<ProductData>();
			}
			HashMap<String, Object> selectedItem = selectedProducts.get(i);
			ProductData productData = new ProductData();
			productData.productName =  (String) selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
			productData.productID = Integer.parseInt(selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString());
			productData.formulationOrder = Integer.parseInt(selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag()).toString());
			productData.subCategory = cat;
			pdArray.add(productData);
		}
		// An empty selection is stored as null rather than as an empty list.
		mixingGuide.selectedProductArray = pdArray !=  null && pdArray.size() == 0 ? null : pdArray;
		setCategoryNameToProducts(mixingGuide);
		getIntent().putExtra("MixingGuideNew", mixingGuide);


	}


	private void setCategoryNameToProducts(MixingGuideNew mixingGuide) {
		if(mixingGuide == null)	return;
		if (mixingGuide.selectedProductArray != null && mixingGuide.selectedProductArray.size() > 0) {
			int count = mixingGuide.selectedProductArray.size();
			for (int i=0;i<count;i++) {
				ProductData product = mixingGuide.selectedProductArray.get(i);
				product.categoryName = mixingGuide.categoryName;
			}
		}
	}

	/**
	 * Deletes every product whose subcategory id matches subCat. With a null subCat the list is
	 * cleared first and the loop then runs zero times, so subCat is never dereferenced.
	 */
	private void removeAllProductFromSelectedProducts(ArrayList<ProductData> array,SubCategory subCat) {
		if (subCat == null)
		{
			array.clear();
		}
		// Walks backward so that removing index i does not shift the entries still to be visited.
		for (int i=array.size() - 1;i>=0;i--) {
			ProductData product = array.get(i);
			SubCategory cat = product.subCategory;
			if (subCat.subCategoryID == cat.subCategoryID) {
				array.remove(i);
			}
		}
	}

	/**
	 * Called by name from the list when a check would go over the limit; shows the error alert.
	 */
	public void productSelectionLimitReached() {
		SharedMethod.showAlert(this, getString(R.string.select_product_error_message), null, 0);
	}

	/**
	 * The search key opens the keyboard on the All Products list, whichever tab is showing.
	 */
	@Override
	public boolean onSearchRequested() {
		LHTListView lv = getAllProductListView();
		lv.openKeyBoard();
		return super.onSearchRequested();
	}

	/**
	 * Any row click in either list enables Done.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setDoneButtonEnabled(true);
	}

	/**
	 * The Flurry session is opened in onStart and closed in onStop, so each start has one matching
	 * end.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The All Products tab is styled as selected before the listener is attached.
	 */
	private void setTabChangeListener() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.favorite_radio_grp);
		highlightAllProductsTab();
		rg.setOnCheckedChangeListener(this);
	}
	/**
	 * The selected tab gets a white background with text and icon in the theme background colour,
	 * and the other tab the reverse. SRC_IN tinting keeps each icon's shape and replaces its
	 * colour.
	 */
	private void highlightAllProductsTab(){

		RadioButton button = (RadioButton) findViewById(R.id.all_products_id);
		button.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
		button.setTextColor(Color.parseColor(theme.getBackgroundColor()));
		Drawable all = getResources().getDrawable(R.drawable.ic_all_products);
		all.setColorFilter(Color.parseColor(theme.getBackgroundColor()), android.graphics.PorterDuff.Mode.SRC_IN);
		
		button.setCompoundDrawablesWithIntrinsicBounds(null, all, null, null);

		button = (RadioButton) findViewById(R.id.my_favorites_id);
		button.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
		button.setTextColor(Color.parseColor(theme.getWhiteColor()));
		Drawable star = getResources().getDrawable(R.drawable.ic_star);
		star.setColorFilter(Color.parseColor(theme.getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_IN);
		button.setCompoundDrawablesWithIntrinsicBounds(null, star, null, null);
		
		

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Leaving favorites: the favorites list's checks become checkList before the all list is
		// reloaded with it, and the all list's stars are refreshed because favorites may have been
		// removed on the other tab.
		if (checkedId == R.id.all_products_id) {
			highlightAllProductsTab();
			updateCheckList(getMyFavoriteProductListView());
			reloadAllProductList(getProductsOfCategory(favoriteProduct, getSubCategoryFromIntent()));
			showAllProductsList();

		} else if (checkedId == R.id.my_favorites_id) {
			RadioButton button = (RadioButton) findViewById(R.id.my_favorites_id);
			button.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
			button.setTextColor(Color.parseColor(theme.getBackgroundColor()));
			Drawable star = getResources().getDrawable(R.drawable.ic_star);
			star.setColorFilter(Color.parseColor(theme.getBackgroundColor()), android.graphics.PorterDuff.Mode.SRC_IN);
            button.setCompoundDrawablesWithIntrinsicBounds(null, star, null, null);
			

			button = (RadioButton) findViewById(R.id.all_products_id);
			button.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
			button.setTextColor(Color.parseColor(theme.getWhiteColor()));
			Drawable all = getResources().getDrawable(R.drawable.ic_all_products);
			all.setColorFilter(Color.parseColor(theme.getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_IN);
            button.setCompoundDrawablesWithIntrinsicBounds(null, all, null, null);
            
            
			// Going to favorites hides any keyboard opened for search, then copies the all list's
			// checks into checkList. This must happen before the reload reads checkList and
			// rebuilds the list from the favorites saved for this screen.
			Utility.hideSoftKeyboard(this, getMyFavoriteProductListView().getWindowToken());
			updateCheckList(getAllProductListView());
			reloadMyFavoriteProductList(getProductsOfCategory(favoriteProduct, getSubCategoryFromIntent()));
			showMyFavoriteProductsList();

		}
	}

	private SubCategory getSubCategoryFromIntent() {
		return (SubCategory) getIntent().getParcelableExtra("SubCategory");
	}

	/**
	 * Called by name when a row's star is tapped, with the row's adapter position and the star
	 * view. On All Products it toggles the favorite; on My Favorites it only removes it, after a
	 * slide-out.
	 */
	public void onFavoriteButtonClicked(int position,View v) {
		LHTListView currentlySelectedList = getCurrentlySelectedListview();
		final ListViewAdapter adapter  = currentlySelectedList.getListViewAdapter();
		int favoriteIconID = -1;
		Product item = null;
		if (currentlySelectedList.getId() == R.id.all_product_listview) {
			HashMap<String, Object> map = adapter.getItem(position);
			favoriteIconID = R.drawable.favorite_star_active;
			item = createProductObject(map);
			int index = getFavoriteProductIndex(Integer.parseInt(map.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
			// A found index means favoriteProduct is non-null, since getFavoriteProductIndex
			// returns -1 otherwise; only the add branch needs the null check.
			if (index != -1) {
				favoriteProduct.products.remove(index);
				favoriteIconID = R.drawable.favorite_star_inactive;
				//Log unfavorite product into flurry
				logProductIntoFlurry("UNFAVORITE", item.productName);
			}  else {
				if (favoriteProduct == null) {
					favoriteProduct = new FavoriteProduct();
					favoriteProduct.products = new ArrayList<Product>();
				}
				favoriteProduct.products.add(item);
				
				//Log favorite product into flurry
				logProductIntoFlurry("FAVORITE",item.productName);
			}
			// Both the shown star and the row map are updated; the map value is what the list
			// binds when it draws the row again.
			v.setBackgroundResource(favoriteIconID);
			map.put(FAVORITE_KEY, favoriteIconID);
			adapter.updateData(position, map);
			updateFavourites();
		} else {
			// The star's grandparent is taken as the whole row, which slides right by its own
			// width over 300 ms.
			View view = (View) v.getParent().getParent();
			// slide the row out, then delete the product from the favourite list
			final int deletePosition = position;
			TranslateAnimation anim = new TranslateAnimation(0, view.getWidth(), 0, 0);
			anim.setDuration(300);

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The row is read by deletePosition only after the slide ends. It is then
					// removed from favoriteProduct and from the adapter's data, and the visible
					// data is reset to the full data.
					HashMap<String, Object> map = adapter.getItem(deletePosition);
					int index = getFavoriteProductIndex(Integer.parseInt(map.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
					favoriteProduct.products.remove(index);
					adapter.getDataSource().getData().remove(deletePosition);
					adapter.setVisibleData(adapter.getDataSource().getData());
					adapter.notifyDataSetChanged();
					updateFavourites();
					
					//Log unfavorite product into flurry
					logProductIntoFlurry("UNFAVORITE",map.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString());
				}
			});
			view.startAnimation(anim);

		}
	}
	/**
	 * Logs one Flurry event named FAVORITE_V2_ plus the company name, with one parameter: the
	 * action (FAVORITE or UNFAVORITE) mapped to the product name.
	 */
	private void logProductIntoFlurry(String event,String productName){
		Map<String, String> params = new HashMap<String, String>();
		params.put(event, productName);
		SharedMethod.logEventToFlurry("FAVORITE_V2_"+AppUtility.getCompanyDetails(this).getName(), params);
	}
	/**
	 * Replaces the stored favorites with the object held here by removing and then adding it;
	 * nothing is written while favoriteProduct is null.
	 */
	private void updateFavourites() {
		if (favoriteProduct != null) {
			PreserveObjectManager.removeFavoriteProduct(this);
			PreserveObjectManager.addFavoriteProduct(this, favoriteProduct);
		}
	}
	/**
	 * Linear search by product id. Returns the position in favoriteProduct.products, or -1 when
	 * the id is absent or there are no favorites.
	 */
	private int getFavoriteProductIndex(int productId) {

		if (favoriteProduct!=null && favoriteProduct.products != null) {
			for (int i=0;i<favoriteProduct.products.size();i++) {
				Product product = favoriteProduct.products.get(i);
				if (product.productID == productId) {
					return i;
				}
			}
		}

		return -1;
	}
	/**
	 * Builds a favorite from a row map. Its subCategory is the SubCategory extra, which is null
	 * for a category without subcategories; getProductsOfCategory matches on that.
	 */
	private Product createProductObject(HashMap<String, Object> selectedItem) {
		Product product = new Product();
		product.productName =  (String) selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
		product.productID = Integer.parseInt(selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString());
		product.formulationOrder = Integer.parseInt(selectedItem.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag()).toString());
		product.subCategory = (SubCategory) getIntent().getParcelableExtra("SubCategory");
		return product;
	}

	private LHTListView getAllProductListView(){
		return (LHTListView)findViewById(R.id.all_product_listview);
	}
	private LHTListView getMyFavoriteProductListView(){
		return (LHTListView)findViewById(R.id.my_favourite_product_listview);
	}

	/**
	 * Takes the checked rows of the given list as the new checkList.
	 */
	private void updateCheckList(LHTListView selectedListView) {
		checkList = selectedListView.getAllSelectedItems();
	}
	private void reloadMyFavoriteProductList(ArrayList<Product> products) {
		LHTListView lv = getMyFavoriteProductListView();
		// The first visit builds the favorites list; later visits refill the adapter's own data
		// list in place and pass it the current checkList as its selection.
		if (lv.getAdapter() == null) {//first time load of list
			ArrayList<HashMap<String, Object>> favoriteRows = prepareDataForFavoriteList(products, new ArrayList<HashMap<String,Object>>());
			createMyFavoriteList(favoriteRows,checkList);
		} else {
			ListViewAdapter adapter = lv.getListViewAdapter();
			adapter.getDataSource().setSelectedDataList(checkList);
			ArrayList<HashMap<String, Object>> dataSource = adapter.getDataSource().getData();
			dataSource.clear();
			prepareDataForFavoriteList(products, dataSource);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Appends one row per favorite, each with an active star and no header, then returns the list
	 * sorted by name. A null product list returns dataArray unchanged.
	 */
	private ArrayList<HashMap<String, Object>> prepareDataForFavoriteList(
			ArrayList<Product> myFavoriteProductList,
			ArrayList<HashMap<String, Object>> dataArray) {
		if (myFavoriteProductList == null) {
			return dataArray;
		}
		for(int i=0;i<myFavoriteProductList.size();i++) {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			Product product = myFavoriteProductList.get(i);
			valueMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), product.productID);
			valueMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), product.productName);
			valueMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag(), product.formulationOrder);
			valueMap.put(FAVORITE_KEY, R.drawable.favorite_star_active);
			dataArray.add(valueMap);
		}
		dataArray = Utility.sortArrayListOfHashMapForKey(dataArray, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);
		return dataArray;
	}
	/**
	 * Set up like the all-products list, but with no section header layout, no search and no fast
	 * scrolling.
	 */
	private void createMyFavoriteList(ArrayList<HashMap<String, Object>> favoriteRows,ArrayList<HashMap<String, Object>> checkedList) {
		ListViewDataSource ds = new ListViewDataSource();
		ds.setFromKeys(new String[]{precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), "header",FAVORITE_KEY});
		ds.setToIDs(new int[]{R.id.select_product_product_name, R.id.select_product_header_layout,R.id.favourite});
		ds.setItemLayoutID(R.layout.select_product_row_fav);
		ds.setData(favoriteRows);
		ds.setCheckable(true);
		ds.setCheckMarkViewID(R.id.select_product_checkmark);
		ds.setCheckLimitReachedCallback("productSelectionLimitReached");
		ds.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
		ds.setCheckMarkLimit(getCheckMarkLimit());
		ds.setSelectedDataList(checkedList);
		ds.setButtonID(R.id.favourite);
		ds.setButtonClickCallback("onFavoriteButtonClicked");
		ds.setUniqueKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag());
		ds.setItemClickableInternally(true);
		LHTListView lv = getMyFavoriteProductListView();
		lv.setOnItemClickListener(this);
		ListViewAdapter adapter = new ListViewAdapter(this, ds);
		lv.setListViewAdapter(adapter);
	}

	/**
	 * Does nothing until the product reply has built the all list. Otherwise it sets checkList as
	 * the selection and refreshes each row's star in both the full and the visible data.
	 */
	private void reloadAllProductList(ArrayList<Product> favoriteProducts){
		LHTListView lv = getAllProductListView();
		ListViewAdapter adapter = lv.getListViewAdapter();
		if (adapter == null) {
			return;
		}
		adapter.getDataSource().setSelectedDataList(checkList);
		ArrayList<HashMap<String, Object>> dataSource = adapter.getDataSource().getData();
		ArrayList<HashMap<String, Object>> visibleList  = adapter.getVisibleData();
		reloadFavorites(dataSource, visibleList);
		adapter.setVisibleData(visibleList);
		adapter.getDataSource().setData(dataSource);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Index i updates both lists, and visibleList may be shorter. Each map's star is chosen by
	 * that map's own product id, so the two lists need not line up.
	 */
	private void reloadFavorites(ArrayList<HashMap<String, Object>> dataSource,ArrayList<HashMap<String, Object>>  visibleList) {
		for (int i=0;i<dataSource.size();i++) {
			HashMap<String, Object> map = dataSource.get(i);
			dataSource.set(i, setFavorite(map));
			if (i < visibleList.size()) {
				visibleList.set(i, setFavorite(visibleList.get(i)));
			}

		}
	}
	/**
	 * Sets the star on the given map in place and returns the same map.
	 */
	private HashMap<String, Object> setFavorite(HashMap<String, Object> source) {
		int index = getFavoriteProductIndex(Integer.parseInt(source.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
		if (index != - 1) {
			source.put(FAVORITE_KEY, R.drawable.favorite_star_active);
		} else {
			source.put(FAVORITE_KEY, R.drawable.favorite_star_inactive);
		}
		return source;
	}

	/**
	 * Only one list shows at a time; the other is set to GONE.
	 */
	private void showMyFavoriteProductsList() {

		ListView lv = (ListView) findViewById(R.id.my_favourite_product_listview);
		lv.setVisibility(View.VISIBLE);
		ListView lv_all = (ListView) findViewById(R.id.all_product_listview);
		lv_all.setVisibility(View.GONE);
		
		lv_all.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
	}
	private void showAllProductsList(){

		ListView lv = (ListView) findViewById(R.id.my_favourite_product_listview);
		lv.setVisibility(View.GONE);
		ListView lv_all = (ListView) findViewById(R.id.all_product_listview);
		lv_all.setVisibility(View.VISIBLE);
		
		lv_all.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
	}

	/**
	 * Returns the favorites saved for this screen's subcategory, matched by both id and name. It
	 * returns null when there are no favorites or none match, and never returns an empty list.
	 */
	private ArrayList<Product> getProductsOfCategory(FavoriteProduct favorites, SubCategory category) {
		ArrayList<Product> prodArray = null;
		if (favorites == null || favorites.products == null || favorites.products.size() == 0) {
			return null;
		}

		for (int i=0;i<favorites.products.size();i++) {
			Product product = favorites.products.get(i);
			// A category without subcategories (no SubCategory extra) keeps the products saved
			// without one.
			if (category == null ? product.subCategory == null : product.subCategory != null
					&& product.subCategory.subCategoryID == category.subCategoryID && product.subCategory.subCategoryName.equals(category.subCategoryName)) {
				if (prodArray == null) {
					prodArray = new ArrayList<Product>();
				}
				prodArray.add(product);
			}
		}
		return prodArray;
	}
}
