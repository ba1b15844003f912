/* Stand-in for the Xiaomi MiMo ad SDK's ad record (parsed from the ad server's JSON): the members
 * the app's activate-popup code reads. */
package com.miui.zeus.mimo.sdk.server.api;

public class BaseAdInfo {

    public static class Parameters {
        public String popStyle;
        public String popExposedTime;
        public String popExposedIntervalTime;
        public String installCacheTime;
        public String popScene;
    }

    private long id;
    private String packageName;
    private String brand;
    private String iconUrl;
    private String deeplink;
    private String validationInfo;
    private String upId;
    private String downloadStartActivityClassName;
    private long downloadStartTime;
    private Parameters parameters;

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBrand() {
        return brand;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getUpId() {
        return upId;
    }

    public String getDownloadStartActivityClassName() {
        return downloadStartActivityClassName;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public Parameters getParameters() {
        return parameters;
    }
}
