/*
 * Process-wide single slot for one ReaperAppMiitInfo: a writer sets it and a later reader takes
 * it, and nothing here clears it, so the last value stays until overwritten.
 */
package com.norrinix;

import com.norrinix.loader.ReaperAppMiitInfo;

/**
 * Hands the app info of the ad being installed from the install dialog to the permission page
 * (set just before the page starts, read when it is created).
 */
public class MiitInfoHolder {
    private static final MiitInfoHolder INSTANCE = new MiitInfoHolder();

    /**
     * volatile, so a value set on one thread is seen by a reader on another.
     */
    private volatile ReaperAppMiitInfo appMiitInfo;

    public static MiitInfoHolder getInstance() {
        return INSTANCE;
    }

    public ReaperAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public void setAppMiitInfo(ReaperAppMiitInfo appMiitInfo) {
        this.appMiitInfo = appMiitInfo;
    }
}
