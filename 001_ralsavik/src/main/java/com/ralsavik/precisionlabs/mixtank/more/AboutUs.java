/*
 * Static About Us screen. onCreate loads the theme colors, sets the header text from the Intent's
 * title extra and colors it, and paints the base layout and text container backgrounds. It also
 * tints two section texts. The theme must be loaded before any Color.parseColor call. Flurry
 * sessions bracket onStart and onStop.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;

import java.util.Locale;

/**
 * this class is used to show AboutUs info to the user
 *
 */
public class AboutUs extends Activity{
    NavigationBarControl aboutUsLayout;
    LinearLayout about_us_baselayout, about_us_text_container;
    RelativeLayout base_layout;
    RelativeLayout rel_header;
    LHTTextView headerText;
    GetBackgroundColorsModel theme;
    Roboto about_us_section1_text,about_us_section2_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        // Fetched before any view styling, because each Color.parseColor below reads a string from
        // it and throws IllegalArgumentException on a malformed one.
        theme = AppUtility.getthemeColor(this);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        // Needs a title extra on the launching Intent, or toUpperCase throws NullPointerException;
        // Locale.US keeps the result independent of the device locale.
        headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        aboutUsLayout = (NavigationBarControl)findViewById(R.id.about_us_navbar);
        about_us_baselayout = (LinearLayout)findViewById(R.id.about_us_baselayout);
        about_us_text_container = (LinearLayout)findViewById(R.id.about_us_text_container);
        // The container takes the theme's white color while the outer layout takes the background
        // color, so the two can differ.
        about_us_text_container.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        about_us_section1_text=(Roboto)findViewById(R.id.about_us_section1_text);
        about_us_section1_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        about_us_section2_text=(Roboto)findViewById(R.id.about_us_section2_text);
        about_us_section2_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

    }

    /*
     * To set header text into Navigation bar
     */
    private void setNavigationBarText() {
        NavigationBarControl aboutUsLayout = (NavigationBarControl) findViewById(R.id.about_us_navbar);
        aboutUsLayout.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the Flurry session that onStop ends, so one session spans each time the screen is
        // visible.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
