/*
 * Pairs an endpoint string with a map of request parameters keyed by name.
 */
package com.ralsavik.android.lhtUserService.model;

import java.util.Map;

public class RawServiceModel {
	public Map<String, Object> requestParams;
	public String endPoint;
}
