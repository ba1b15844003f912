/* Stand-in for the GroMore (bytedance msdk) SDK: one loaded native ad; the stand-in never loads one, so it carries no content. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GMNativeAd {
    private GMNativeAdListener nativeAdListener;
    private GMVideoListener videoListener;

    /**
     * This getter and those below answer fixed null, 0 or false, whereas GroMore returns the
     * loaded ad's content.
     */
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public List<String> getImageList() {
        return null;
    }

    public int getAdImageMode() {
        return 0;
    }

    public int getInteractionType() {
        return 0;
    }

    public boolean isExpressAd() {
        return false;
    }

    public GMNativeAdAppInfo getNativeAdAppInfo() {
        return null;
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return null;
    }

    public String getPreEcpm() {
        return null;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.nativeAdListener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * The body is empty, so the listeners set above are never called, whereas GroMore binds the
     * views and reports shows and clicks.
     */
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews,
                             List<View> creativeViews, GMViewBinder viewBinder) {
    }
}
