package com.ralvodor.tree;

import android.app.Application;

import com.ralvodor.http.ApiClient;
import com.ralvodor.util.AppContextHolder;

import prefs.LocalPrefs;

/** Test application for the tree part: prefs, app context and ApiClient set up as MyApplication does. */
public class TreeTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalPrefs.init(this);
        AppContextHolder.setAppContext(this);
        ApiClient.getInstance().init(this, false);
    }
}
