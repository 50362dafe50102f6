/*
 * Lists the products of one product type picked on the previous screen. onCreate colours the
 * header from the theme and reads the type name, product count and type id from the launching
 * Intent. When the count is "00" it adds a no-products view to the navigation bar; otherwise it
 * requests getProducts.php for that type id. SharedMethod reports back through
 * onGetProductsSuccess, which parses the reply and passes it to onGetProductsResponse to fill the
 * LHTListView. Tapping a row opens ProductDetails with that row's product id.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProductCategory extends Activity implements AdapterView.OnItemClickListener {

    TextView headerText;
    RelativeLayout rel_header,product_cat_base;
    /**
     * Theme colours are read once in onCreate; Color.parseColor throws IllegalArgumentException on
     * any colour string it cannot parse, so a malformed theme value stops onCreate.
     */
    GetBackgroundColorsModel theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_subcategory);

        theme = AppUtility.getthemeColor(this);

        rel_header =(RelativeLayout) findViewById(R.id.rel_header);
        product_cat_base =(RelativeLayout) findViewById(R.id.product_cat_base);
        headerText=(TextView)findViewById(R.id.headerText);

        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.products_subcategory_navbar);

        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));

        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        product_cat_base.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        // All extras are looked up under precisionServiceResponse tags. The type name must be
        // present, or toUpperCase below throws a NullPointerException.
        String productTypeName = getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName.getTag());

        // Locale.US keeps the uppercasing independent of the device locale. For example, a Turkish
        // locale would otherwise turn "i" into a dotted capital.
        headerText.setText(productTypeName.toUpperCase(Locale.US));

        String productsCount = getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount.getTag());

        // The count is compared as text, so only the exact string "00" counts as empty; "0" still
        // goes to the web service. A missing count extra throws here.
        if (productsCount.equals("00")) {
            int layoutID = R.layout.no_more_products_found;
            ViewGroup parentViewGroup = null;
            // The no-products layout is inflated without a parent and inserted as child 1 of the
            // navigation bar.
            View view = View.inflate(this, layoutID, parentViewGroup);
            navigationBarControl.addView(view, 1);
        } else {
            callWebserviceWithProductTypeId(getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId.getTag()));
        }
    }

    private void callWebserviceWithProductTypeId(String productTypeId) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productTypeId.getTag(), productTypeId);
        parameters.put("key", "YOUR_API_KEY");
        // The callbacks are passed as method-name strings, so renaming onGetProductsSuccess or
        // onGetProductsFailure means changing these literals too.
        SharedMethod.makeCallToWebService(this, this, "onGetProductsSuccess",
                "onGetProductsFailure", parameters, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "getProducts.php", true);
    }

    public void onGetProductsSuccess(RequestData requestData) {
        ApiGetProductsModel response = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiGetProductsModel.class);
        onGetProductsResponse(response);
    }

    public void onGetProductsFailure(RequestData requestData) {
        int responseCode = requestData.responseCode;
        String error = requestData.error;
    }

    /**
     * Does nothing unless success is set. Each product becomes a map holding its id and name under
     * the SELECT_RECIPE_PRODUCT tags. fromKeys and toIds pair by index, so only the name is shown
     * in the row's text view. The id rides along in the map for onItemClick.
     */
    public void onGetProductsResponse(ApiGetProductsModel response) {
        if (response.success) {
            ArrayList<HashMap<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < response.response.size(); i++) {
                ApiGetProductsModel.Response item = response.response.get(i);
                HashMap<String, Object> productMap = new HashMap<>();
                productMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), item.productId);
                productMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), item.productName);
                data.add(productMap);
            }
            ListViewDataSource listViewDataSource = new ListViewDataSource();
            String[] fromKeys = {
                    precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(),
            };
            int[] toIds = {
                    R.id.subcategory_layout_row_category_name,
            };
            listViewDataSource.setFromKeys(fromKeys);
            listViewDataSource.setToIDs(toIds);
            listViewDataSource.setData(data);
            listViewDataSource.setItemLayoutID(R.layout.subcategory_layout_row);
            // The same layout is used as both the fixed header and the fixed footer.
            listViewDataSource.setConstantFooterLayoutID(R.layout.header_footer_view);
            listViewDataSource.setConstantHeaderLayoutID(R.layout.header_footer_view);

            ListViewAdapter listViewAdapter = new ListViewAdapter(this, listViewDataSource);
            LHTListView listView = (LHTListView) findViewById(R.id.products_subcategory_listview);
            listView.setOnItemClickListener(this);
            listView.setListViewAdapter(listViewAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Rows are the HashMaps built in onGetProductsResponse, which is why both casts hold. The
        // product id is forwarded as the String it was stored as.
        HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, ProductDetails.class);
        intent.putExtra(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), (String) item.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session when the screen stops.
        FlurryAgent.onEndSession(this);
    }
}
