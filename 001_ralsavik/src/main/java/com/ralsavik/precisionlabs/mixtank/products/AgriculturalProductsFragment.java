/*
 * Fragment that fetches the list of product types from a web service, shows each type's name and
 * count in a themed list, and opens a category screen for the tapped type. onCreateView reads the
 * theme colors, and onViewCreated wires the views, colors the header, hides the right button and
 * then starts the request. The success callback parses the reply into a model and turns each entry
 * into a map keyed by the AGRICULTURAL_PRODUCTS tags. showListOnView either refreshes the existing
 * adapter or builds one. onDataResponse fills the same map shape from a raw JSONObject, and
 * onItemClick reads those same keys back to build the intent.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetProductTypesModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse.AGRICULTURAL_PRODUCTS;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.textview.LHTTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class AgriculturalProductsFragment is used to show list of product types
 */
public class AgriculturalProductsFragment extends Fragment implements AdapterView.OnItemClickListener {
   GetBackgroundColorsModel theme;// variable to store navigation bar color values

    RelativeLayout rel_header;// relative layout from xml

     LHTTextView headerText;// headertext from xml


   NavigationBarControl navigationBarControl; // variable of custom navigation bar

   LHTListView listView; // list view variable

   /*
    override method of onCreateView of fragment which is called once when fragment view is created
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read here, before any view exists, because onViewCreated needs these colors for the
        // header; the stored strings must be in a form Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        theme= AppUtility.getthemeColor(getContext());

        return inflater.inflate(R.layout.agricultural_products, container, false);
    }

    /*
    override method of onViewCreated which is called automatically once the fragment view is created
    */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // calling this method to set listener's
        setListButtonListener();

        navigationBarControl = (NavigationBarControl) view.findViewById(R.id.product_guide_navbar);

        listView = (LHTListView) getView().findViewById(R.id.agricultural_products_listview);

        rel_header=(RelativeLayout)view.findViewById(R.id.rel_header);

        headerText=(LHTTextView) view.findViewById(R.id.headerText);

