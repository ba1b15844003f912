package com.ralvodor.misc;

import android.app.Application;

import com.ralvodor.http.ApiClient;

import prefs.LocalPrefs;

/** Test application while MyApplication is not in the build: prefs and ApiClient as initNetworkClient sets them. */
public class MiscTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalPrefs.init(this);
        com.ralvodor.util.AppContextHolder.setAppContext(this);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(this, false);
        apiClient.putParam("clientid", "1");
        apiClient.putParam("platform", "2");
        apiClient.putParam("version", "1.0.0");
        apiClient.putParam("versioncode", "1");
    }
}
