/*
 * Banner form of the feed express callback. It adds two dislike-context setters for subclasses to
 * implement and a resumeVideo default that only logs.
 */
package com.norrinix.loader.listener;

import android.app.Activity;

import com.norrinix.AdLog;

/**
 * banner广告播放回调
 */
public abstract class BannerPositionAdCallBack extends FeedExpressAdCallBack {
    public static final String TAG = "BannerPositionAdCallBack";

    public abstract void setDislikeContext(Activity activity);

    public abstract void setDislikeContext(Activity activity, OnDislikeListener onDislikeListener);

    public void resumeVideo() {
        AdLog.d(TAG, "resumeVideo. do nothing!");
    }
}
