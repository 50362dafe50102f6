/*
 * Activity that shows an LHTListView from the section demo layout and opens its search field when
 * the system search key is pressed. Its other public methods only log.
 */
package com.ralsavik.listview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavik.utility.Utility;

import java.util.HashMap;

public class Test extends Activity implements AdapterView.OnItemClickListener {

	private LHTListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_section_demo);
		// The list is found by resource name through Utility rather than by a compiled id.
		listView = (LHTListView) findViewById(Utility.getIdByName("listView", this));
	}
	
	
	public void onCheckLimitReached(){
		Log.v("Test", "Limit Reached");
	}
	
	@Override
	public boolean onSearchRequested() {
		
		// This moves the list to its top, focuses the search field and toggles the keyboard before
		// the default search handling runs.
		listView.openKeyBoard();
		return super.onSearchRequested();
	}
	
	public void onButtonClick(HashMap<String, Object> selectedRow)
	{
		// The row must contain a "title" entry. Otherwise toString is called on null.
		Log.v(Test.class.getName(), "Value: " + selectedRow.get("title").toString());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
