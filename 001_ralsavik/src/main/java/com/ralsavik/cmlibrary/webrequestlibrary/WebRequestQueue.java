/*
 * Keeps ASIHttpRequest tasks in a FIFO queue behind a lazily created single instance and starts
 * them one per dispatchRequest call.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.util.Log;

import com.ralsavik.cmlibrary.RequestData;

import java.util.LinkedList;
import java.util.Queue;

public class WebRequestQueue
{

	private static WebRequestQueue instance;
	
	private boolean executionStarted;
	private Queue<ASIHttpRequest> requestQueue = new LinkedList<ASIHttpRequest>();
	
	public static WebRequestQueue getSharedInstance()
	{
		if (instance == null)
			instance = new WebRequestQueue();
		
		return instance;
	}
	
	public void addRequest(ASIHttpRequest request)
	{
		requestQueue.add(request);
		if(!executionStarted)
		{
			dispatchRequest();
		}
	}
	
	private WebRequestQueue()
	{
	}
		
	/**
	 * Starts the head request; executionStarted stays true until a call finds the queue empty, so
	 * each later request waits for another dispatchRequest call.
	 */
	public void dispatchRequest()
	{
		executionStarted = true;
			Log.v("WebRequestQueue", "Request Executed");
			ASIHttpRequest qRequest = requestQueue.poll();
			if(qRequest != null)
			{
				qRequest.execute(new RequestData[0]);
			}
			else
			{
				executionStarted = false;
			}
	}
	
	public int getQueueSize()
	{
		return requestQueue == null ? 0 : requestQueue.size();
	}
}
