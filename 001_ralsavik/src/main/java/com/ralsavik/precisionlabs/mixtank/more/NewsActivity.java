/*
 * Shows a themed list of news items fetched from a JSON web service and opens a tapped item in
 * PdfScreenActivity. onCreate applies the theme colours and the header title from the launching
 * Intent's "title" extra, then starts the request. The content manager reports back through
 * onNewsResponse or onNewsError, which callWebService names as strings. onNewsResponse turns the
 * JSON array into one map per item, keyed by the GET_ALL_NEWS tags, and populateListView binds
 * those maps to row views. A row tap reads the source URL back from the same map and packs it,
 * with email text, into a Share extra.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.Share;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfScreenActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity implements AdapterView.OnItemClickListener {

	NavigationBarControl newsLayout;
	RelativeLayout base_layout, rel_header;
	LHTTextView headerText;

	/**
	 * Theme colours are read once in onCreate. populateListView reuses them for the no-data text,
	 * so they must be set before any response arrives.
	 */
	GetBackgroundColorsModel theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);

		theme = AppUtility.getthemeColor(this);

		rel_header = (RelativeLayout) findViewById(R.id.rel_header);

		headerText = (LHTTextView) findViewById(R.id.headerText);

		base_layout = (RelativeLayout) findViewById(R.id.base_layout);

		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
		// theme must supply valid colour strings.
		headerText.setTextColor(Color.parseColor(theme
				.getNavigationBarTextColor()));
		// Upper-cased with Locale.US so the header does not change with the device language, as it
		// would for the Turkish dotted i.
		headerText.setText(getIntent().getStringExtra("title").toUpperCase(
				Locale.US));

		newsLayout = (NavigationBarControl) findViewById(R.id.news_layout_navbar);

		base_layout.setBackgroundColor(Color.parseColor(theme
				.getBackgroundColor()));

		// Runs last, after the views and the theme are in place, because the response handler
		// writes into them.
		callWebService();
	}

	/**
	 * Builds a GET request for the news JSON and hands it to the shared content manager with the
	 * current session id. The handlers are named by string, so renaming onNewsResponse or
	 * onNewsError means changing the matching selector strings too.
	 */
	private void callWebService() {
		ContentManager manager = ContentManager.getSharedInstance();
		RequestData request = new RequestData(this);
		request.baseURL = "https://prod.labservice.example/webservices/";
		request.webServiceURL = "getAllNews.php";
		request.sender = this;
		request.setOnResponseSelector("onNewsResponse");
		request.setOnErrorSelector("onNewsError");
		request.isIphoneAlert = false;
		// Per its enum name, this source type reads the cache first, then the URL, and updates the
		// cache.
		request.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
		request.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		request.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
		request.isLoader = true;

		manager.getContentForRequestObject(request,
				AppUtility.getSessionId(NewsActivity.this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@SuppressWarnings("unused")
	private void setNavigationBarText() {
		NavigationBarControl navBar = (NavigationBarControl) findViewById(R.id.news_layout_navbar);
		navBar.setHeaderText(getIntent().getStringExtra("title").toUpperCase(
				Locale.US));
	}

	/**
	 * Error callback named in callWebService. It only writes a fixed debug log entry, so the list
	 * stays unbound and the no-data text stays hidden.
	 */
	public void onNewsError(final RequestData response) {
		int responseCode = response.responseCode;
		String error = response.error;
		String status = response.responseStatusMessage;
		LHTLogger.instance().debug("Dev", "NewsActivity", "onNewsError",
				"Message", null, true);
	}

	/**
	 * Parses the response into list rows. It returns without touching the list when the success
	 * field reads "false" (ignoring case) or when the data array is missing, so the no-data text
	 * appears only for a successful but empty array.
	 */
	public void onNewsResponse(final RequestData response) {
		JSONObject jsonObject = (JSONObject) response.responseData;
		// Clears the field after taking the local reference, so the request object no longer holds
		// the parsed JSON.
		response.responseData = null;

		String success = SharedMethod.getStringFromJSONObjectAtKey(jsonObject,
				precisionServiceResponse.GET_ALL_NEWS.success.getTag());
		if (success.equalsIgnoreCase("false"))
			return;

		JSONArray newsArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(
				jsonObject, precisionServiceResponse.GET_ALL_NEWS.responseData
						.getTag());
		if (newsArray == null)
			return;

		ArrayList<HashMap<String, Object>> listViewDataList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < newsArray.length(); ++i) {
			JSONObject newsJsonObject = SharedMethod
					.getJSONObjectFromJSONArrayAtIndex(newsArray, i);
			// Entries that are not JSON objects are skipped rather than failing the whole list, so
			// the row count can be lower than the array length.
			if (newsJsonObject == null)
				continue;
			HashMap<String, Object> newsDataItem = new HashMap<String, Object>();
			newsDataItem
					.put(precisionServiceResponse.GET_ALL_NEWS.newsId.getTag(),
							SharedMethod.getStringFromJSONObjectAtKey(
									newsJsonObject,
									precisionServiceResponse.GET_ALL_NEWS.newsId
											.getTag()));
			newsDataItem.put(
					precisionServiceResponse.GET_ALL_NEWS.newsTitle.getTag(),
					SharedMethod
							.getStringFromJSONObjectAtKey(
									newsJsonObject,
									precisionServiceResponse.GET_ALL_NEWS.newsTitle
											.getTag()));
			String newsDate = SharedMethod.getStringFromJSONObjectAtKey(
					newsJsonObject,
					precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag());
			// Reformats the year-month-day digits into the full month name, a two-digit day and a
			// four-digit year for display in the row.
			String formattedNewsDate = Utility
					.convertDateStringInFormat(newsDate, "yyyy-MM-dd",
							"MMMM dd, yyyy");
			newsDataItem.put(
					precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag(),
					formattedNewsDate);
			// The source URL is kept in the row map although no row view shows it, because
			// onItemClick reads it back from here.
			newsDataItem
					.put(precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl
							.getTag(), SharedMethod
							.getStringFromJSONObjectAtKey(
									newsJsonObject,
									precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl
											.getTag()));
			listViewDataList.add(newsDataItem);
		}

		populateListView(listViewDataList);
	}

	/**
	 * Binds rows to the list view by mapping each fromKeys entry to the view ID at the same
	 * position in toIDs, so the two arrays must keep the same order and length.
	 */
	private void populateListView(ArrayList<HashMap<String, Object>> dataList) {

		// For an empty list the no-data text is shown in the theme's primary text colour. The
		// adapter is still set below, with the empty list.
		if (dataList.size() <= 0) {
			Roboto noDataTextView = (Roboto) findViewById(R.id.noDataFound_text);
			noDataTextView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
			noDataTextView.setVisibility(View.VISIBLE);
		}

		ListViewDataSource newsDataSource = new ListViewDataSource();
		String[] fromKeys = { precisionServiceResponse.GET_ALL_NEWS.newsTitle
				.getTag(),
				precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag() };
		newsDataSource.setData(dataList);
		newsDataSource.setFromKeys(fromKeys);
		newsDataSource.setToIDs(new int[] {
				R.id.news_layout_news_title_textview,
				R.id.news_layout_news_date_textview });
		newsDataSource.setItemLayoutID(R.layout.news_layout_row);
		LHTListView listView = (LHTListView) findViewById(R.id.news_layout_listview);
		listView.setListViewAdapter(new ListViewAdapter(this, newsDataSource));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Opens the tapped item in PdfScreenActivity. The cast assumes the adapter returns the row
	 * maps given to setData. share.url holds the stored source URL unchanged; with the media
	 * uploads prefix added, it fills the first two placeholders of the email body, and the footer
	 * text fills the third.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {

		HashMap<String, Object> item = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		Intent initPdf = new Intent(this, PdfScreenActivity.class);

		Share share = new Share();
		share.headerText = getString(R.string.news_details_title);
		share.url = item.get(
				precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl.getTag())
				.toString();
		share.emailSubject = getString(R.string.news_email_subject);
		share.emailBody = String.format(getString(R.string.news_email_body),
				"http://media.labservice.example/uploads/" + share.url,
				"http://media.labservice.example/uploads/" + share.url,
				getString(R.string.email_footer_text));

		// putExtra accepts Share only because it is Serializable or Parcelable, and the key
		// "Share" must match the key the receiving side reads.
		initPdf.putExtra("Share", share);
		startActivity(initPdf);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens here and closes in onStop, so it covers the time the screen
		// is visible.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
