/*
 * Robolectric test of LHTTextView fonts. A view takes arial.ttf from the assets unless a
 * fontFamily attribute names another file, and it resolves a string reference given as its text. A
 * view made in code shows nothing styled until setTextWithStyle applies the text set before it.
 * FontManager hands out one shared Typeface per file name.
 */
package com.ralsavik.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.view.ViewGroup;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class LHTTextViewTest {

    @Before
    public void setUp() throws Exception {
        // Drops FontManager instances from earlier tests, so no typeface loaded under another
        // application is reused here.
        AppTestSupport.dropInstances(FontManager.class);
    }

    @Test
    public void demoTextTakesTheDefaultAssetFontAndAnAttributeNamesAnother() {
        TestActivity demo = AppTestSupport.start(TestActivity.class);
        // The demo's first text is the first child of the first view under the content frame.
        LHTTextView hello = (LHTTextView) ((ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals("Hello world!", hello.getText().toString());
        // The Typeface object does not expose its file, so the family name and style are read from
        // Robolectric's typeface shadow.
        ShadowLegacyTypeface.FontDesc font = ((ShadowLegacyTypeface) Shadow.extract(hello.getTypeface())).getFontDescription();
        assertEquals("arial.ttf", font.getFamilyName());
        assertEquals(Typeface.BOLD, font.getStyle());

        // app:fontFamily names the asset; a string reference as text is resolved.
        LHTTextView title = new LHTTextView(demo, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "@string/details")
                .addAttribute(R.attr.fontFamily, "helveticaltstdlight.ttf")
                .build());
        assertEquals(demo.getString(R.string.details), title.getText().toString());
        // The same object, not just an equal one: FontManager keeps each typeface it has loaded
        // and returns it again.
        assertSame(FontManager.getInstance(demo).getTypeface("helveticaltstdlight.ttf"), title.getTypeface());

        // Made in code: text set, then applied with the default font.
        LHTTextView coded = new LHTTextView(demo);
        coded.setLhtText("Made in code");
        // Must follow setLhtText, because this call is what copies the stored text into the view
        // and sets the font.
        coded.setTextWithStyle();
        assertEquals("Made in code", coded.getText().toString());
        assertSame(FontManager.getInstance(demo).getTypeface("arial.ttf"), coded.getTypeface());
    }
}