        // The header background and text colors both come from the theme loaded in onCreateView,
        // so theme must already be set when this runs.
        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));

        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));

        Button rightButton = (Button) getView().findViewById(R.id.rightButton);
        // GONE rather than INVISIBLE, so the hidden button also takes up no space in the
        // navigation bar.
        rightButton.setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);

        // call this method to get data from server and then to show in list
        getDataFromWeb();
    }

    /*
    set on clickListener on left button click.
     */
    private void setListButtonListener() {


        // With no view there is no left button to find, so the drawer listener is simply not set.
        if (getView()== null) {
            return;
        }
        Button leftButton = (Button) getView().findViewById(R.id.leftButton);

        // The click casts the host activity to SlideMenuActivity, so this fragment works only
        // inside that activity; any other host throws ClassCastException on tap.
        leftButton.setOnClickListener(new View.OnClickListener() {

            /*
            open drawer from here
            */
            @Override
            public void onClick(View view) {
                ((SlideMenuActivity)getActivity()).openDrawer();
            }
        });
    }

    /*
    This method is used to get data from server
     */
    private void getDataFromWeb() {

        // The result callbacks are passed by name as strings, so these names must keep matching
        // the public methods below; renaming either method breaks the callback without a compile
        // error.
        SharedMethod.makeCallToWebService(getActivity(), this, "onGetProductTypesSuccess", "onGetProductTypesFailure", null,
                RequestData.RequestType.REQUEST_TYPE_GET,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "getProductTypes.php", false);
    }



    /*
    on success once we get data from the server
     */
    public void onGetProductTypesSuccess(RequestData response) {

        String data = response.responseData.toString();
        // The reply is turned into a string and then parsed into ApiGetProductTypesModel before
        // any checks run.
        ApiGetProductTypesModel modelObject = SharedMethod.parseResponseData(
                data, ApiGetProductTypesModel.class);
        onGetProductTypesResponse(modelObject);
    }

    /* failure response if any
     */
    public void onGetProductTypesFailure(RequestData response) {
        int responseCode = response.responseCode;
        String error = response.error;
    }



    private void onGetProductTypesResponse(ApiGetProductTypesModel objModel) {
        // An unsuccessful reply or a missing response list stops here and leaves whatever the list
        // already shows.
        if (!objModel.success)// if the response status is fail
        {
            return;
        } else if (objModel.response == null) {
            return;
        }
        ArrayList<HashMap<String, Object>> data = getDataListForListView(objModel);
        showListOnView(data);
    }

    /*
    get list data
    return type - arrayList
     */
    private ArrayList<HashMap<String, Object>> getDataListForListView(ApiGetProductTypesModel objModel) {

        // Each entry becomes one map with three keys: type id, type name and product count.
        // setListViewProperties and onItemClick read these same keys, so all three places must use
        // the same tags. An empty response list yields an empty ArrayList, which still reaches the
        // list view.
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        HashMap<String, Object> map;
        for (ApiGetProductTypesModel.Response response : objModel.response) {
            map = new HashMap<>();

            map.put(AGRICULTURAL_PRODUCTS.productTypeId.getTag(), response.productTypeId);
            map.put(AGRICULTURAL_PRODUCTS.productTypeName.getTag(), response.productTypeName);
            map.put(AGRICULTURAL_PRODUCTS.productCount.getTag(), response.productCount);

            data.add(map);
        }
        return data;
    }

    /*
    handle a raw JSON data response and show it in the list
     */
    public void onDataResponse(RequestData response) {
        if (response == null) {
            return;
        }

        // The cast assumes responseData holds a JSONObject; any other type throws
        // ClassCastException before the null check.
        JSONObject json = (JSONObject) response.responseData;
        if (json == null) {
            return;
        }

        if (!SharedMethod.validateJSONObject(json)) {
            return;
        }

        // The JSON overload fills the empty list passed in and returns null when the response
        // array is empty; showListOnView then returns without touching the list.
        ArrayList<HashMap<String, Object>> data = getDataListForListView(new ArrayList<HashMap<String, Object>>(), json);
        showListOnView(data);
    }

    /*
    call adapter to show data.
     */
    private void showListOnView(final ArrayList<HashMap<String, Object>> data) {

        if (data == null) {
            return;
        }
        // A reply that arrives after the fragment's view is gone is dropped here, so listView is
        // never touched without a view.
        if (getView() == null) {
            return;
        }

        // Once an adapter exists, only its data is swapped and the list reloaded. The first time,
        // a data source and adapter are built and this fragment is registered as the item click
        // listener.
        if (listView.getListViewAdapter() != null) {

            listView.getListViewAdapter().getDataSource().setData(data);
            listView.reloadListView();
        } else {
            ListViewDataSource ds = new ListViewDataSource();
            ds = setListViewProperties(ds, data);

            ListViewAdapter listViewAdapter = new ListViewAdapter(getActivity(), ds);
            listView.setSelectionAfterHeaderView();
            listView.setOnItemClickListener(this);
            listView.setListViewAdapter(listViewAdapter);
        }
    }

    /*
    mapped data to corresponding ui of list items
     */
    private ListViewDataSource setListViewProperties(ListViewDataSource ds, ArrayList<HashMap<String, Object>> data) {
        // Keys and view ids pair by index: the type name goes to the category name view and the
        // count goes to the badge view.
        ds.setFromKeys(new String[]{AGRICULTURAL_PRODUCTS.productTypeName.getTag(), AGRICULTURAL_PRODUCTS.productCount.getTag()});
        ds.setToIDs(new int[]{R.id.subcategory_layout_row_category_name, R.id.subcategory_layout_row_badge});
        ds.setData(data);
        ds.setItemLayoutID(R.layout.product_category_layout_row);
        ds.setFirstItemBackgroundID(R.drawable.row_selector);
        ds.setLastItemBackgroundID(R.drawable.row_selector);
        ds.setMiddleItemBackgroundID(R.drawable.row_selector);
        ds.setConstantFooterLayoutID(R.layout.header_footer_view);
        ds.setConstantHeaderLayoutID(R.layout.header_footer_view);
        return ds;
    }

    /*
    get data for list from json object.
     */
    private ArrayList<HashMap<String, Object>> getDataListForListView(ArrayList<HashMap<String, Object>> data, JSONObject json) {

        JSONArray responseArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(json, AGRICULTURAL_PRODUCTS.response.getTag());
        // An empty array returns null instead of an empty list, so the caller leaves the current
        // rows in place.
        if (responseArray.length() < 1) {
            return null;
        }
        for (int i = 0; i < responseArray.length(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject obj = SharedMethod.getJSONObjectFromJSONArrayAtIndex(responseArray, i);

            String name = SharedMethod.getStringFromJSONObjectAtKey(obj, AGRICULTURAL_PRODUCTS.productTypeName.getTag());

            // Here all three values are stored as strings, while the model path stores the fields
            // as they are typed. onItemClick calls toString on each value, so both paths produce
            // the same extras.
            map.put(AGRICULTURAL_PRODUCTS.productTypeId.getTag(), SharedMethod.getStringFromJSONObjectAtKey(obj, AGRICULTURAL_PRODUCTS.productTypeId.getTag()));
            map.put(AGRICULTURAL_PRODUCTS.productTypeName.getTag(), name);
            map.put(AGRICULTURAL_PRODUCTS.productCount.getTag(), SharedMethod.getStringFromJSONObjectAtKey(obj, AGRICULTURAL_PRODUCTS.productCount.getTag()));

            data.add(map);
        }
        return data;
    }

    /*
    mark the activity as destroyed when the precision button is clicked.
     */
    public void precisionButtonClicked(View view) {
        // Only sets the flag on the application object; nothing else in this fragment reads it.
        SharedMethod.getMixtankApplicationObject(getActivity()).isActivityDestroyed = true;
    }

    /*
    open the product category screen for the clicked product type
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The row's map is the one built in getDataListForListView, so the same three tag keys are
        // looked up here.
        HashMap<String, Object> map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(AgriculturalProductsFragment.this.getActivity(), ProductCategory.class);


        Object productTypeId = map.get(AGRICULTURAL_PRODUCTS.productTypeId.getTag());

        // Each value goes out as a string extra under its own tag, so ProductCategory reads the
        // id, name and count with the same keys.
        intent.putExtra(AGRICULTURAL_PRODUCTS.productTypeId.getTag(),
                productTypeId.toString());

        Object productTypeName = map.get(AGRICULTURAL_PRODUCTS.productTypeName.getTag());
        intent.putExtra(AGRICULTURAL_PRODUCTS.productTypeName.getTag(),
                productTypeName.toString());

        Object productCount = map.get(AGRICULTURAL_PRODUCTS.productCount.getTag());

        intent.putExtra(AGRICULTURAL_PRODUCTS.productCount.getTag(),
                productCount.toString());

        AgriculturalProductsFragment.this.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts an analytics session each time the fragment becomes visible; onStop ends it, so
        // sessions pair with the start/stop cycle.
        FlurryAgent.onStartSession(getActivity());

    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(getActivity());
    }
}
