/*
 * Adds the responseData object to the shared reply fields, parsed into a private DeviceModel that
 * is reachable only through getDeviceModel.
 */
package com.ralsavik.android.lhtUserService.model.device;

import com.google.gson.annotations.SerializedName;
import com.ralsavik.android.lhtUserService.model.base.ServiceResponseBaseModel;

public class ApiDeviceModel extends ServiceResponseBaseModel {

	@SerializedName("responseData")
	private DeviceModel deviceModel;

	public DeviceModel getDeviceModel() {
		return deviceModel;
	}
}
