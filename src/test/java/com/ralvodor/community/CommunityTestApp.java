package com.ralvodor.community;

import android.app.Application;

import com.ralvodor.http.ApiClient;

import prefs.LocalPrefs;

/**
 * Test application for the community tests while MyApplication is not in the build: prefs and
 * ApiClient set up the way MyApplication.initNetworkClient does.
 */
public class CommunityTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LocalPrefs.init(this);
        com.ralvodor.util.AppContextHolder.setAppContext(this);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(this, false);
        apiClient.putParam("clientid", "1");
        apiClient.putParam("platform", "2");
        apiClient.putParam("version", "1.0.0");
        apiClient.putParam("versioncode", "1");
        apiClient.putParam("channel", "local");
    }
}
