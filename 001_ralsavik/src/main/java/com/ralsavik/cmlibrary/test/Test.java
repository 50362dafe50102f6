/*
 * Activity used to try out the library's request and image loading. onCreate shows the layout and
 * the button, and buttonClick loads an image through ImageManager into the layout's ImageView. The
 * other methods fill a RequestData with base and service URLs, a sender, a response selector,
 * request parameters and source, request and response types, then pass it to the shared
 * ContentManager. Selector names such as "onWeatherAPIResponse" and "onImageResponseWithView"
 * match public methods below by name and parameter types.
 */
package com.ralsavik.cmlibrary.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.R;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;

import java.util.HashMap;

public class Test extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.button1).setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the coordinates as GET parameters and asks for a JSON response.
	 */
	public void callToWeatherAPI(String lati, String longi) {
		ContentManager contentMgr = ContentManager.getSharedInstance();
		RequestData requestObj = new RequestData(this);

		requestObj.baseURL = "http://i.wxbug.net/REST/Direct/";
		requestObj.webServiceURL = "GetObs.ashx";
		requestObj.sender = this;
		// Matches onWeatherAPIResponse below, which takes the RequestData.
		requestObj.setOnResponseSelector("onWeatherAPIResponse");
		requestObj.isIphoneAlert = true;

		HashMap<String, Object> getData = new HashMap<String, Object>();
		getData.put("latitude", lati);
		getData.put("longitude", longi);
		getData.put("ic", 1);
		getData.put("api_key", "YOUR_API_KEY");
		requestObj.getData = getData;

		requestObj.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
		requestObj.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		requestObj.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
		requestObj.isLoader = true;

		contentMgr.getContentForRequestObject(requestObj, "");

	}

	public void onWeatherAPIResponse(RequestData requestObj) {
		Log.v("Test", "Response Received");
		Log.v("Test", requestObj.responseData.toString());

	}

	/**
	 * Generic GET helper: it reads from the cache source, expects a string response and lets the
	 * caller pick the loader flag.
	 */
	public void makeCall(Context context, Object sender, String selector,
			HashMap<String, Object> getData, String webServiceURL,
			boolean shouldDisplayLoader) {
		ContentManager contentMgr = ContentManager.getSharedInstance();

		RequestData requestObj = new RequestData(context);

		requestObj.baseURL = "http://192.168.0.192:8888/demo/";
		requestObj.webServiceURL = webServiceURL;
		requestObj.sender = sender;
		requestObj.setOnResponseSelector(selector);
		requestObj.isIphoneAlert = false;

		requestObj.getData = getData;

		requestObj.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
		requestObj.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		requestObj.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
		requestObj.isLoader = shouldDisplayLoader;

		contentMgr.getContentForRequestObject(requestObj, "");

	}

	/**
	 * The single View parameter suits a layout android:onClick handler.
	 */
	public void buttonClick(View view) {
		// =========================SetUp For Image Caching Test============
		HashMap<String, Object> getData = new HashMap<String, Object>();
		getData.put("SortBy", "ShipName");
		getData.put("Limit", "999");
		getData.put("Offset", "1");
		getData.put("DeviceID", "0");

		String url = "http://www.travel-deals.example/imgs/iphone/hotdeals/iPad_contest.png";

		// The date is null, which ImageManager turns into "", so once an entry is cached under ""
		// later clicks read it from the cache; a null responder makes this activity receive the
		// callback.
		getImageInMethod(this, url, null, (ImageView) findViewById(R.id.imageViewObj),
				null, "onImageResponseWithView");

	}

	private void addXmlParameterToHashMap(HashMap<String, Object> postData,
			HashMap<String, Object> xmlHashMap, String rootKey) {

	}

	/**
	 * Passes null URLs so that setBaseAndWebServiceUrl applies its defaults; it always requests
	 * XML, wraps the body and tries the cache before the URL.
	 */
	public void makeDefaultCallToWebService(Context context, Object sender,
			String selector, HashMap<String, Object> map, String selectorName) {

		makeCallToWebService(context, sender, null, null, selector, null, map,
				selectorName, true, RequestData.ResponseDataType.RESPONSE_TYPE_XML,
				RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE);

	}

	public void makeCallToWebService(Context context, Object sender,
			String baseUrl, String webServiceUrl, String selector,
			String errorSelector, HashMap<String, Object> map,
			String selectorName, boolean shouldAddXmlWrap,
			RequestData.ResponseDataType responseDataType, RequestData.RequestSourceType srcType) {

		ContentManager contentMgr = ContentManager.getSharedInstance();
		RequestData requestObj = new RequestData(context);
		requestObj.view = (TextView) findViewById(R.id.textView);

		this.setBaseAndWebServiceUrl(requestObj, baseUrl, webServiceUrl);

		// A null sender keeps whatever sender the RequestData was constructed with.
		if (sender != null) {
			requestObj.sender = sender;
		}

		requestObj.setOnResponseSelector(selector);
		if (errorSelector != null) {
			requestObj.setOnErrorSelector(errorSelector);
		}

		// With wrapping, a new map is filled by addXmlParameterToHashMap from the caller's map and
		// selectorName; without it, the caller's map is posted as is.
		if (shouldAddXmlWrap) {
			HashMap<String, Object> postData = new HashMap<String, Object>();
			addXmlParameterToHashMap(postData, map, selectorName);
			requestObj.postData = postData;
		} else {
			requestObj.postData = map;
		}

		requestObj.requestSourceType = srcType;
		requestObj.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
		requestObj.responseDataType = responseDataType;
		requestObj.isIphoneAlert = false;
		contentMgr.getContentForRequestObject(requestObj, "");
	}

	/**
	 * Each null argument falls back to its own fixed default, independently of the other.
	 */
	private void setBaseAndWebServiceUrl(RequestData requestData, String baseUrl,
			String webServiceUrl) {
		if (baseUrl == null) {
			requestData.baseURL = "http://www.travel-deals.example/feed/";
		} else {
			requestData.baseURL = baseUrl;
		}

		if (webServiceUrl == null) {
			requestData.webServiceURL = "napi.php";
		} else {
			requestData.webServiceURL = webServiceUrl;
		}

	}

	/**
	 * The responder defaults to the context; with a view, its method must take (Bitmap, View),
	 * otherwise just a Bitmap.
	 */
	private void getImageInMethod(Context context, String imageUrl,
			String imageLastUpdateDate, View view, Object responseSelector,
			String selector) {
		// ========================Download Image===========
		ImageManager imageManager = new ImageManager(imageUrl, imageLastUpdateDate);
		Object responseSelectorObj = null;
		if (responseSelector == null) {
			responseSelectorObj = context;
		} else {
			responseSelectorObj = responseSelector;
		}
		if (view != null) {
			imageManager.setResponseCallbackWithView(responseSelectorObj, selector);
		} else {
			imageManager.setResponseCallback(responseSelectorObj, selector);
		}
		// These become params[0] and params[1] in doInBackground; AsyncTask requires execute to be
		// called on the UI thread.
		imageManager.execute(context, view);
	}

	public void onResponse(RequestData requestObj) {
		Log.v("Test", "Response Received");
		// Clears the response data after it is logged.
		requestObj.responseData = null;
	}

	public void onImageResponse(Bitmap bitmap) {
		Log.v("Test", "Bitmap Received");
		((ImageView) findViewById(R.id.imageViewObj)).setImageBitmap(bitmap);
	}

	/**
	 * The view must be an ImageView, or the cast throws.
	 */
	public void onImageResponseWithView(Bitmap bitmap, View view) {
		Log.v("Test", "Bitmap Received");
		((ImageView) view).setImageBitmap(bitmap);
	}
}
