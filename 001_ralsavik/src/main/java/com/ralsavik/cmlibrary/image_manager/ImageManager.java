/*
 * Loads one image for a URL off the UI thread, either from the shared cache or over HTTP, and
 * hands the decoded Bitmap back on the UI thread. doInBackground compares the date the cache
 * recorded for the URL with the date given to the constructor. When no date is recorded or the
 * dates differ, it downloads the image and stores the bytes under the new date; when they match,
 * it decodes the cached bytes. The execute arguments are reused as the result, with slot 0 swapped
 * from the Context to the Bitmap and slot 1 still holding the view, and onPostExecute delivers it
 * by one of three routes.
 */
package com.ralsavik.cmlibrary.image_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.cmlibrary.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageManager extends AsyncTask<Object, Void, Object[]> {

	private final String TAG = "ImageManager";
	private Callback mCallback;
	private Callback mCallbackWithView;
	private String mURL;
	/**
	 * Read only when no callback is set: Background sets the bitmap as the view's background,
	 * while Src or null casts the view to ImageView and sets its image.
	 */
	public ImageSetType mImageSetType;
	/**
	 * Version tag compared with the cache's recorded date; null becomes "" in doInBackground
	 * before it is compared or stored, so an unset date matches an entry cached with no date.
	 */
	private String mModifiedDate;

	public enum ImageSetType {
		Background, Src
	}

	public ImageManager(String url, String modifiedDate) {
		this.mURL = url;
		this.mModifiedDate = modifiedDate;
	}

	/**
	 * Resolves the named method on the receiver's class with a single Bitmap parameter;
	 * onPostExecute prefers this callback when both kinds are set.
	 */
	public void setResponseCallback(Object responseSelector, String selector) {
		Method m = Callback.getMethod(responseSelector.getClass(), selector,
				new Class[] { Bitmap.class });
		this.mCallback = new Callback(responseSelector, m);
	}

	/**
	 * The named method must take a Bitmap and then a View; it receives the view passed as the
	 * second execute argument.
	 */
	public void setResponseCallbackWithView(Object responseSelector,
			String selector) {
		Method m = Callback.getMethod(responseSelector.getClass(), selector,
				new Class[] { Bitmap.class, View.class });
		this.mCallbackWithView = new Callback(responseSelector, m);
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		// Returning null makes onPostExecute return at once, so no callback runs and the view is
		// left untouched.
		if(mURL==null || mURL.equals("")){
			return null;
		}

		// The first execute argument must be a Context; the second, the target view, is carried
		// through to onPostExecute.
		Context context = (Context) params[0];

		CacheManager cacheMgr = CacheManager.getSharedInstance(context);
		String cacheLastUpdateDate = cacheMgr.getLastUpdateDateForKey(mURL);
		if (mModifiedDate == null) {
			mModifiedDate = "";
		}

		// For example, a cache date of "2" and a constructor date of "3" cause a new download,
		// while equal dates read from the cache.
		if (cacheLastUpdateDate == null
				|| !cacheLastUpdateDate.equals(mModifiedDate)) { // Fetch from web
			byte[] imageData = getImageFromWeb();
			// A failed download is not cached and gives a null bitmap, which the callbacks still
			// receive.
			if (imageData != null) {
				updateCache(cacheMgr, mURL, imageData);
			}
			Bitmap bitmap = getBitmapFromByteArray(imageData);
			params[0] = bitmap;
		} else { // Fetch from cache
			Log.v(TAG, "From Cache");
			HashMap<String, Object> cacheData = cacheMgr.getDataForKey(mURL);
			Bitmap bitmap;
			// The dates match but no bytes are stored, so the image is fetched again.
			if (cacheData == null) {
				byte[] imageData = getImageFromWeb();
				updateCache(cacheMgr, mURL, imageData);
				bitmap = getBitmapFromByteArray(imageData);
			} else {
				bitmap = getBitmapFromByteArray((byte[]) cacheData.get("value"));
			}
			params[0] = bitmap;
		}
		return params;
	}

	private byte[] getImageFromWeb() {
		byte[] bytes;
		Log.v(TAG, "From Web");

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Only the file name part of the URL is encoded; a query string is kept as it is
			int indexOfQuery = mURL.indexOf('?') < 0 ? mURL.length() : mURL.indexOf('?');
			int indexOfDirectorySeparator = mURL.lastIndexOf('/', indexOfQuery) + 1;
			String baseUrlPart = mURL.substring(0, indexOfDirectorySeparator);
			String filePart = mURL.substring(indexOfDirectorySeparator, indexOfQuery);
			String encodedFilePart = URLEncoder.encode(filePart, "utf-8");
			String encodedURL = baseUrlPart + encodedFilePart + mURL.substring(indexOfQuery);
			String modifiedEncodedURL = encodedURL.replace("+", "%20");

			HttpGet httpGet = new HttpGet(com.ralsavik.cmlibrary.network.ServerSetting.apply(modifiedEncodedURL));

			HttpResponse httpResponse = client.execute(httpGet);
			// An error page is not an image: nothing is returned, so nothing is cached.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();

			bytes = getBytesFromStream(inputStream);
			inputStream.close();
			return bytes;
		} catch (Exception e) {
			Log.e("Exception", "In downloading image from urlString: " + mURL,
					e);
			return null;
		}

	}

	/**
	 * Deletes before writing so that an existing entry is replaced, and stores mModifiedDate as
	 * the date the next run compares against.
	 */
	private void updateCache(CacheManager cacheMgr, String key,
			byte[] imageData) {
		if (cacheMgr.doesDataExistForKey(key)) {
			cacheMgr.deleteCacheDataForKey(key);
		}
		cacheMgr.setData(key, imageData, mModifiedDate);

	}

	/**
	 * Reads in 1 KB chunks until read returns -1 and returns every byte read; the caller closes
	 * the stream.
	 */
	public byte[] getBytesFromStream(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int bytesRead;
		while ((bytesRead = inputStream.read(buf)) != -1) {
			byteArrayOutputStream.write(buf, 0, bytesRead);
		}

		byte[] byteArray = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.flush();

		return byteArray;
	}

	@Override
	protected void onPostExecute(Object[] params) {
		if (params == null) {
			return;
		}
		// Only one route runs: the Bitmap callback first, then the Bitmap-and-View callback, then
		// direct setting on the view.
		if (mCallback != null) {
			sendCallback((Bitmap)params[0]);
		} else if (mCallbackWithView != null) {
			sendCallbackWithView((Bitmap)params[0], (View) params[1]);
		} else {
			setImageOnView((Bitmap)params[0], (View) params[1]);
		}
		super.onPostExecute(params);
	}
	
	private void sendCallbackWithView(Bitmap bitmap, View view){
		mCallbackWithView.execute(bitmap ,view);
	}
	
	/**
	 * A null bitmap leaves the view as it was.
	 */
	private void setImageOnView(Bitmap bitmap, View view){
		if(bitmap == null){
			return;
		} else if(mImageSetType == ImageManager.ImageSetType.Background){
			BitmapDrawable d = new BitmapDrawable( bitmap );
			view.setBackgroundDrawable(d);			
		} else{
			ImageView imageView = (ImageView)view;
			imageView.setImageBitmap(bitmap);
		}
	}
	
	private void sendCallback(Bitmap bitmap){
		mCallback.execute(bitmap);
	}

	
	
	/**
	 * Null input gives null, and BitmapFactory also returns null for bytes it cannot decode.
	 */
	private Bitmap getBitmapFromByteArray(byte[] data) {
		Bitmap bitmap;
		if (data == null) {
			return null;
		}

		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return bitmap;
	}



}
