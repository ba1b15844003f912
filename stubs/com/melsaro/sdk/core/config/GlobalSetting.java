/* Stand-in for the Mercury ad SDK's global settings the app sets through MercuryAD, kept in memory. */
package com.melsaro.sdk.core.config;

import java.util.HashMap;

public final class GlobalSetting {
    private static final GlobalSetting INSTANCE = new GlobalSetting();

    public volatile HashMap<String, String> customMap;
    public volatile boolean trackAdEnabled = true;
    public volatile boolean needPermissionCheck = true;
    public volatile int permissionBottomColor;
    public volatile int permissionTipsColor;
    public volatile SplashHolderMode splashHolderMode = SplashHolderMode.DEFAULT;
    public volatile int splashForceLogoHeight;
    /** Seconds, 3 to 10 (MercuryAD clamps it). */
    public volatile int splashCountDownDuration = 5;
    public volatile boolean richSplashCountDown;
    public volatile String debugTag;

    private volatile int videoTimeOut;
    private volatile boolean optimizationPermissionRequest;
    private volatile boolean splashForceShowLogo;
    private volatile int splashBackgroundColor;

    private GlobalSetting() {
    }

    public static GlobalSetting getInstance() {
        return INSTANCE;
    }

    public void setVideoTimeOut(int videoTimeOut) {
        this.videoTimeOut = videoTimeOut;
    }

    public void setOptimizationPermissionRequest(boolean optimizationPermissionRequest) {
        this.optimizationPermissionRequest = optimizationPermissionRequest;
    }

    public void setSplashForceShowLogo(boolean splashForceShowLogo) {
        this.splashForceShowLogo = splashForceShowLogo;
    }

    public void setSplashBackgroundColor(int splashBackgroundColor) {
        this.splashBackgroundColor = splashBackgroundColor;
    }
}
