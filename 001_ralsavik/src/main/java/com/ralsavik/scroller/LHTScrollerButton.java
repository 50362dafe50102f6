/*
 * Holds one button's label and the name of the activity method that LHTScroller invokes by
 * reflection when the button becomes active.
 */
package com.ralsavik.scroller;

public class LHTScrollerButton {

	private String buttonText;
	private String buttonCallback;

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonText() {
		return this.buttonText;
	}

	public void setButtonCallback(String buttonCallback) {
		this.buttonCallback = buttonCallback;
	}

	public String getButtonCallback() {
		return this.buttonCallback;
	}
}
