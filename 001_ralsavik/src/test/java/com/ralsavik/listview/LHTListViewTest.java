/*
 * Checks the list view on its demo screen through the adapter it is handed. Each test builds a
 * data source of product rows (maps with productId, productName and header keys), wires it to the
 * row and header layouts, and reads rows back by inflating each adapter position past the list's
 * header views. The first test covers section headers, the pinned header, search and the limited
 * checkmark. The second covers an edit made on a filtered result and the fast-scroll section
 * letters. Filtering completes asynchronously, so every filter is followed by a wait on the
 * adapter's count before rows are read.
 */
package com.ralsavik.listview;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The list view on its demo screen (listview/Test), given a sectioned, searchable, checkable data
 * source as the product selection screen builds one.
 */
@RunWith(RobolectricTestRunner.class)
public class LHTListViewTest {

    /**
     * Builds one data-source row. A null header shows no header line, and the row takes the
     * section of the nearest header above it, as the expected rows and section letters below show.
     */
    private static HashMap<String, Object> product(int id, String name, String header) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("productId", id);
        row.put("productName", name);
        row.put("header", header);
        return row;
    }

    /** Each row as the list shows it: its section header (when shown) and its name. */
    private static List<String> rows(LHTListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the list's header views, where the search bar sits at adapter position 0,
        // so only product rows are collected. Each row is inflated fresh, with no recycled view.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView header = row.findViewById(R.id.select_product_header_layout);
            TextView name = row.findViewById(R.id.select_product_product_name);
            // The header text is prefixed only when its view is visible. For example, Acephate
            // with header A reads "A | Acephate", while Atrazine, whose header is null, reads just
            // "Atrazine".
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() + " | " : "") + name.getText());
        }
        return rows;
    }

    private static void click(LHTListView list, int row) {
        // Turns an index among product rows into a list position by skipping the header views. The
        // same number is passed as both position and id.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @org.junit.Test
    public void showsSectionsFiltersBySearchAndLimitsTheSelection() {
        Test demo = AppTestSupport.start(Test.class);
        LHTListView list = demo.findViewById(R.id.listView);
        ListViewDataSource source = new ListViewDataSource();
        source.setData(new ArrayList<>(Arrays.asList(product(1, "Acephate", "A"), product(2, "Atrazine", null),
                product(3, "Bifenthrin", "B"), product(4, "Glufosinate", "G"), product(5, "Glyphosate", null))));
        source.setFromKeys(new String[]{"productName", "header"});
        source.setToIDs(new int[]{R.id.select_product_product_name, R.id.select_product_header_layout});
        source.setItemLayoutID(R.layout.select_product_row_fav);
        source.setSectionHeaderLayoutID(R.layout.header_row_for_list_view);
        source.setItemClickableInternally(true);
        source.setSearchEnable(true);
        source.setSearchKey("productName");
        source.setUniqueKey("productId");
        source.setCheckable(true);
        source.setCheckMarkViewID(R.id.select_product_checkmark);
        source.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
        source.setCheckMarkLimit(2);
        // The callback is named by a string. The assertions below expect it to log "Limit Reached"
        // under the tag Test.
        source.setCheckLimitReachedCallback("onCheckLimitReached");
        list.setListViewAdapter(new ListViewAdapter(demo, source));

        assertEquals(Arrays.asList("A | Acephate", "Atrazine", "B | Bifenthrin", "G | Glufosinate", "Glyphosate"), rows(list));
        TextView pinned = (TextView) View.inflate(demo, R.layout.header_row_for_list_view, null);
        // Data position 4 is Glyphosate, which has no header of its own, so the pinned header
        // shows the section it falls in, G.
        list.getListViewAdapter().configurePinnedHeader(pinned, 4);
        assertEquals("G", pinned.getText().toString());

        // Typing in the search bar leaves the matches, in one "Search Result" section; Cancel brings all back.
        View searchBar = list.getAdapter().getView(0, null, list);
        ((EditText) searchBar.findViewById(R.id.editText)).setText("GLY");
        // Filtering finishes off the main thread. "GLY" in capitals still finds Glyphosate, and
        // Glufosinate lacks it, so one row is left.
        await(() -> list.getListViewAdapter().getCount() == 1, 5000);
        assertEquals(Arrays.asList("Search Result | Glyphosate"), rows(list));
        searchBar.findViewById(R.id.button).performClick();
        // Cancel clears the search, so the test waits for all five rows before clicking.
        await(() -> list.getListViewAdapter().getCount() == 5, 5000);

        // Two products may be checked: a third click calls the limit callback; a checked one unchecks.
        click(list, 0);
        click(list, 3);
        // Acephate and Glufosinate already fill the limit of two, so this click on Glyphosate is
        // refused and only the callback runs.
        click(list, 4);
        assertEquals(1, ShadowLog.getLogsForTag("Test").size());
        assertEquals("Limit Reached", ShadowLog.getLogsForTag("Test").get(0).msg);
        // Unchecking Acephate frees a slot, which the retry on Glyphosate takes, leaving
        // Glufosinate and Glyphosate checked.
        click(list, 0);
        click(list, 4);
        List<String> selected = new ArrayList<>();
        for (HashMap<String, Object> item : list.getAllSelectedItems()) {
            selected.add((String) item.get("productName"));
        }
        // This order agrees with both the data order and the order of checking, so it does not
        // tell the two apart.
        assertEquals(Arrays.asList("Glufosinate", "Glyphosate"), selected);
        // A freshly inflated row still shows its checkmark, so the checked state is kept by the
        // adapter and not by the clicked view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount() + 4, null, list)
                .findViewById(R.id.select_product_checkmark).getVisibility());
    }

    @org.junit.Test
    public void anEditMadeInSearchResultsKeepsItsSectionAndFastScrollSectionsFollowTheRows() {
        Test demo = AppTestSupport.start(Test.class);
        LHTListView list = demo.findViewById(R.id.listView);
        ListViewDataSource source = new ListViewDataSource();
        source.setData(new ArrayList<>(Arrays.asList(product(1, "Acephate", null), product(2, "Atrazine", "A"),
                product(3, "Bifenthrin", "B"), product(4, "Glufosinate", "G"))));
        source.setFromKeys(new String[]{"productName", "header"});
        source.setToIDs(new int[]{R.id.select_product_product_name, R.id.select_product_header_layout});
        source.setItemLayoutID(R.layout.select_product_row_fav);
        source.setSectionHeaderLayoutID(R.layout.header_row_for_list_view);
        source.setSearchEnable(true);
        source.setSearchKey("productName");
        source.setUniqueKey("productId");
        source.setFastScrollingEnabled(true);
        ListViewAdapter adapter = new ListViewAdapter(demo, source);
        list.setListViewAdapter(adapter);

        // A row above the first header has no section letter.
        assertArrayEquals(new String[]{"", "A", "B", "G"}, adapter.getSections());

        // "in" finds Atrazine, Bifenthrin and Glufosinate; the second result is edited.
        adapter.filterListView("in");
        await(() -> adapter.getCount() == 3, 5000);
        HashMap<String, Object> edited = adapter.getItem(1);
        edited.put("productName", "Bifenthrin 2EC");
        // Filtered position 1 is Bifenthrin, which sits at position 2 of the full data. The
        // assertions after clearing the filter check that the edit landed there with header B
        // kept.
        adapter.updateData(1, edited);
        adapter.filterListView("");
        await(() -> adapter.getCount() == 4, 5000);
        assertEquals("Bifenthrin 2EC", source.getData().get(2).get("productName"));
        assertEquals("B", source.getData().get(2).get("header"));

        // A row added later gets its section too.
        source.getData().add(product(5, "Glyphosate", null));
        // The appended row is counted without any call to the adapter. Its null header carries G
        // on from Glufosinate, giving a fifth entry.
        assertArrayEquals(new String[]{"", "A", "B", "G", "G"}, adapter.getSections());
    }
}
