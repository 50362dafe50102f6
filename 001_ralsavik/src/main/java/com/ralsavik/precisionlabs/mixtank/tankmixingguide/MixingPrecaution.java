/*
 * Shows the mixing precautions for the products chosen on the previous screen, using the product
 * IDs passed in the launching intent. onCreate colours the header and scroll area from the app
 * theme, then starts the precautions request. The success callback parses the answer into a model,
 * SharedMethod formats it as HTML, and onMixingPrecautionResponse loads that into a web view whose
 * own scrolling and long-press handling are turned off. onStart and onStop open and close an
 * analytics session.
 */
package com.ralsavik.precisionlabs.mixtank.tankmixingguide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiMixingPrecautionsModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.textview.LHTTextView;

import java.util.HashMap;

public class MixingPrecaution extends Activity {

	GetBackgroundColorsModel theme;
	LHTTextView headerText;
	RelativeLayout rel_header;
	ScrollView scrollmain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixing_precaution);

		rel_header = (RelativeLayout) findViewById(R.id.rel_header);
		headerText = (LHTTextView) findViewById(R.id.headerText);
		scrollmain = (ScrollView) findViewById(R.id.scrollmain);

		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so any bad
		// theme colour makes onCreate fail.
		theme = AppUtility.getthemeColor(MixingPrecaution.this);

		rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
		scrollmain.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));

		callPrecautionApi();

	}

	private void callPrecautionApi() {
		// The ID string goes to the service unchanged as productId, and is null if the extra was
		// never set.
		String selectedProductIDs = getIntent().getStringExtra("selectedProductIDs");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productId", selectedProductIDs);

		// The success and failure handlers are passed as method-name strings, so those names must
		// stay in step with the methods below.
		SharedMethod.makeCallToWebService(this, this, "onMixingPrecautionSuccess", "onMixingPrecautionFailure", params, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE, "getMixingPrecautions.php", true);
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onMixingPrecautionSuccess(RequestData requestData) {
		onMixingPrecautionResponse(SharedMethod.parseResponseData(requestData.responseData.toString(), ApiMixingPrecautionsModel.class));
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onMixingPrecautionFailure(RequestData requestData) {
		int responseCode = requestData.responseCode;
		String error = requestData.error;

	}

	public void onMixingPrecautionResponse(final ApiMixingPrecautionsModel model) {
		String formattedMixingPrecaution = SharedMethod.getFormattedMixingPrecautions(this, model, false);
		// When formatting gives nothing, the web view is left empty.
		if (formattedMixingPrecaution == null) {
			return;
		}
		WebView mixingPrecautionsWebView = (WebView) findViewById(R.id.mixing_precaution_product_description_webview);

		// The base URL is null, so the page is loaded only from the formatted HTML string.
		mixingPrecautionsWebView.loadDataWithBaseURL(null, formattedMixingPrecaution,
				"text/html", "utf-8", null);

		// Consume move events so the web view itself does not scroll
		mixingPrecautionsWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		// Returning true consumes the long press, so the web view's own long-press handling never
		// runs.
		mixingPrecautionsWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			@SuppressWarnings("UnusedParameters")
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mixingPrecautionsWebView.setLongClickable(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the screen is one
		// analytics session.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
