package com.ralsavik.scroller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Builds a horizontal row of buttons from a layout resource and tracks which one is active. It is
 * its own click listener for every button and forwards clicks to a method on the activity, found
 * by name.
 */
public class LHTScroller implements View.OnClickListener
{
	// context
	private Activity activity;

	// buttons
	private ArrayList<LHTScrollerButton> buttons;

	// data source
	private LHTScrollerDataSource dataSource;

	/***************************************************
	CONSTRUCTOR(S)
	 ****************************************************/
	
	/**
	 * Constructor of the class
	 * 
	 * @param Activity parentView
	 */
	public LHTScroller(Activity parentView)
	{
		// The activity is used to look up resources by name and is also the object the click
		// callbacks are invoked on.
		activity = parentView;
		buttons = new ArrayList<LHTScrollerButton>();
	}

	/***************************************************
	SETTERS & GETTERS
	 ****************************************************/

	/**
	 * Method used to add button
	 * 
	 * @param LHTScrollerButton lhtScrollerButton
	 */
	public void addButtons(LHTScrollerButton lhtScrollerButton)
	{
		buttons.add(lhtScrollerButton);
	}

	/**
	 * Method used to set LHTScroller data source
	 * 
	 * @param LHTScrollerDataSource scrollerDataSource
	 * @see Required
	 */
	public void setDataSource(LHTScrollerDataSource scrollerDataSource)
	{
		dataSource = scrollerDataSource;
	}

	/**
	 * Method used to get LHTScroller data source
	 * 
	 * @return LHTScrollerDataSource object
	 */
	public LHTScrollerDataSource getDataSource()
	{
		return dataSource;
	}

	/***************************************************
	MY METHODS
	 ****************************************************/

	/**
	 * Main method which render whole scroller component
	 * 
	 * @return View mainLayout
	 * @see Important : Mandatory
	 */
	public View getLHTScroller()
	{
		// check data source
		if (dataSource == null)
		{
			// Without an explicit data source the defaults are used. A data source set after this
			// call does not affect a view that has already been returned.
			dataSource = new LHTScrollerDataSource(activity);
		}
		View mainLayout = View.inflate(activity, Utility.getLayoutByName("lhtscroller_view", activity), null);
		LinearLayout ll = (LinearLayout) mainLayout.findViewById(Utility.getIdByName("linearLayout", activity));
		setLHTScrollerProperties(ll);

		// The loop index becomes each child's position in the row and its tag, so button order,
		// child order and tag values all stay equal.
		for (int i = 0; i < buttons.size(); i++)
		{
			// inflate each view
			View childView = View.inflate(activity, Utility.getLayoutByName("lhtscroller_button_view", activity), null);
			// customize view
			setLHTScrollerButtonProperties(childView, i);
			// add it to the main layout
			ll.addView(childView);
			childView.setTag(i);
			childView.setOnClickListener(this);
			childView = null;
		}

		// The active index must be below the number of buttons. With no buttons, or an index out
		// of range, getChildAt returns null and setActiveButton then fails.
		setActiveButton(ll.getChildAt(dataSource.getCurrentActiveButtonIndex()));
		ll = null;

		return mainLayout;
	}

	/**
	 * Set in active button layout properties
	 * 
	 * @param View childView
	 */
	private void setInActiveButton(View childView)
	{
		// Resets a button to inactive: clears both side images and the text background, and sets
		// the inactive text color. A height of 0 leaves the text height unchanged.
		ImageView left = getLeftImageView(childView);

		left.setImageResource(android.R.color.transparent);
		ImageView right = getRightImageView(childView);
		right.setImageResource(android.R.color.transparent);
		TextView buttonText = getTextView(childView);
		setTextColorAndBackground(buttonText, dataSource.getInActiveColor(), android.R.color.transparent, 0);

		// mem cleanup
		buttonText = null;
		right = null;
		left = null;
	}

	/**
	 * Set active button layout properties
	 * 
	 * @param View childView
	 */
	private void setActiveButton(View childView)
	{
		// Shows the active side images and center background. The center image height is applied
		// only when it is not 0.
		ImageView left = getLeftImageView(childView);
		left.setImageResource(dataSource.getActiveLeft());

		ImageView right = getRightImageView(childView);
		right.setImageResource(dataSource.getActiveRight());

		TextView buttonText = getTextView(childView);
		setTextColorAndBackground(buttonText, dataSource.getActiveColor(), dataSource.getActiveCenter(), dataSource.getActiveCenterImageHeight());

		// mem cleanup
		buttonText = null;
		right = null;
		left = null;
	}

	/**
	 * Set width and height layout params to view
	 * 
	 * @param View view
	 * @param int width
	 * @param int height
	 */
	private void setLayoutParamsToView(View view, int width, int height)
	{
		LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(layoutParameter);
		layoutParameter = null;
	}

	/**
	 * Retrieve left image from view
	 * 
	 * @param View view
	 * @return ImageView left image
	 */
	private ImageView getLeftImageView(View view)
	{
		return (ImageView) view.findViewById(Utility.getIdByName("LHTScrollerLeftImage", activity));
	}

