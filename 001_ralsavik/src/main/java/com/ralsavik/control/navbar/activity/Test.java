/*
 * Shows the xml_control layout and logs a verbose message under the tag Click whenever
 * leftButtonClicked or rightButtonClicked is called with a View.
 */
package com.ralsavik.control.navbar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralsavik.control.navbar.R;

public class Test extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_control);
	}

	public void leftButtonClicked(View v) {
		Log.v("Click", "leftClicked");
	}

	public void rightButtonClicked(View v) {
		Log.v("Click", "rightClicked");
	}

}
