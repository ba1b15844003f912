/*
 * Mutable holder for an ad app's disclosure facts, filled by setters and read by getters;
 * GroMoreSDKWrapper's parseNativeAdProxy sets the name, developer, version, privacy link and size,
 * and leaves the description, icon and permissions as they were.
 */
package com.norrinix.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * What an ad's app shows before its download (the app's name, icon, description, version,
 * developer, privacy agreement link and the permissions it asks for).
 */
public class ReaperAppMiitInfo {
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String versionName;
    private String authorName;
    private String privacyAgreement;
    /**
     * Starts as an empty list, so getPermissions returns a list until setPermissions replaces it;
     * the stored list itself is returned, not a copy, so changes made through it show here.
     */
    private List<ReaperPermission> permissions = new ArrayList<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public List<ReaperPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ReaperPermission> permissions) {
        // Stores the given list as it is, null included.
        this.permissions = permissions;
    }

    /** Size of the app's package in bytes. */
    private long appSize;

    public long getAppSize() {
        return appSize;
    }

    /**
     * Stays 0 until set; parseNativeAdProxy passes the network's package size in bytes.
     */
    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }
}
