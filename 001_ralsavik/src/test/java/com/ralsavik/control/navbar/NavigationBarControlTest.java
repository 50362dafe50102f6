/*
 * Checks NavigationBarControl in two ways. Through its demo activity it checks the title, an 18sp
 * title size, and that the left and right buttons log their method names under "Click". Built
 * directly from an attribute set on a plain Activity, it checks that the header text and the
 * background-drawable attribute are applied.
 */
package com.ralsavik.control.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.ralsavik.control.navbar.activity.Test;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarControlTest {

    @org.junit.Test
    public void demoBarShowsItsTitleAndItsButtonsCallTheirNamedMethods() {
        Test demo = AppTestSupport.start(Test.class);
        assertEquals("Navigation Bar", ((TextView) demo.findViewById(R.id.headerText)).getText().toString());
        // Dividing the pixel size by scaledDensity converts it back to sp. The 0.01 tolerance
        // absorbs float rounding.
        assertEquals(18f, ((TextView) demo.findViewById(R.id.headerText)).getTextSize()
                / demo.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        demo.findViewById(R.id.leftButton).performClick();
        demo.findViewById(R.id.rightButton).performClick();
        List<String> clicks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Click")) {
            clicks.add(item.msg);
        }
        // The log order matches the click order, left then right.
        assertEquals(Arrays.asList("leftClicked", "rightClicked"), clicks);
    }

    @org.junit.Test
    public void backgroundDrawableAttributeIsShownBehindTheBar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Attribute values are given as strings, as in layout XML. "@color/colorPrimary" resolves
        // to the color resource, and "0" sets buttonsPosition.
        NavigationBarControl bar = new NavigationBarControl(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonsPosition, "0")
                .addAttribute(R.attr.headerText, "Saved Mixes")
                .addAttribute(R.attr.backgroundDrawable, "@color/colorPrimary")
                .build());
        assertEquals("Saved Mixes", ((TextView) bar.findViewById(R.id.headerText)).getText().toString());
        // The drawable is on the bar's first child, not on the bar itself.
        assertTrue(bar.getChildAt(0).getBackground() instanceof ColorDrawable);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
    }
}
