package com.ralsavik.android.lhtUserService.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers for the SDK's demo screens.
 */
public class AppUtility {

	/**
	 * Toast needs a thread with a Looper, normally the main thread.
	 */
	public static void showToastAtBottom(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
}
