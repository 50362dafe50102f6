/*
 * Runs one HTTP request on an AsyncTask worker thread and reports the result through one of two
 * callbacks on the UI thread. doInBackground picks the path from the RequestData's type: multipart
 * POST when files are present, form-encoded POST otherwise, GET for every other type, and an
 * immediate error for raw-JSON POST and PUT. Each path writes status code, message, error flag and
 * body bytes back into that same RequestData, which onPostExecute then hands to
 * requestDidFinishSelector or requestDidFailSelector. The URL and the Authorization value are
 * fixed at construction and shared by every path.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.LHTLogger;
import com.ralsavik.cmlibrary.RequestData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ASIHttpRequest extends AsyncTask<RequestData, Void, RequestData>
{
	/**
	 * Timeouts in milliseconds, 30 seconds each, applied to the GET and form POST connections;
	 * they are not passed to the multipart request.
	 */
	private int readTimeout = 30000;
	private int connectionTimeout = 30000;

	/**
	 * Set by the caller before execute; onPostExecute calls exactly one of them without a null
	 * check, so the one it picks must be non-null.
	 */
	public Callback requestDidFailSelector;
	public Callback requestDidFinishSelector;

	/**
	 * Sent unchanged as the Authorization header value on GET, POST and multipart requests.
	 */
	String sessionId;
	private final String UTF_8 = "UTF-8";
	private String urlString;
	/**
	 * Only stores the values; nothing is sent until the task is executed with a RequestData.
	 */
	public ASIHttpRequest(String urlString, String sessionId)
	{
		this.urlString = urlString;
		this.sessionId = sessionId;
	}

	/**
	 * NOTE: finalize() is called from GC try to assign null values
	 * manually
	 * 
	 */
	@Override
	protected void finalize() throws Throwable
	{
		urlString = null;

		requestDidFailSelector = null;
		requestDidFinishSelector = null;

		super.finalize();
	}

	@Override
	protected RequestData doInBackground(RequestData... params)
	{
		// Only the first argument is read; it is filled in place and the same object is returned
		// for onPostExecute.
		RequestData data = params[0];

		if (data.requestType == RequestData.RequestType.REQUEST_TYPE_POST)
		{
			try
			{
				// A non-null files map, even an empty one, takes the multipart path, which also
				// sends postData as form fields.
				if(data.files != null)
				{
					ASIHttpMultipartRequest multipart = new ASIHttpMultipartRequest(urlString, UTF_8);
					multipart.addHeaderField("Authorization", sessionId);
					multipart = addMultipartEntity(data, multipart);
					// The returned RequestData is only logged here; data itself is what this
					// method returns.
					RequestData request = multipart.finish(data);
					LHTLogger.instance().debug("Robin", "ASIHttpRequest", "doInBackground", "multipart Response: ", request, false);

				}
				else
				{
					sendPostRequest(data);//post
				}
			}
			catch(Exception e)
			{
				// Catches failures thrown while building or finishing the multipart request, since
				// sendPostRequest handles its own; code -1 marks a local failure rather than an
				// HTTP status.
				fillRequestDataWithErrorDetails(data, e, -1);
				Log.e("API_LOG", "doInBackground: " + e.getMessage() + " => " +  Arrays.toString(e.getStackTrace()));
			}
		}
		else if (data.requestType != RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON && data.requestType != RequestData.RequestType.REQUEST_TYPE_PUT)
		{
			// Every type other than POST, raw-JSON POST and PUT is sent as GET.
			sendGetRequest(data);//get
		}
		else
		{
			// Raw-JSON POST and PUT are sent by the Volley path only; here they fail unsent.
			fillRequestDataWithErrorDetails(data, new UnsupportedOperationException(data.requestType + " needs useVolley"), -1);
		}
		return data;
	}

	private File getFileFromData(String filePath)
	{
		// Blank paths count as missing: "  " trims to an empty string and yields null.
		return ((filePath == null) || (filePath.trim().equals(""))) ? null : new File(filePath);
	}

	/**
	 * Gets the bytes after receiving response from webserver
	 * 
	 * @param httpResponse
	 * @param requestData
	 * @throws IOException
	 */

	private void logHttpResponse(HttpResponse httpResponse, RequestData requestData) throws IOException
	{
		// Any status other than 200 sets isError, and the body is then read only when
		// parseErrorResponse asks for it.
		if (httpResponse != null)
		{
			InputStream instream = null;
			Log.v("ASIHttpRequest", "<<<<<<<<<<<<<<<<<<Starts receiving response from Web>>>>>>>>>>>>>>>>>>>>>");
			requestData.responseCode = httpResponse.getStatusLine().getStatusCode();
			requestData.responseStatusMessage = httpResponse.getStatusLine().getReasonPhrase();
			Log.v("ASIHttpRequest", "Response Code: " + requestData.responseCode + " Reason: " + requestData.responseStatusMessage);
			if (requestData.responseCode != HttpStatus.SC_OK)
			{
				requestData.isError = true;
				if (requestData.parseErrorResponse)
				{
					HttpEntity entity = httpResponse.getEntity();
					instream = entity.getContent();
				}
			}
			else
			{
				HttpEntity entity = httpResponse.getEntity();
				instream = entity.getContent();
			}

			// parse the bytes received from web server
			if (instream != null)
			{
				// The stream is closed here because getBytesFromStream leaves it open.
				requestData.byteArrayRecievedFromWeb = getBytesFromStream(instream);
				instream.close();
			}
		}
		else
		{
			Log.v("ASIHttpRequest", "Response is Null");
			// Code 0 marks a missing response, distinct from the -1 used for thrown exceptions.
			requestData.responseCode = 0;
			requestData.error = "Response returned null";
			requestData.isError = true;
		}
	}

	/**
	 * Unlike the HttpResponse overload, this records only status code and message and never reads
	 * the body.
	 */
	private void logHttpResponse(HttpURLConnection connection, RequestData requestData) throws IOException
	{
		if (connection != null)
		{
			Log.v("ASIHttpRequest", "<<<<<<<<<<<<<<<<<<Starts receiving response from Web>>>>>>>>>>>>>>>>>>>>>");
			requestData.responseCode = connection.getResponseCode();
			requestData.responseStatusMessage = connection.getResponseMessage();
			Log.v("ASIHttpRequest", "Response Code: " + requestData.responseCode + " Reason: " + requestData.responseStatusMessage);
		}
		else
		{
			Log.v("ASIHttpRequest", "Response is Null");
			requestData.responseCode = 0;
			requestData.error = "Response returned null";
			requestData.isError = true;
		}
	}

	/**
	 * Converts the given map to a raw JSON string.
	 * 
	 * @param postData
	 * @return
	 */
	private String getUrlEncodedRawJsonParameters(HashMap<String, Object> postData) 
	{
		return new JSONObject(postData).toString();
	}

	private void fillRequestDataWithErrorDetails(RequestData requestData, Exception ex, int errorCode)
	{
		Log.e("ASIHttpRequest", "httpResponse Exception", ex);
		requestData.responseCode = errorCode;
		// getLocalizedMessage can be null, so error may be null even while isError is true.
		requestData.error = ex.getLocalizedMessage();
		requestData.isError = true;
	}

	/*
	 * ---------------------------------------- ASYNC METHODS
	 * ------------------------------------------
	 */
	@Override
	protected void onPostExecute(RequestData data)
	{
		// Runs on the UI thread after doInBackground; the isError flag left by whichever send path
		// ran decides the callback.
		if (data.isError)
		{
			performSelector(requestDidFailSelector, data);
		}
		else
		{
			performSelector(requestDidFinishSelector, data);
		}
		super.onPostExecute(data);
	}

	private void performSelector(Callback callback, RequestData data)
	{
		Log.v("ASIHttpRequest", "1111111111111111Call Back Sent to ContentManager11111111111111111111");
		callback.execute(data);
	}

	private byte[] getBytesFromStream(InputStream instream) throws IOException
	{
		Log.v("Start Time", "Byte parsing " + new Date());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Copies in 10240-byte chunks until read returns -1; the caller must close the stream.
		byte[] buffer = new byte[1024 * 10];

		int len = 0;

		while ((len = instream.read(buffer)) != -1)
		{
			baos.write(buffer, 0, len);
		}
		// convert read data into byte array
		byte[] byteArray = baos.toByteArray();
		baos.close();
		Log.v("Stop Time", "Byte parsing " + new Date());
		return byteArray;
	}

	private void sendGetRequest(RequestData requestData)
	{
		HttpURLConnection httpUrlConnection = null;
		String jsonStr = null;

		try {
			LHTLogger.instance()
					.debug("Robin", "ASIHttpRequest", "sendGetRequest", "GetRequest => ", urlString, true);

			// Creating the URL and opening the connection do not contact the server; the request
			// goes out at getResponseCode, so every header must be set before that call.
			URL url = new URL(urlString);
			// Both branches configure the connection the same way; the first only narrows the type
			// to HttpsURLConnection.
			if(urlString.contains("https")){
				Log.i("YOUTUBE_LOG", "HTTPS: " + url);
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
			}else{
				Log.i("YOUTUBE_LOG", "HTTP: " + url);
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}


			httpUrlConnection.setReadTimeout(readTimeout);//milliseconds
			httpUrlConnection.setConnectTimeout(connectionTimeout);//milliseconds

			httpUrlConnection.setRequestProperty( "Authorization", sessionId);
			httpUrlConnection.setRequestMethod("GET");
			if(ContentManager.userAgent != null)
			{
				httpUrlConnection.setRequestProperty( "User-Agent", ContentManager.userAgent);
			}

			//Connect to our url
			requestData.responseCode = httpUrlConnection.getResponseCode();

			// Only 200 counts as success; any other status, including other 2xx codes, is flagged
			// as an error and its body is not read.
			if ( requestData.responseCode == HttpURLConnection.HTTP_OK)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line breaks, so the lines "{" and "}" are joined into "{}" before
				// trimming.
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
				}
				requestData.isError = false;
				requestData.responseCode = httpUrlConnection.getResponseCode();
				requestData.responseStatusMessage = httpUrlConnection.getResponseMessage();
				jsonStr = sb.toString().trim();

				// Diagnostic only: it logs the body's message field, and a parse failure or
				// missing field is swallowed, so nothing here changes requestData.
				try {
					JSONObject response = new JSONObject(jsonStr);
					response.getString("message").equalsIgnoreCase("Invalid Authorization token");
					Log.e("JSONObject", response.getString("message"));
				} catch (Throwable tx) {
					Log.e("My App", "Could not parse malformed JSON: \"" + jsonStr + "\"");
				}
				Log.e("responseStatusMessage",sb.toString());
				// getBytes uses the platform default charset, as the reader above does.
				requestData.byteArrayRecievedFromWeb = jsonStr.getBytes();
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "sendGetRequest", "GetSuccessResponse => ", jsonStr, true);

				br.close();
			}
			else
			{
				requestData.isError = true;
				requestData.responseCode = httpUrlConnection.getResponseCode();
				requestData.responseStatusMessage = httpUrlConnection.getResponseMessage();
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "sendGetRequest", "GetFailureResponse => ", String.valueOf(requestData.responseCode) + " " + requestData.responseStatusMessage, true);
			}

		}
		catch (Exception ex)
		{
			LHTLogger.instance().error("Robin", "ASIHttpRequest", "sendGetRequest", ex.getMessage(),  Arrays.toString(ex.getStackTrace()), false);
			fillRequestDataWithErrorDetails(requestData, ex, -1);
		}
		finally
		{
			// Runs on every path, including after an exception, so the connection is always
			// released.
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	/**
	 * Falls back to replacing a fixed set of escapes when URLDecoder throws, for example on a %
	 * not followed by two hex digits; "%7B%22a%22%3A1%7D" then becomes {"a":1}, and unlike
	 * URLDecoder the fallback leaves + as is.
	 */
	private String getRequestLogString(String jsonString)
	{
		String decodedString = null;
		try 
		{
			decodedString = URLDecoder.decode(jsonString, "UTF-8");
		}
		catch (Exception e) 
		{
			decodedString = (jsonString.replace("%22", "\"").replace("%20", " ")
					.replace("%2B", "+").replace("%7B", "{")
					.replace("%7D", "}").replace("%5B", "[")
					.replace("%5D", "]").replace("%3A", ":")
					.replace("%2C", ",")).replace("%7C", "|");
		}
		return decodedString;
	}

	private void sendPostRequest(RequestData requestData) 
	{
		HttpURLConnection httpUrlConnection = null;


		try
		{
			URL url = new URL(urlString);
			// No HTTPS cast is made here; an https URL still yields an HTTPS connection from
			// openConnection.
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setReadTimeout(readTimeout);//milliseconds
			httpUrlConnection.setConnectTimeout(connectionTimeout);//milliseconds

			httpUrlConnection.setRequestProperty( "Authorization", sessionId);
			httpUrlConnection.setRequestMethod("POST");

			if(ContentManager.userAgent != null)
			{
				httpUrlConnection.setRequestProperty( "User-Agent", ContentManager.userAgent);
			}
			httpUrlConnection.setDoInput(true);
			// setDoOutput makes the connection send a body; getOutputStream below opens the
			// connection, so headers must already be set.
			httpUrlConnection.setDoOutput(true);

			//Send request
			DataOutputStream wr = new DataOutputStream(httpUrlConnection.getOutputStream());
			// A null postData map yields an empty body.
			String requestDataFromHashMap = getPostRequestDataStringFromHashMap(requestData.postData);
			Log.e("requestDataFromHashMap",requestDataFromHashMap);
			LHTLogger.instance().debug("Robin", "ASIHttpRequest", "sendPostRequest", "PostRequest => ", urlString + " => " + requestDataFromHashMap, true);
				// writeBytes keeps only the low byte of each char; the body is URL-encoded ASCII.
				wr.writeBytes(requestDataFromHashMap);


			wr.flush();
			wr.close();

			// Reading the code completes the exchange; as in GET, only 200 counts as success.
			requestData.responseCode = httpUrlConnection.getResponseCode();

			//Get Response 
			StringBuilder sb = new StringBuilder();
			if (requestData.responseCode == HttpURLConnection.HTTP_OK)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));

				String line;
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
				}
				requestData.isError = false;
				requestData.responseCode = httpUrlConnection.getResponseCode();
				requestData.responseStatusMessage = httpUrlConnection.getResponseMessage();
				String jsonStr = sb.toString().trim();
				requestData.byteArrayRecievedFromWeb = jsonStr.getBytes();
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "sendPostRequest", "PostSuccessResponse => ", jsonStr, true);

				br.close();
			}
			else
			{
				requestData.isError = true;
				requestData.responseCode = httpUrlConnection.getResponseCode();
				requestData.responseStatusMessage = httpUrlConnection.getResponseMessage();
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "sendPostRequest", "PostFailureResponse => ", String.valueOf(requestData.responseData), true);
			}

		}
		catch (Exception ex)
		{
			LHTLogger.instance().error("Robin", "ASIHttpRequest", "sendPostRequest", ex.getMessage(),  Arrays.toString(ex.getStackTrace()), false);
			fillRequestDataWithErrorDetails(requestData, ex, -1);
		}
		finally
		{
			if (httpUrlConnection != null) 
			{
				httpUrlConnection.disconnect();
			}
		}
	}

	/**
	 * Joins key=value pairs with & in the order keys() returns, without URL-encoding;
	 * {"a":1,"b":"x y"} gives a=1&b=x y.
	 */
	public String getRequestDataStringFromJSONObject(JSONObject jsonObject) throws Exception
	{
		StringBuilder paramString = new StringBuilder();
		Iterator<String> keys = jsonObject.keys();
		boolean firstKey = true;

		while(keys.hasNext())
		{
			String key = keys.next();
			String value = jsonObject.get(key).toString();

			if (firstKey == true)
			{
				firstKey = false;
			}
			else
			{
				paramString.append("&");
			}

			paramString.append(key);
			paramString.append("=");
			paramString.append(value);
		}
		return paramString.toString();
	}

	/**
	 * Only values are encoded and keys go in as they are, in HashMap order; {name="a b", n=1}
	 * gives name=a+b&n=1 or n=1&name=a+b.
	 */
	private  String getPostRequestDataStringFromHashMap(HashMap<String, Object> map) throws Exception 
	{
		if(map == null)
			return "";
		
		StringBuilder paramString = new StringBuilder();
		boolean firstKey = true;

		for (Map.Entry<String, Object> entry : map.entrySet()) 
		{
			String key = entry.getKey();
			// Values are URL-encoded as UTF-8; a null value throws.
			String value = URLEncoder.encode(entry.getValue().toString(), UTF_8);

			if (firstKey == true)
			{
				firstKey = false;
			}
			else
			{
				paramString.append("&");
			}

			paramString.append(key);
			paramString.append("=");
            paramString.append(value);

		}
		return paramString.toString();
	}

	/**
	 * Adds every files entry as a file part, its value's toString taken as the path, before any
	 * postData form field, and returns the same object it was given; a null value throws, which
	 * doInBackground turns into an error.
	 */
	private ASIHttpMultipartRequest addMultipartEntity( RequestData requestData, ASIHttpMultipartRequest multipartRequest) throws Exception
	{
		if(requestData.files != null)
		{
			for (Map.Entry<String, Object> entry : requestData.files.entrySet()) 
			{
				final String key = entry.getKey();
				final String value = entry.getValue().toString();
				multipartRequest.addFilePart(key, value);
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "addMultipartEntity", "requestData.files: ", key + " => " + value, false);
			}
		}
		
		if(requestData.postData != null)
		{
			for (Map.Entry<String, Object> entry : requestData.postData.entrySet()) 
			{
				final String key = entry.getKey();
				final String value = entry.getValue().toString();
				multipartRequest.addFormField(key, value);
				LHTLogger.instance().debug("Robin", "ASIHttpRequest", "addMultipartEntity", "requestData.postData: ", key + " => " + value, false);
			}
		}
		return multipartRequest;
	}

	/**
	 * Joins lines without separators and returns whatever was read before an IOException, which is
	 * only printed.
	 */
	private static String readStream(InputStream is) 
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line);
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			if (reader != null) 
			{
				try {
					reader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
