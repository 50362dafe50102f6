package com.ralsavik.facebook;

/**
 * Passed to DialogListener.onError; the getters are package-private, so code outside
 * com.ralsavik.facebook sees only the message.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
	
	private int mErrorCode;
	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	int getErrorCode() {
		return mErrorCode;
	}

	String getFailingUrl() {
		return mFailingUrl;
	}
}
