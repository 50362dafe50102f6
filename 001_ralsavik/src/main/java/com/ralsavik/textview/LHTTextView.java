/*
 * A TextView that, when inflated from XML, reads its text, text style and a custom font asset path
 * from the layout attributes, then applies them in setTextWithStyle. The font comes from the
 * shared FontManager cache, and an asset named arial.ttf is used when no font attribute is given.
 * Text written as a resource reference is looked up and parsed as HTML before display.
 */
package com.ralsavik.textview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class LHTTextView extends TextView {
    private CharSequence lhtText;
    private int lhtStyle;
    private String lhtFontFamily;
    private Context context;

    public CharSequence getLhtText() {
        return lhtText;
    }

    public void setLhtText(CharSequence lhtText) {
        this.lhtText = lhtText;
    }

    public int getLhtStyle() {
        return lhtStyle;
    }

    public void setLhtStyle(int lhtStyle) {
        this.lhtStyle = lhtStyle;
    }

    public String getLhtFontFamily() {
        return lhtFontFamily;
    }

    public void setLhtFontFamily(String lhtFontFamily) {
        this.lhtFontFamily = lhtFontFamily;
    }

    public LHTTextView(Context context) {
        super(context);
        this.context = context;
        lhtFontFamily = "arial.ttf";
    }

    public LHTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads the raw attribute string, so a resource reference arrives as '@' followed by its
        // numeric id rather than as the resolved text.
        this.lhtText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        this.lhtStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
        lhtFontFamily = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontFamily");
        if(lhtFontFamily == null) {
            lhtFontFamily = "arial.ttf";
        }
        setTextWithStyle();
    }

    /**
     * The setters only store values, so call this afterwards to apply them; the font and style are
     * set even when there is no text.
     */
    public void setTextWithStyle() {
        if (lhtText != null && !lhtText.equals("")) {
            // "@<number>" is a string resource referenced by its numeric id
            if (lhtText.charAt(0) == '@') {
                String strId = (String) lhtText.subSequence(1, lhtText.length());
                lhtText = Html.fromHtml(getResources().getString(Integer.parseInt(strId)));
            }
            setText(lhtText);
        }
        setTypeface(FontManager.getInstance(context).getTypeface(lhtFontFamily), lhtStyle);
    }
}
