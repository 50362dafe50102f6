/*
 * Static About This App screen. onCreate inflates the layout and loads the theme colors. It then
 * looks up the header, background, text container and four section texts and paints each one with
 * a theme color. The header title comes from the launching Intent's title extra. The theme must be
 * loaded before setVersionName and before any color call, because every color is parsed from its
 * strings. Flurry sessions open in onStart and close in onStop.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;

import java.util.Locale;

public class AboutThisApp extends Activity {

    /**
     * View references and the theme are filled in onCreate and stay null until it runs.
     */
    RelativeLayout base_aboutapp;
    NavigationBarControl aboutthisAppLayout;
    CompanyDetails companyDetails;
    LinearLayout about_this_app_baselayout, about_this_app_text_container;
    ImageView about_this_app_company_logo;
    RelativeLayout rel_header;
    LHTTextView headerText;
    GetBackgroundColorsModel theme;
    Roboto about_this_app_section1_text,about_this_app_section2_text,about_this_app_section3_text,about_this_app_section4_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_this_app_layout);
        // Loaded first because every later Color.parseColor call reads from it; parseColor throws
        // IllegalArgumentException if a theme string is not a valid color.
        theme = AppUtility.getthemeColor(this);
        companyDetails=AppUtility.getCompanyDetails(this);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_aboutapp = (RelativeLayout) findViewById(R.id.base_aboutapp);
        // Runs after the theme is set, because setVersionName reads the secondary text color from
        // it.
        setVersionName();
        about_this_app_company_logo = (ImageView)findViewById(R.id.about_this_app_company_logo);
        headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        base_aboutapp.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        about_this_app_baselayout = (LinearLayout) findViewById(R.id.about_this_app_baselayout);
        about_this_app_text_container = (LinearLayout) findViewById(R.id.about_this_app_text_container);
        about_this_app_text_container.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        about_this_app_section1_text=(Roboto)findViewById(R.id.about_this_app_section1_text);
        about_this_app_section1_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        about_this_app_section2_text=(Roboto)findViewById(R.id.about_this_app_section2_text);
        about_this_app_section2_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        about_this_app_section3_text=(Roboto)findViewById(R.id.about_this_app_section3_text);
        about_this_app_section3_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        about_this_app_section4_text=(Roboto)findViewById(R.id.about_this_app_section4_text);
        about_this_app_section4_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
    }

    /*
     * to set versionName in textview
     */
    private void setVersionName() {
        Roboto versionText = (Roboto) findViewById(R.id.version_number_text);
        // The version shown is the resource label followed by the fixed text 4.8, not a value read
        // from the installed package.
        versionText.setText(getString(R.string.version_number) + " 4.8");
        versionText.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));

    }

    /*
     * To set header text into navigation bar
     */
    private void setNavigationBarText() {
        NavigationBarControl aboutthisAppLayout = (NavigationBarControl) findViewById(R.id.about_this_app_navbar);
        aboutthisAppLayout.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /*
     * This method is called when back button is pressed in the navigation bar of the this screen
     */
    public void onBackClick(View view) {
        // Has the public void (View) signature that a layout's android:onClick attribute needs; it
        // simply closes the screen.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period of the screen forms one
        // Flurry session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
