/*
 * Gson-mapped reply to an app-upgrade check: it adds a numeric code to the shared base response
 * and nests three booleans telling whether an update exists, whether it is forced, and whether to
 * alert.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

public class ApiCheckAppUpgradeModel extends ApiResponseBaseModel {

    @SerializedName("code")
    public int code;

    @SerializedName("responseData")
    public AppUpgradeModel responseData;

    public class AppUpgradeModel {

        @SerializedName("isForceUpdate")
        public boolean isForceUpdate;

        @SerializedName("isUpdateAvailable")
        public boolean isUpdateAvailable;

        @SerializedName("showAlert")
        public boolean showAlert;
    }

}