	/**
	 * Retrieve right image from view
	 * 
	 * @param View view
	 * @return ImageView right image
	 */
	private ImageView getRightImageView(View view)
	{
		return (ImageView) view.findViewById(Utility.getIdByName("LHTScrollerRightImage", activity));
	}

	/**
	 * Retrieve text view from view
	 * 
	 * @param View view
	 * @return TextView text
	 */
	private TextView getTextView(View view)
	{
		return (TextView) view.findViewById(Utility.getIdByName("LHTScrollerText", activity));
	}

	/***************************************************
	MY METHODS (HELPER METHODS)
	 ****************************************************/
	/**
	 * Method used to customize each button
	 * 
	 * @param View view
	 * @param int index
	 */
	private void setLHTScrollerButtonProperties(View view, int index)
	{
		// The text size is applied only when it is not 0, so 0 keeps the size from the layout. A
		// weight of 1 shares the row width evenly. Button paddings are given in dp and become
		// horizontal margins.
		TextView textView = (TextView) view.findViewById(Utility.getIdByName("LHTScrollerText", activity));
		textView.setText(buttons.get(index).getButtonText());

		// adjust text size
		if (dataSource.getTextSize() != 0)
		{
			textView.setTextSize(dataSource.getTextSize());
		}

		LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParameter.weight = 1;
		layoutParameter.setMargins((int) Utility.getPixelFromDp(activity, dataSource.getLeftButtonPadding()), 0, (int) Utility.getPixelFromDp(activity, dataSource.getRightButtonPadding()), 0);
		view.setLayoutParams(layoutParameter);

		// Every button starts out inactive, and getLHTScroller then marks one active.
		setTextColorAndBackground(textView, dataSource.getInActiveColor(), android.R.color.transparent, 0);

		// left image
		setLayoutParamsToView(getLeftImageView(view), activity.getResources().getDrawable(dataSource.getActiveLeft()).getMinimumWidth(), activity.getResources().getDrawable(dataSource.getActiveLeft()).getMinimumHeight());

		// right image
		setLayoutParamsToView(getRightImageView(view), activity.getResources().getDrawable(dataSource.getActiveRight()).getMinimumWidth(), activity.getResources().getDrawable(dataSource.getActiveRight()).getMinimumHeight());

		textView = null;
	}

	/**
	 * Method used to set text color and center image
	 * 
	 * @param TextView textView
	 * @param int color
	 * @param int center
	 */
	private void setTextColorAndBackground(TextView textView, int color, int center, float height)
	{
		// The center value is a resource id, and 0 clears the background. The height is in dp: for
		// example, 30 dp at density 2 gives 60 px.
		textView.setTextColor(color);
		textView.setBackgroundResource(center);

		if (height != 0)
		{
			textView.setHeight((int) Utility.getPixelFromDp(activity, height));
		}
	}

	/**
	 * Method used to customize main layout
	 * 
	 * @param LinearLayout linearLayout
	 */
	private void setLHTScrollerProperties(LinearLayout linearLayout)
	{
		// Only the left and right padding are set, converted from dp. The top and bottom padding
		// are set to 0.
		linearLayout.setPadding((int) Utility.getPixelFromDp(activity, dataSource.getLeftPadding()), 0, (int) Utility.getPixelFromDp(activity, dataSource.getRightPadding()), 0);
		linearLayout.setBackgroundResource(dataSource.getBackground());
	}

	/***************************************************
	OVER RIDES
	 ****************************************************/
	/**
	 * Click listener callback for each button
	 * 
	 * @param View view
	 */
	@Override
	public void onClick(View view)
	{
		// The tag is the button's index, set in getLHTScroller. Clicking the button that is
		// already active does nothing, including the callback.
		int index = (Integer) view.getTag();

		if (index == dataSource.getCurrentActiveButtonIndex())
		{
			return;
		}

		// set active button
		setActiveButton(view);

		// set in active button
		LinearLayout ll = (LinearLayout) view.getParent();
		// The old index is read before it is updated, so the previous button can be reset.
		View childView = ll.getChildAt(dataSource.getCurrentActiveButtonIndex());
		setInActiveButton(childView);
		ll = null;
		childView = null;

		// set value
		dataSource.setCurrentActiveButtonIndex(index);

		// make callback
		makeCallback(view);
	}

	/***************************************************
	 MY METHODS (INTERNAL)
	 ****************************************************/
	/**
	 * Making call back on the basis of view for each button
	 * 
	 * @param View view
	 * @return It will return void
	 */
	private void makeCallback(View view)
	{
		// The callback name must match a method declared on the activity's own class that takes
		// one View. getDeclaredMethod does not find methods that are only inherited.
		LHTScrollerButton button = buttons.get(dataSource.getCurrentActiveButtonIndex());
		try
		{
			Method method = activity.getClass().getDeclaredMethod(button.getButtonCallback(), View.class);
			method.invoke(activity, view);
		}
		catch (Exception e)
		{
			// A missing method, or an exception thrown by the callback, is logged and not
			// rethrown. The change of active button has already happened.
			Log.e("Exception", "In Callback", e);
		}

		// mem cleanup
		button = null;
	}
}
