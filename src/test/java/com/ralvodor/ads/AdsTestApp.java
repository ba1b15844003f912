package com.ralvodor.ads;

import android.app.Application;

import com.ralvodor.http.ApiClient;
import com.ralvodor.util.AppContextHolder;

import prefs.LocalPrefs;

/** Test application: prefs, the app context holder and the HTTP client as the app's start sets them. */
public class AdsTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalPrefs.init(this);
        AppContextHolder.setAppContext(this);
        ApiClient.getInstance().init(this, false);
    }
}
