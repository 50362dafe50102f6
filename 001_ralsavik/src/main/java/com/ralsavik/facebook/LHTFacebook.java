/*
 * Wraps one Facebook client, created from the first app ID passed in, with calls to post a feed
 * dialog, upload a photo, log in, log out and fetch the user's name. Posting logs in first when
 * the session is invalid, then opens the dialog. Logout and the name lookup run on AsyncTasks that
 * show a progress dialog while working. They report back through the listener interfaces declared
 * here.
 */
package com.ralsavik.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class LHTFacebook {

	private Facebook mFacebook;
	private static LHTFacebook lhtFacebook = null;
	private final String DIALOG_METHOD = "feed";

	private LHTFacebook(String appId) {
		mFacebook = new Facebook(appId);
	}

	/**
	 * Later calls return the first instance and ignore a different appId.
	 */
	public static LHTFacebook getSharedInstance(String appId) {
		if (lhtFacebook == null) {
			lhtFacebook = new LHTFacebook(appId);
		}
		return lhtFacebook;
	}

	/**
	 * context must be an Activity when the session is invalid, since it is cast for authorize. If
	 * login fails or is cancelled, the outcome is only logged and listener gets no call.
	 */
	public void postToFacebook(final Context context, final Bundle bundle,
			final Facebook.DialogListener listener) {
		if (isUserLogin()) {
			mFacebook.dialog(context, DIALOG_METHOD, bundle, listener);
		} else {
			// An empty permission array is passed, and the feed dialog opens only from onComplete.
			mFacebook
					.authorize((Activity) context, new String[] {},
							-1, new Facebook.DialogListener() {

								@Override
								public void onFacebookError(FacebookError e) {
									Log.v("FACEBOOK:", e.toString());
								}

								@Override
								public void onError(DialogError e) {
									Log.v("FACEBOOK:", e.toString());
								}

								@Override
								public void onComplete(Bundle values) {
									mFacebook.dialog(context, DIALOG_METHOD,
											bundle, listener);
								}

								@Override
								public void onCancel() {
									Log.v("FACEBOOK:", "CANCELLED");
								}

								@Override
								public void onLoginFailed() {
									Log.v("FACEBOOK:", "LOGIN FAILED");
								}
							});
		}
	}

	public void publishPhoto(byte[] photoBlob, String message,
			AsyncFacebookRunner.RequestListener listener) {
		// A new runner is made for each upload. The photo bytes go under "source" and the caption
		// under "message" in one POST to me/photos, with null request state.
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		Bundle parameters = new Bundle();
		parameters.putByteArray("source", photoBlob);
		String methodName = "me/photos";
		parameters.putString("message", message);
		mAsyncRunner.request(methodName, parameters, "POST", listener, null);
	}

	public boolean isUserLogin() {
		return mFacebook.isSessionValid();
	}

	/**
	 * Every failure path, including cancel and Facebook errors, collapses into onLoginFailed, so
	 * the listener cannot tell them apart.
	 */
	public void loginToFacebook(final Context context,
			final FacebookLoginListener listener) {
		mFacebook.authorize((Activity) context, new String[] {},
				-1, new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {
						listener.onLoginFailed();
					}

					@Override
					public void onError(DialogError e) {
						listener.onLoginFailed();
					}

					@Override
					public void onComplete(Bundle values) {
						// The token and expiry read back from the client are packed into an Intent
						// and handed to authorizeCallback, with RESULT_OK for both code arguments,
						// before success is reported.
						Intent data = new Intent();
						data.putExtra("access_token",
								mFacebook.getAccessToken());
						data.putExtra("expires_in",
								mFacebook.getAccessExpires());
						mFacebook.authorizeCallback(Activity.RESULT_OK,
								Activity.RESULT_OK, data);
						listener.onLoginSucceed();
					}

					@Override
					public void onCancel() {
						listener.onLoginFailed();
					}

					@Override
					public void onLoginFailed() {
						listener.onLoginFailed();
					}
				});

	}

	public void logout(Context context,
			FacebookLogoutListener logoutListener) {
		new LogoutUser(context, logoutListener).execute();
	}

	public interface FacebookLoginListener {
		public void onLoginSucceed();

		public void onLoginFailed();
	}
	
	public interface FacebookLogoutListener {
		public void onLogoutResult(boolean result);
	}
	
	private class LogoutUser extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private FacebookLogoutListener listener;
		private ProgressDialog dialog;
		
		public LogoutUser(Context context, FacebookLogoutListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				// Any exception while building or showing the dialog is swallowed, which can leave
				// dialog null; the try in onPostExecute then catches the failed dismiss.
				dialog = new ProgressDialog(context);
				dialog.setMessage("Please Wait...");
				dialog.show();
			} catch (Exception e) {
			}
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns true only when logout finishes without throwing, and the result reaches the
			// listener on the UI thread.
			try {
				mFacebook.logout(context);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The listener is called even when dismiss throws.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			listener.onLogoutResult(result);
			super.onPostExecute(result);
		}
	}
	
	public interface FacebookProfileNameListener {
		public void onProfileNameRecievedSucceed(String userFbName);
		public void onProfileNameRecievedFailed();
	}
	
	public void getUserName(Context context, FacebookProfileNameListener listener) {
		new GetFacebookUserName(context, listener).execute();
	}
	
	private class GetFacebookUserName extends AsyncTask<Void, Void, String> {
		private Context context;
		private ProgressDialog dialog;
		private FacebookProfileNameListener listener;
		
		public GetFacebookUserName(Context context, FacebookProfileNameListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				dialog = new ProgressDialog(context);
				dialog.setMessage("Please Wait...");
				dialog.show();
			} catch (Exception e) {
			}
			super.onPreExecute();
		}
		
		
		@Override
		protected String doInBackground(Void... params) {
			Bundle bundle = new Bundle();
			// The current access token is sent explicitly with the me request.
			bundle.putString("access_token", mFacebook.getAccessToken());
			// An empty string doubles as the failure marker. Any request or JSON error leaves it
			// in place, and onPostExecute treats it as failure, as it would an empty name.
			String result = "";
			try {
				String data = mFacebook.request("me", bundle);
				JSONObject jsonObject = new JSONObject(data);
				result = jsonObject.getString("name");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// dismiss and the listener calls share one try, so an exception from dismiss skips the
			// listener entirely.
			try {
				dialog.dismiss();
				if (result.equals("")) {
					listener.onProfileNameRecievedFailed();
				} else {
					listener.onProfileNameRecievedSucceed(result);
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	

}
