/*
 * Adapts a RequestData to a Volley request whose result is the raw response bytes. The constructor
 * maps the request type to a Volley method, the body and header overrides choose a form or
 * raw-JSON body, and Volley's delivery callbacks write status, bytes and error flag into the same
 * RequestData before passing it to the ResponseListener.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsavik.cmlibrary.RequestData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyNetworkRequest extends Request<byte[]>
{

	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE_JSON = "application/json";
	private static final String PROTOCOL_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
	/**
	 * Returned by getBodyContentType for every request type, form bodies included.
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("%1$s; charset=%2$s",
	PROTOCOL_CONTENT_TYPE_JSON, PROTOCOL_CHARSET);
	private RequestData mRequestData;
	private ResponseListener mListener;
	private Priority mPriority = Priority.NORMAL;
	String sessionId;

	/**
	 * Passes a null Volley error listener because errors reach the listener through the
	 * deliverError override instead.
	 */
	public VolleyNetworkRequest(String url, RequestData requestData, ResponseListener listener, String sessionId)
	{
		// The RequestType ordinal is the Volley method code (GET, POST, PUT); a raw-JSON body is a POST.
		super(requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON ? Method.POST : requestData.requestType.ordinal(), url, null);
		mRequestData = requestData;
		mListener = listener;
		this.sessionId = sessionId;

	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response)
	{
		try {
			// Runs on a Volley network thread; the status is stored and the body is returned
			// unparsed, with cache metadata taken from the response headers.
			mRequestData.responseCode = response.statusCode;
			return Response.success(response.data,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception ex) {
			return Response.error(new ParseError(ex));
		}
	}

	@Override
	protected void deliverResponse(byte[] response)
	{
		mRequestData.byteArrayRecievedFromWeb = response;
		mListener.onResponse(mRequestData);
	}

	@Override
	public void deliverError(VolleyError error)
	{
		// When there is no error object or no network response, as when nothing arrived, the
		// earlier fields stay as they were; isError is set in every case.
		if (error != null)
		{
			if (error.networkResponse != null)
			{
				mRequestData.byteArrayRecievedFromWeb = error.networkResponse.data;
				mRequestData.responseCode = error.networkResponse.statusCode;
				mRequestData.error = error.getLocalizedMessage();
			}
		}
		mRequestData.isError = true;
		mListener.onErrorResponse(mRequestData);
	}

	@Override
	protected Map<String, String> getParams() 
	{
		// Volley's default getBody encodes these for non-raw-JSON types; each value becomes its
		// toString, and a null value throws.
		HashMap<String, String> params = new HashMap<String, String>();
		if( mRequestData.postData != null)
		{
			for(String key :  mRequestData.postData.keySet())
			{
				String value = mRequestData.postData.get(key).toString(); 
				params.put(key, value);
			}
		}
		return params;
	}

	@Override
	public String getBodyContentType() 
	{
		return PROTOCOL_CONTENT_TYPE;
	}
	
	@Override
	public byte[] getBody() throws AuthFailureError 
	{
		if(mRequestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON)
		{
			JSONObject jsonObject = new JSONObject(mRequestData.postData);
			String postParam = jsonObject.toString();
			
			 try 
		     {
				 return postParam == null ? null : postParam.getBytes(PROTOCOL_CHARSET);
		     }
		     catch(UnsupportedEncodingException uee) 
		     {
		    	 VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", postParam, PROTOCOL_CHARSET);
		         return null;
		     }
		}
		else
		{
			return super.getBody();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		// HashMap keys are case-sensitive, so a raw-JSON request carries both the form and the
		// JSON content-type entries.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", PROTOCOL_CONTENT_TYPE_URL_ENCODED);
		if(mRequestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON)
		{
			headers.put("Content-type", PROTOCOL_CONTENT_TYPE_JSON);
		}
		headers.put("Authorization", sessionId);
		return headers;
	}

	@Override
	public Priority getPriority()
	{
		// Volley serves higher-priority requests first; NORMAL unless setPriority changes it
		// before the request is queued.
		return mPriority;
	}

	public void setPriority(Priority priority)
	{
		mPriority = priority;
	}

	//---------------Supporting Interfaces --------------------
	public interface ResponseListener
	{
		public void onResponse(RequestData response);
		
		public void onErrorResponse(RequestData errorResponse);
	}

}
