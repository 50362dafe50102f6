/*
 * Shows a themed, static test kit screen with a price, an HTML description from a string resource,
 * and two buttons: one to order by phone and one to ask by email. onCreate looks up each view and
 * colours it from the theme. The two button handlers pass resource strings to Utility to place the
 * call or compose the email.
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
import com.ralsavik.utility.Utility;

public class TestKit extends Activity {

	NavigationBarControl testKitLayout;
	Button testkit_call_to_order, testkit_email_for_more_info;
	Roboto testkit_price, testkit_bottom_container, testkit_heading;
	LinearLayout testkit_container_layout;
	RelativeLayout testkit_top_container, rel_header, base_layout; 
	LHTTextView headerText;
	
	GetBackgroundColorsModel theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testkit_layout);

		// The theme must load first because every colour applied below comes from it.
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		theme = AppUtility.getthemeColor(this);
		
		rel_header = (RelativeLayout)findViewById(R.id.rel_header);

		headerText = (LHTTextView)findViewById(R.id.headerText);

		base_layout = (RelativeLayout) findViewById(R.id.base_layout);
		
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
		
		base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
		
		testKitLayout = (NavigationBarControl) findViewById(R.id.test_kit_screen_navbar);
		testkit_call_to_order = (Button) findViewById(R.id.testkit_call_to_order);
		// The order button takes the theme's OK colour and the email button its cancel colour;
		// both use the primary text colour.
		testkit_call_to_order.setBackgroundColor(Color.parseColor(theme.getOkButton()));
		testkit_call_to_order.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

		testkit_email_for_more_info = (Button) findViewById(R.id.testkit_email_for_more_info);
		testkit_email_for_more_info.setBackgroundColor(Color.parseColor(theme.getCancelButton()));
		testkit_email_for_more_info.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

		testkit_price = (Roboto) findViewById(R.id.testkit_price);
		testkit_price.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));

		testkit_bottom_container = (Roboto) findViewById(R.id.testkit_bottom_container);
		testkit_bottom_container.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
		// The description resource holds HTML markup. Html.fromHtml turns it into styled text, so
		// the tags are rendered rather than shown as text.
		String descriptionHtml = getResources().getString(R.string.testkit_description);
		Spanned spanned = Html.fromHtml(descriptionHtml);
		testkit_bottom_container.setText(spanned);

		testkit_heading = (Roboto) findViewById(R.id.testkit_heading);
		testkit_heading.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));

		testkit_top_container = (RelativeLayout) findViewById(R.id.testkit_top_container);

		testkit_container_layout = (LinearLayout) findViewById(R.id.testkit_container_layout);
	}

	/**
	 * Opens an email with the subject and recipient address from resources. This handler and
	 * onCallButtonClick keep the public void (View) shape Android needs for click handlers bound
	 * by name from a layout; no listener is set in code.
	 */
	public void onEmailButtonClick(View view) {
		Utility.sendEmail(this, "", getString(R.string.testkit_email_subject), new String[]
				{ getString(R.string.testkit_recipient_address)});
	}

	public void onCallButtonClick(View view) {
		// Starts a call to the order number stored in resources.
		Utility.makeCall(this, getString(R.string.testkit_order_number));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session spans onStart to onStop, matching the time the screen is visible.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
