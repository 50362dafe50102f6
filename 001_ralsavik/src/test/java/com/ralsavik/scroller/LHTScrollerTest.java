/*
 * Robolectric test of LHTScroller, a strip of tab buttons that each name a method on the host
 * activity. A click on an inactive button calls that method with the clicked view and moves the
 * highlight, shown as white text on the active button and #78B3D4 on the others. The first button
 * added starts out active.
 */
package com.ralsavik.scroller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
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
public class LHTScrollerTest {

    /** A screen with tab callbacks, as the product details screen declares them. */
    public static class Host extends Activity {
        /**
         * Records the callbacks in the order they ran, so a missing or repeated call shows up.
         */
        final List<String> picked = new ArrayList<>();

        public void detailsClicked(View view) {
            picked.add("details");
        }

        public void featuresClicked(View view) {
            picked.add("features");
        }
    }

    /**
     * Builds a button model that carries the label and the name of the host method to call.
     */
    private static LHTScrollerButton button(String text, String callback) {
        LHTScrollerButton button = new LHTScrollerButton();
        button.setButtonText(text);
        button.setButtonCallback(callback);
        return button;
    }

    /**
     * Reads the label colour of the button at the given position in the strip, which is how the
     * test tells which button is active.
     */
    private static int textColor(LinearLayout strip, int index) {
        return ((TextView) strip.getChildAt(index).findViewById(R.id.LHTScrollerText)).getCurrentTextColor();
    }

    @Test
    public void buttonsCallTheirCallbacksAndMoveTheHighlight() {
        Host host = Robolectric.setupActivity(Host.class);
        LHTScroller scroller = new LHTScroller(host);
        scroller.addButtons(button("Details", "detailsClicked"));
        scroller.addButtons(button("Features", "featuresClicked"));
        LinearLayout strip = scroller.getLHTScroller().findViewById(R.id.linearLayout);
        int active = Color.parseColor("#FFFFFF");
        int inactive = Color.parseColor("#78B3D4");
        assertEquals(Arrays.asList(active, inactive), Arrays.asList(textColor(strip, 0), textColor(strip, 1)));

        // Trace: the first click calls "features" and makes button 1 active; the second lands on
        // the active button and calls nothing; the third calls "details" and returns the highlight
        // to button 0.
        strip.getChildAt(1).performClick();
        strip.getChildAt(1).performClick();
        strip.getChildAt(0).performClick();

        // A click on the button already active calls nothing.
        assertEquals(Arrays.asList("features", "details"), host.picked);
        assertEquals(Arrays.asList(active, inactive), Arrays.asList(textColor(strip, 0), textColor(strip, 1)));
        assertEquals(0, scroller.getDataSource().getCurrentActiveButtonIndex());
    }
}
