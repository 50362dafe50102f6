/*
 * Holds the Android section of the app config as Gson reads it from JSON. Each field is bound to
 * its JSON key through @SerializedName, and any key missing from the payload leaves its field
 * null.
 */
package com.ralsavik.precisionlabs.mixtank.introduction.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Android {

    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("version")
    @Expose
    private String version;
    /**
     * Integer rather than boolean, so it takes a JSON number such as 0 or 1, and stays null when
     * the key is missing.
     */
    @SerializedName("isUpdateAvailable")
    @Expose
    private Integer isUpdateAvailable;
    /**
     * Also numeric. Callers that unbox it must handle null first, or unboxing throws a
     * NullPointerException.
     */
    @SerializedName("forceUpdate")
    @Expose
    private Integer forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getIsUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setIsUpdateAvailable(Integer isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
