/*
 * Bundles a request payload, a callback and an Android Context into one object whose public fields
 * any caller can read or replace.
 */
package com.ralsavik.android.lhtUserService.model;

import android.content.Context;

import com.ralsavik.android.lhtUserService.model.base.BaseModel;

public class ApiRequestModel extends BaseModel {
	public Object requestObject;
	public Object callBackObject;
	public Context context;

	/**
	 * Stores the three references exactly as given, with no null checks.
	 */
	public ApiRequestModel(Object requestObject, Object callBackObject, Context context) {
		this.requestObject = requestObject;
		this.callBackObject = callBackObject;
		this.context = context;
	}
}
