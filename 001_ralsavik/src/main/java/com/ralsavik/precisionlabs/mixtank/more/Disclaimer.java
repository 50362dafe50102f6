/*
 * Shows a themed disclaimer page. onCreate hides the left header button and colours the header,
 * background and text from AppUtility's theme. It then renders the disclaimer_text string resource
 * as HTML into a Roboto view. The header text comes from the launching Intent's "title" extra, and
 * onStart/onStop open and close an analytics session.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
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

public class Disclaimer extends Activity {

    NavigationBarControl disclaimerLayout;
    LinearLayout disclaimer_baselayout;
    Roboto disclaimer_text;
    RelativeLayout rel_header, base_aboutapp;
    LHTTextView headerText;
    GetBackgroundColorsModel theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer_layout);

        Button leftButton = (Button) findViewById(R.id.leftButton);
        // INVISIBLE, rather than GONE, keeps the button's space, so the rest of the header layout
        // stays where it is.
        leftButton.setVisibility(View.INVISIBLE);

        // The theme must be loaded before the parseColor calls below. A colour string that
        // Color.parseColor can't read makes it throw IllegalArgumentException.
        theme = AppUtility.getthemeColor(this);

        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_aboutapp = (RelativeLayout) findViewById(R.id.base_aboutapp);
        // A missing "title" extra makes getStringExtra return null, and toUpperCase then throws.
        headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        base_aboutapp.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        disclaimerLayout = (NavigationBarControl) findViewById(R.id.disclaimer_navbar);

        disclaimer_baselayout = (LinearLayout) findViewById(R.id.disclaimer_baselayout);
        disclaimer_baselayout.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));

        disclaimer_text = (Roboto) findViewById(R.id.disclaimer_text);
        // Html.fromHtml turns markup inside the string resource into styled spans, so tags there
        // appear as formatting rather than as literal text.
        Spanned styledTxt = Html.fromHtml(getResources().getString(R.string.disclaimer_text));
        disclaimer_text.setText(styledTxt);
        disclaimer_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
    }

    private void setNavigationBarText() {
        NavigationBarControl disclaimerLayout = (NavigationBarControl) findViewById(R.id.disclaimer_navbar);
        disclaimerLayout.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


}
