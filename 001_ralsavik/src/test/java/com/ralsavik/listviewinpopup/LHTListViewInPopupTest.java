/*
 * Checks the popup menu list. Items are given as icon resources and labels together with a click
 * listener, and a zero icon leaves the row's first child gone. A row click reaches the listener
 * with its position and row view.
 */
package com.ralsavik.listviewinpopup;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LHTListViewInPopupTest {

    @Test
    public void rowClickReportsTheRowWithItsLabel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> clicked = new ArrayList<>();
        LHTListViewInPopup popup = new LHTListViewInPopup(activity);
        popup.setTitle("Select unit");
        // As SharedMethod.openSelectMenuPopup: the label is read back from the row's menu_item_text.
        popup.setCustomItems(activity, new int[]{R.drawable.email_icon, 0}, new String[]{"Gallons", "Liters"},
                (parent, row, position, id) -> {
                    // The listener dismisses the popup itself, and the final assertion checks that
                    // the popup is no longer showing.
                    clicked.add(position + " " + ((TextView) row.findViewById(R.id.menu_item_text)).getText());
                    popup.dismiss();
                });
        popup.show();

        // The list is found depth first in the popup window's view tree.
        ListView list = first(popup.getWindow().getDecorView(), ListView.class);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, ((ViewGroup) first).getChildAt(0).getVisibility());
        // The row's first child is the icon. It is visible for the drawable and gone for the zero
        // resource id.
        assertEquals(View.GONE, ((ViewGroup) second).getChildAt(0).getVisibility());

        // Clicking the second row reports position 1 with the label read from its view, "Liters".
        list.performItemClick(second, 1, 1);
        assertEquals(Arrays.asList("1 Liters"), clicked);
        assertFalse(popup.isShowing());
    }
}
