/*
 * Lists videos for one channel fetched from the YouTube API, and opens a player screen for the one
 * the user taps. onCreate applies the theme colours and the header title from the launching
 * intent, then sends the request. The reply reaches onVideoResponse, a callback passed by name,
 * which flattens each JSON item into a map. populateListView binds those maps to row views through
 * a ListViewDataSource. A row tap and a thumbnail tap both read the same map keys back out and
 * pass the video id, title and description to YoutubeVideoPlayer.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.textview.LHTTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own item click listener; populateListView registers it on the list, so row taps land
 * in onItemClick.
 */
public class Videos extends Activity implements AdapterView.OnItemClickListener {

	NavigationBarControl videosLayout;
	LHTTextView   headerText;
	/**
	 * Read once in onCreate, and read again later by populateListView for the empty-state text
	 * colour, so it must be set before any response arrives.
	 */
	GetBackgroundColorsModel theme;
	RelativeLayout base_layout;
    RelativeLayout rel_header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_layout);

		theme = AppUtility.getthemeColor(this);
        rel_header=(RelativeLayout)findViewById(R.id.rel_header);
		
		headerText=(LHTTextView)findViewById(R.id.headerText);
		base_layout=(RelativeLayout)findViewById(R.id.base_layout);
		headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
		// The launching intent must carry a "title" extra, because toUpperCase is called on it
		// directly.
		headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
			
        videosLayout=(NavigationBarControl) findViewById(R.id.video_layout_navbar);
        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        
		// Sent only after the views and theme are ready, since the response handlers use both.
		callWebService();
	}

	private void callWebService() {
		// Request parameters: results ordered by rating, the snippet part only, a single channel,
		// any duration, and at most 50 items.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("order", "rating");
		dataMap.put("part", "snippet");
		dataMap.put("channelId", "YOUR_YOUTUBE_CHANNEL_ID");
		dataMap.put("videoDuration", "any");
		dataMap.put("maxResults", "50");
		dataMap.put("key", "YOUR_YOUTUBE_API_KEY");
		
		// The reply comes back asynchronously through onVideoResponse or onVideoError, which are
		// passed as strings, so renaming either method breaks the callback.
		SharedMethod.makeCallToYouTubeAPI(this, this, "onVideoResponse", "onVideoError", dataMap, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Applies the same uppercased "title" extra to the navigation bar control that onCreate puts
	 * in the header text.
	 */
	private void setNavigationBarText(){
		NavigationBarControl videosActionBar = (NavigationBarControl) findViewById(R.id.video_layout_navbar);
		videosActionBar.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
	}
	

	
	
	public void onVideoError(RequestData requestData){
		// The body is taken out of requestData and the field is cleared; only the object under the
		// VIDEOS.feed tag is logged, and the screen does not change.
		JSONObject jsonObj = (JSONObject) requestData.responseData;
		requestData.responseData = null;
		jsonObj  = SharedMethod.getJSONObjectFromJSONObjectAtKey(jsonObj, precisionServiceResponse.VIDEOS.feed.getTag());
		Log.d("kam", "jsonObj==" + jsonObj);
	}
	public void onVideoResponse(RequestData requestData){
		JSONObject jsonObj = (JSONObject) requestData.responseData;
		requestData.responseData = null;
		// The "items" array and a new empty list go to showVideoDataOnView, which fills the list
		// and then binds it.
		JSONArray entryArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(jsonObj,"items");
		ArrayList<HashMap<String, Object>> videoDataArray  = new ArrayList<HashMap<String,Object>>();
		showVideoDataOnView(entryArray,videoDataArray);
	}
	
	private void showVideoDataOnView(JSONArray entryArray,ArrayList<HashMap<String, Object>> videoDataArray){
		// For each item, reads id.videoId, snippet.title, snippet.description and
		// snippet.thumbnails.default.url through the SharedMethod helpers.
		for(int i=0;i<entryArray.length();i++){
			JSONObject videoData = SharedMethod.getJSONObjectFromJSONArrayAtIndex(entryArray, i);
			
			String videoId =SharedMethod.getStringFromJSONObjectAtKey(SharedMethod.getJSONObjectFromJSONObjectAtKey(videoData, "id"),"videoId");
			JSONObject snippet =SharedMethod.getJSONObjectFromJSONObjectAtKey(videoData, "snippet");
			String mediaTitle= SharedMethod.getStringFromJSONObjectAtKey(snippet,"title");
			String mediaDescription = SharedMethod.getStringFromJSONObjectAtKey(snippet, "description");
			
			JSONObject mediaThumb =SharedMethod.getJSONObjectFromJSONObjectAtKey(SharedMethod.getJSONObjectFromJSONObjectAtKey(snippet, "thumbnails"),"default");
			String thumbnailUrl = SharedMethod.getStringFromJSONObjectAtKey(mediaThumb,"url");
			
			// An item becomes a row only if its id holds a real videoId: null, the literal text
			// "null" and the empty string are all rejected.
			if(videoId!=null && !videoId.equals("null") && !videoId.equals("")){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// The video id is stored under the "published" key
				hashMap.put(precisionServiceResponse.VIDEOS.published.getTag(), videoId);
				hashMap.put(precisionServiceResponse.VIDEOS.media$title.getTag(), mediaTitle);
				hashMap.put(precisionServiceResponse.VIDEOS.media$description.getTag(), mediaDescription);
				hashMap.put(precisionServiceResponse.VIDEOS.media$thumbnail.getTag(), thumbnailUrl);
				// Duration is stored as an empty string, so each row's duration text view is bound
				// but stays blank.
				hashMap.put(precisionServiceResponse.VIDEOS.yt$duration.getTag(), "");
				videoDataArray.add(hashMap);
	}
		}
		// Called even when no item qualified; populateListView then shows the empty-state text.
		populateListView(videoDataArray);
	}

	private void populateListView(ArrayList<HashMap<String, Object>> videoDataArray) {
		
		// A null or empty list makes the no-data text visible but does not return, so the adapter
		// is still set up, with no rows.
		if(videoDataArray==null || videoDataArray.size()<=0){
			
			TextView noDataFound_text=(TextView)findViewById(R.id.noDataFound_text);
			noDataFound_text.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
			noDataFound_text.setVisibility(View.VISIBLE);
		}
		
		ListViewDataSource dataSource = new ListViewDataSource();
		// fromKeys and toIds are parallel: the value at fromKeys[i] goes to the view toIds[i],
		// mapping title to the description text, thumbnail URL to the image and duration to the
		// duration text.
		String[] fromKeys = {precisionServiceResponse.VIDEOS.media$title.getTag(),precisionServiceResponse.VIDEOS.media$thumbnail.getTag(),precisionServiceResponse.VIDEOS.yt$duration.getTag()};
	
		dataSource.setData(videoDataArray);
		dataSource.setFromKeys(fromKeys);
		int[] toIds = {R.id.video_layout_video_description_textview,R.id.video_layout_video_imageview,R.id.video_layout_video_duration_textview};
		dataSource.setToIDs(toIds);
		dataSource.setItemLayoutID(R.layout.video_layout_row);
		
		HashMap<String, Integer> dummyImages = new HashMap<String, Integer>();
		dummyImages.put(precisionServiceResponse.VIDEOS.media$thumbnail.getTag(), R.drawable.video_play_button);	
		
		dataSource.setDummyImages(dummyImages);
		// The thumbnail image view also acts as a button whose callback is named by string, so
		// onThumbnailImageClick must stay public with its (int, View) signature.
		dataSource.setButtonID(R.id.video_layout_video_imageview);
		dataSource.setButtonClickCallback("onThumbnailImageClick");
		LHTListView videosListView = (LHTListView) findViewById(R.id.video_layout_listview);
		ListViewAdapter videoAdapter = new ListViewAdapter(this, dataSource);
		videosListView.setListViewAdapter(videoAdapter);
		videosListView.setOnItemClickListener(this);
	}
	
	/**
	 * Gets the row's map from the list adapter by position and starts the player with the same
	 * three extras as onItemClick; each value is converted with toString, so stored values are
	 * expected to be non-null.
	 */
	public void onThumbnailImageClick(int position,View view){
		ListView listView = (ListView) findViewById(R.id.video_layout_listview);
		HashMap<String,Object> hashmap = (HashMap<String, Object>) listView.getAdapter().getItem(position);
		Intent intent = new Intent(this,YoutubeVideoPlayer.class);
		// The video id travels under the "published" tag, which matches how showVideoDataOnView
		// stored it.
		intent.putExtra(precisionServiceResponse.VIDEOS.published.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.published.getTag()).toString());
		intent.putExtra(precisionServiceResponse.VIDEOS.media$title.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.media$title.getTag()).toString());
		intent.putExtra(precisionServiceResponse.VIDEOS.media$description.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.media$description.getTag()).toString());
		startActivity(intent);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String,Object> hashmap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,YoutubeVideoPlayer.class);
		intent.putExtra(precisionServiceResponse.VIDEOS.published.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.published.getTag()).toString());
		intent.putExtra(precisionServiceResponse.VIDEOS.media$title.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.media$title.getTag()).toString());
		intent.putExtra(precisionServiceResponse.VIDEOS.media$description.getTag(), hashmap.get(precisionServiceResponse.VIDEOS.media$description.getTag()).toString());
		startActivity(intent);
	}


	/**
	 * Each visible period of the screen is reported to Flurry as one session, started here and
	 * ended in onStop.
	 */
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
