/*
 * Holds the scroller's styling and selection state, starting from defaults. Drawable IDs are
 * resolved by name from the activity's resources, active text is white, inactive text has a blue
 * tint, paddings are 2 dp and the first button is active. LHTScroller reads these values while
 * building its views, and it reads and writes the active index on each click.
 */
package com.ralsavik.scroller;

import android.app.Activity;
import android.graphics.Color;

import com.ralsavik.utility.Utility;

public class LHTScrollerDataSource {
	/**
	 * Padding of the whole row in dp, converted to pixels in setLHTScrollerProperties.
	 */
	private int leftPadding = 2;
	private int rightPadding = 2;
	/**
	 * Drawable resource IDs. activeLeft and activeRight also fix the size of every button's side
	 * images.
	 */
	private int activeLeft;
	private int activeRight;
	private int activeCenter;
	private int background;
	private int activeColor;
	private int inActiveColor;
	/**
	 * 0 keeps the layout's text size.
	 */
	private float textSize;
	/**
	 * Zero-based index into LHTScroller's button list. Setting it before getLHTScroller chooses
	 * the initially active button; setting it afterwards changes only this stored value, not the
	 * highlight already drawn.
	 */
	private int currentActiveButtonIndex;
	/**
	 * Horizontal margins around each button, in dp.
	 */
	private int leftButtonPadding = 2;
	private int rightButtonPadding = 2;
	/**
	 * Height in dp for the active text; the default 0 leaves the height untouched.
	 */
	private float activeCenterImageHeight;

	/**
	 * The activity is used only to resolve drawable names.
	 */
	public LHTScrollerDataSource(Activity activity) {

		this.activeLeft = Utility.getDrawableIDByName("scroller_left", activity);
		this.activeRight = Utility.getDrawableIDByName("scroller_right", activity);
		this.activeCenter = Utility.getDrawableIDByName("scroller_center",
				activity);
		this.background = Utility.getDrawableIDByName(
				"scroller_background", activity);
		this.activeColor = Color.parseColor("#FFFFFF");
		this.inActiveColor = Color.parseColor("#78B3D4");
		this.currentActiveButtonIndex = 0;
	}

	public int getActiveLeft() {
		return activeLeft;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}

	public void setActiveLeft(int activeLeft) {
		this.activeLeft = activeLeft;
	}

	public int getActiveRight() {
		return activeRight;
	}

	public void setActiveRight(int activeRight) {
		this.activeRight = activeRight;
	}

	public int getActiveCenter() {
		return activeCenter;
	}

	public void setActiveCenter(int activeCenter) {
		this.activeCenter = activeCenter;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getActiveColor() {
		return activeColor;
	}

	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
	}

	public int getInActiveColor() {
		return inActiveColor;
	}

	public void setInActiveColor(int inActiveColor) {
		this.inActiveColor = inActiveColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return this.textSize;
	}

	public void setCurrentActiveButtonIndex(int currentActiveButtonIndex) {
		this.currentActiveButtonIndex = currentActiveButtonIndex;
	}

	public int getCurrentActiveButtonIndex() {
		return currentActiveButtonIndex;
	}

	public void setLeftButtonPadding(int leftButtonPadding) {
		this.leftButtonPadding = leftButtonPadding;
	}

	public int getLeftButtonPadding() {
		return this.leftButtonPadding;
	}

	public void setRightButtonPadding(int rightButtonPadding) {
		this.rightButtonPadding = rightButtonPadding;
	}

	public int getRightButtonPadding() {
		return this.rightButtonPadding;
	}

	public void setActiveCenterImageHeight(float activeCenterImageHeight) {
		this.activeCenterImageHeight = activeCenterImageHeight;
	}

	public float getActiveCenterImageHeight() {
		return this.activeCenterImageHeight;
	}
}
