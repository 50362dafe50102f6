/*
 * Text view that sets the Roboto Regular font from assets in every constructor, so the font
 * applies whether the view is inflated from XML or created in code.
 */
package com.ralsavik.precisionlabs.mixtank.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Roboto extends AppCompatTextView {

    public Roboto(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public Roboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public Roboto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }
    private void applyCustomFont(Context context) {
        // The shared FontCache means all instances reuse one loaded Typeface.
        Typeface customFont = FontCache.getTypeface("fonts/Roboto-Regular.ttf", context);
        setTypeface(customFont);
    }
}
