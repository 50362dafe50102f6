/*
 * Posts a feed story through the shared LHTFacebook instance twice: once as soon as the activity
 * is created and again on each button click. Both posts use this activity as the dialog listener.
 * Each dialog outcome is only written to the verbose log under the "Facebook" tag.
 */
package com.ralsavik.facebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralsavik.facebook.DialogError;
import com.ralsavik.facebook.Facebook;
import com.ralsavik.facebook.FacebookError;
import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.facebook.R;

public class Test extends Activity implements Facebook.DialogListener {

	/**
	 * Both onCreate and onButtonClick pass this key to LHTFacebook.getSharedInstance, so it must
	 * hold the app's registered Facebook application id.
	 */
	private final String APPID = "YOUR_FACEBOOK_APP_ID";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.button).setVisibility(View.VISIBLE);
		
		LHTFacebook facebook = LHTFacebook.getSharedInstance(APPID);
        Bundle params = new Bundle();
       
        params.putString("name", "www.sample-lab.example");
        params.putString("link", "http://www.youtube.com/watch?v=xOaaMLO-AIw&feature=youtube_gdata_player");
        params.putString("caption", "Check out what I found from Sample Co!");
        params.putString("description", " ");
        params.putString("message", "Facebook Dialogs are so easy!");
        // The post starts straight from onCreate, so it runs again each time the activity is
        // re-created, for example after a configuration change.
        facebook.postToFacebook(this, params, this);
        
	}
	
	
	public void onButtonClick(View v){
		LHTFacebook facebook = LHTFacebook.getSharedInstance(APPID);
	
		Bundle params = new Bundle();
		params.putString("link", "http://developers.facebook.com/docs/reference/dialogs/");
		params.putString("picture", "http://fbrell.com/f8.jpg");
		params.putString("name", "Facebook Dialogs");
		params.putString("caption", "Reference Documentation");
		params.putString("description", "Dialogs provide a simple, consistent interface for apps to interact with users.");
		params.putString("message", "Facebook Dialogs are so easy!");
		// The value is a JSON object written as a string, with its inner quotes escaped, and it is
		// not built from a map.
		params.putString("properties", "{\"URL\":{\"text\":\"Hello\",\"href\":\"http://developers.facebook.com/docs/reference/dialogs/\"}}");
		
		// The activity goes in twice: as the context that shows the dialog and as the
		// DialogListener that receives its result.
		facebook.postToFacebook(this, params, this);	
	}
	
	
	/**
	 * Every listener callback only logs its own name and ignores the Bundle or error it receives.
	 */
	@Override
	public void onCancel() {
		Log.v("Facebook", "onCancel");
	}
	@Override
	public void onComplete(Bundle values) {
		Log.v("Facebook", "onComplete");
	}
	@Override
	public void onError(DialogError e) {
		Log.v("Facebook", "onError");
	}
	@Override
	public void onFacebookError(FacebookError e) {
		Log.v("Facebook", "onFacebookError");
	}
	@Override
	public void onLoginFailed() {
		Log.v("Facebook", "onLoginFailed");
	}
	
}
