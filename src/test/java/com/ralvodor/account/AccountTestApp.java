package com.ralvodor.account;

import android.app.Application;

import com.ralvodor.http.ApiClient;

import prefs.LocalPrefs;

/**
 * Test application for the account tests while MyApplication is not in the build: it sets ApiClient up the
 * way MyApplication.initNetworkClient does (client, user agent, common params).
 */
public class AccountTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalPrefs.init(this);
        // ToastUtils measures through AppContextHolder, which nothing in the app sets yet
        com.ralvodor.util.AppContextHolder.setAppContext(this);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(this, false);
        apiClient.setRequestTag("isampleapp-parent-android-Sampleapp(Android/Parent_1.0.0);sampleapp");
        apiClient.putParam("clientid", "1");
        apiClient.putParam("openid", LocalPrefs.getString("openid", ""));
        apiClient.putParam("platform", "2");
        apiClient.putParam("version", "1.0.0");
        apiClient.putParam("versioncode", "1");
        apiClient.putParam("platform_version", android.os.Build.VERSION.SDK_INT + "_" + android.os.Build.VERSION.RELEASE);
        apiClient.putParam("model", android.os.Build.MODEL);
        apiClient.putParam("channel", "local");
    }
}
