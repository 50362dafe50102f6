/*
 * Holds the styling settings and the selected-button index that LHTScroller reads while building
 * its views and updates on each click. The constructor fills every setting with a default, so a
 * scroller given no data source still renders. Paddings and heights are in dp and converted to
 * pixels by the scroller. Changes made after getLHTScroller has built the views are not reapplied,
 * except the index, which the click handler keeps current.
 */
package com.ralsavik.scroller;

import android.app.Activity;
import android.graphics.Color;

import com.ralsavik.utility.Utility;

public class LHTScrollerDataSource
{
	// drawable left and right
	private int activeLeft;
	/**
	 * Drawable resource ids; each button's left and right image views are sized to the minimum
	 * size of these drawables.
	 */
	private int activeRight;
	private int activeCenter;

	// view background
	private int background;

	// text color
	private int activeColor;
	/**
	 * Every button starts in this color, and only the selected one switches to activeColor.
	 */
	private int inActiveColor;

	// left layout padding
	private int leftPadding;

	// right layout padding
	private int rightPadding;

	// text size
	private float textSize;

	// button padding
	private int leftButtonPadding;

	// button padding
	private int rightButtonPadding;

	// current active button
	private int currentActiveButtonIndex;

	// active center image height
	private float activeCenterImageHeight;

	/***************************************************
	CONSTRUCTOR(S)
	 ****************************************************/
	
	/**
	 * Constructor
	 * 
	 * @param Activity activity
	 */
	public LHTScrollerDataSource(Activity activity)
	{
		// Values in dp, so the default 2 becomes 2 pixels on a density-1.0 screen and 6 pixels on
		// a density-3.0 screen.
		leftPadding = 2;
		rightPadding = 2;
		leftButtonPadding = 2;
		rightButtonPadding = 2;
		// Ids are looked up by resource name, so the app must contain drawables with these names
		// for the defaults to apply.
		activeLeft = Utility.getDrawableIDByName("scroller_left", activity);
		activeRight = Utility.getDrawableIDByName("scroller_right", activity);
		activeCenter = Utility.getDrawableIDByName("scroller_center", activity);
		background = Utility.getDrawableIDByName("scroller_background", activity);

		activeColor = Color.parseColor("#FFFFFF");
		inActiveColor = Color.parseColor("#78B3D4");

		// Button 0 is highlighted first; a different value set before rendering must still be the
		// index of an added button.
		currentActiveButtonIndex = 0;
	}

	/***************************************************
	SETTERS & GETTERS
	 ****************************************************/
	/**
	 * LHT getter and setter methods
	 * 
	 * @return int returnValue
	 */
	public int getActiveLeft()
	{
		return activeLeft;
	}

	public int getLeftPadding()
	{
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding)
	{
		this.leftPadding = leftPadding;
	}

	public int getRightPadding()
	{
		return rightPadding;
	}

	public void setRightPadding(int rightPadding)
	{
		this.rightPadding = rightPadding;
	}

	public void setActiveLeft(int activeLeft)
	{
		this.activeLeft = activeLeft;
	}

	public int getActiveRight()
	{
		return activeRight;
	}

	public void setActiveRight(int activeRight)
	{
		this.activeRight = activeRight;
	}

	public int getActiveCenter()
	{
		return activeCenter;
	}

	public void setActiveCenter(int activeCenter)
	{
		this.activeCenter = activeCenter;
	}

	public int getBackground()
	{
		return background;
	}

	public void setBackground(int background)
	{
		this.background = background;
	}

	public int getActiveColor()
	{
		return activeColor;
	}

	public void setActiveColor(int activeColor)
	{
		this.activeColor = activeColor;
	}

	public int getInActiveColor()
	{
		return inActiveColor;
	}

	public void setInActiveColor(int inActiveColor)
	{
		this.inActiveColor = inActiveColor;
	}

	/**
	 * A size of 0, the field's default, makes the scroller keep the text size from the button
	 * layout.
	 */
	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public void setCurrentActiveButtonIndex(int currentActiveButtonIndex)
	{
		this.currentActiveButtonIndex = currentActiveButtonIndex;
	}

	public int getCurrentActiveButtonIndex()
	{
		return currentActiveButtonIndex;
	}

	public void setLeftButtonPadding(int leftButtonPadding)
	{
		this.leftButtonPadding = leftButtonPadding;
	}

	public int getLeftButtonPadding()
	{
		return leftButtonPadding;
	}

	public void setRightButtonPadding(int rightButtonPadding)
	{
		this.rightButtonPadding = rightButtonPadding;
	}

	public int getRightButtonPadding()
	{
		return rightButtonPadding;
	}

	/**
	 * A height of 0, the default, leaves the selected text view's height unchanged.
	 */
	public void setActiveCenterImageHeight(float activeCenterImageHeight)
	{
		this.activeCenterImageHeight = activeCenterImageHeight;
	}

	public float getActiveCenterImageHeight()
	{
		return activeCenterImageHeight;
	}
}
