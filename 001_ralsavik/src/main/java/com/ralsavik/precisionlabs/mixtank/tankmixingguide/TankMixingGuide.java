/*
 * Builds the first step of a tank mix. It fetches the categories and keeps one MixingGuideNew per
 * category in mixingGuides, in the same order as the list rows, so a row position serves as the
 * index into that list and as the request code of the selection screen. Each result replaces that
 * category's entry and rewrites the row's badge. The right button turns on only while the
 * selections of all categories together are non-empty.
 */
package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetCategoriesModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingGuideNew;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry screen of the tank mixing guide: the categories of getCategories.php, each with the number
 * of its products picked so far. A category with sub-categories opens SelectProductCategory, one
 * without opens SelectFavoriteProductActivity on the category's products; both take the category's
 * MixingGuideNew and give it back with its selection (request code = the category's row). Next
 * opens MixingOrder with the products picked in every category.
 */
public class TankMixingGuide extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Filled only by onGetCategoriesSuccess, in response order. Index i is row i of the list and
     * request code i.
     */
    private final ArrayList<MixingGuideNew> mixingGuides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tank_mixing_guide);

        GetBackgroundColorsModel theme = AppUtility.getthemeColor(this);
        findViewById(R.id.rel_header).setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        ((TextView) findViewById(R.id.headerText)).setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        // Stays off until onActivityResult finds at least one selected product, so MixingOrder is
        // never opened with an empty product list from here.
        findViewById(R.id.rightButton).setEnabled(false);

        // No failure callback is passed, so a failed request leaves the screen with an empty list
        // and the right button off.
        SharedMethod.makeCallToWebService(this, this, "onGetCategoriesSuccess", null, new HashMap<String, Object>(), RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE, "getCategories.php", true);
    }

    public void onGetCategoriesSuccess(RequestData requestData) {
        ApiGetCategoriesModel model = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiGetCategoriesModel.class);
        // On an unsuccessful or empty response the list is never built and mixingGuides stays
        // empty, so no row can be tapped.
        if (!model.success || model.response == null) {
            return;
        }
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (ApiGetCategoriesModel.Response category : model.response) {
            MixingGuideNew mixingGuide = new MixingGuideNew();
            mixingGuide.categoryID = category.categoryId;
            mixingGuide.categoryName = category.categoryName;
            // The count comes from the server and is stored on the model. The row badge below is
            // not set from it, so rows start with no badge.
            mixingGuide.totalNumberOfSelections = category.totalNumberOfSelections;
            mixingGuide.subCategoryCount = category.subcategoryCount;
            mixingGuides.add(mixingGuide);

            HashMap<String, Object> row = new HashMap<>();
            // Only "title" is set. "badge" is absent until a selection comes back for this row.
            row.put("title", category.categoryName);
            rows.add(row);
        }

        ListViewDataSource listViewDataSource = new ListViewDataSource();
        // The keys pair by index with the ids below: "title" fills the category name view and
        // "badge" fills the badge view.
        listViewDataSource.setFromKeys(new String[] { "title", "badge" });
        listViewDataSource.setToIDs(new int[] { R.id.subcategory_layout_row_category_name, R.id.subcategory_layout_row_badge });
        listViewDataSource.setData(rows);
        listViewDataSource.setItemLayoutID(R.layout.product_category_layout_row);

        LHTListView lhtListView = (LHTListView) findViewById(R.id.tank_mixing_guide_listview);
        lhtListView.setOnItemClickListener(this);
        lhtListView.setListViewAdapter(new ListViewAdapter(this, listViewDataSource));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MixingGuideNew mixingGuide = mixingGuides.get(position);
        // A category with subcategoryCount 2 opens SelectProductCategory, and one with 0 opens
        // SelectFavoriteProductActivity.
        Class<?> next = mixingGuide.subCategoryCount > 0 ? SelectProductCategory.class : SelectFavoriteProductActivity.class;
        Intent intent = new Intent(this, next);
        intent.putExtra("MixingGuideNew", mixingGuide);
        // The position doubles as the request code, which is how onActivityResult knows which
        // category and row to update.
        startActivityForResult(intent, position);
    }

    /**
     * Keeps the category's new selection and shows its count on the category's row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the selection screen without a result keeps the previous selection and
        // badge unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        MixingGuideNew mixingGuide = data.getParcelableExtra("MixingGuideNew");
        // The returned model replaces the old one outright, so its selectedProductArray is the
        // category's whole selection, not an addition to it.
        mixingGuides.set(requestCode, mixingGuide);

        LHTListView lhtListView = (LHTListView) findViewById(R.id.tank_mixing_guide_listview);
        HashMap<String, Object> row = lhtListView.getListViewAdapter().getVisibleData().get(requestCode);
        // The old badge is removed first, so a returned null selection leaves the row without a
        // count rather than with a stale one. A list of 3 products shows "3", and an empty list
        // shows "0".
        row.remove("badge");
        if (mixingGuide.selectedProductArray != null) {
            row.put("badge", "" + mixingGuide.selectedProductArray.size());
        }
        lhtListView.reloadListView();
        // Recomputed over every category, so clearing the last selected category turns the button
        // off again.
        findViewById(R.id.rightButton).setEnabled(!getSelectedProducts().isEmpty());
    }

    public void onDoneClick(View view) {
        Intent intent = new Intent(this, MixingOrder.class);
        intent.putParcelableArrayListExtra("selectedProductArray", getSelectedProducts());
        startActivity(intent);
    }

    /**
     * Concatenates the selections in category order. A product picked in two categories appears
     * twice, since addAll does not remove duplicates.
     */
    private ArrayList<ProductData> getSelectedProducts() {
        ArrayList<ProductData> products = new ArrayList<>();
        for (MixingGuideNew mixingGuide : mixingGuides) {
            if (mixingGuide.selectedProductArray != null) {
                products.addAll(mixingGuide.selectedProductArray);
            }
        }
        return products;
    }
}
