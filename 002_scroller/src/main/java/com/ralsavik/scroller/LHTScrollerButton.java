package com.ralsavik.scroller;

/**
 * Holds the label and callback method name for one scroller button. Both should be set before
 * getLHTScroller renders the row.
 */
public class LHTScrollerButton
{
	// button text
	private String buttonText;

	// button call back
	private String buttonCallback;

	/**
	 * Setting the button text
	 * 
	 * @param String buttonText
	 * @see Required
	 */
	public void setButtonText(String buttonText)
	{
		this.buttonText = buttonText;
	}

	/**
	 * Fetching the name of the button
	 * 
	 * @return String buttonText
	 */
	public String getButtonText()
	{
		return this.buttonText;
	}

	/**
	 * set the call back string name
	 * 
	 * @param String buttonCallback
	 * @see Required
	 */
	public void setButtonCallback(String buttonCallback)
	{
		// The name is resolved by reflection on each click, so it must match the activity method
		// name exactly.
		this.buttonCallback = buttonCallback;
	}

	/**
	 * Fetching the name of the call back
	 * 
	 * @return String buttonCallback
	 */
	public String getButtonCallback()
	{
		return this.buttonCallback;
	}
}
