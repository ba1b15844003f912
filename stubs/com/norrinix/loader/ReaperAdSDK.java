/* Stand-in for the Reaper ad aggregator's entry point: there is no ad server here. init() records
 * the app id and key once; no ad is ever served (the app's no-ad path runs). */
package com.norrinix.loader;

import android.content.Context;

public class ReaperAdSDK {
    private static Context appContext;
    private static String appId;
    private static String appKey;
    private static final ReaperLoadManager LOAD_MANAGER = new ReaperLoadManager();

    public static synchronized void init(Context context, String id, String key) {
        if (context == null || id == null || key == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        appKey = key;
    }

    public static synchronized boolean isInited() {
        return appContext != null;
    }

    public static ReaperLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
