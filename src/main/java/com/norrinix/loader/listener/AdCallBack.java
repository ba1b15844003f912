/*
 * Base handle for a finished ad request. It links the ad data source, registered both ways through
 * registerAdInfo, with the AdInfoBase that describes the ad. Two flags record whether the ad has
 * reported back (setCallbacked) or been dropped (setDiscard), and subclasses poll them.
 * isAdValidity(int) judges freshness from the ad info's construction time.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdDataSource;
import com.norrinix.AdLog;
import com.norrinix.CallbackAdDataSource;
import com.norrinix.loader.AdInfoBase;

/**
 * Ad请求结束后，返回的用于后续调用判断的回调类
 */
public abstract class AdCallBack {
    public static final String TAG = "AdCallBack";
    public static final int EXPIRE_TIME_180 = 180;//ad 有效期
    public static final int EXPIRE_TIME_60 = 60;//ad 有效期
    public static final int EXPIRE_TIME_45 = 45;//ad 有效期

    public Object mTag;
    public AdDataSource mAd;
    public AdInfoBase mAdInfo;
    public boolean mIsCallback;
    public boolean mIsDiscard;

    public void registerAdInfo(CallbackAdDataSource ad) {
        ad.setAdCallback(this);
        this.mAd = ad;
    }

    public void setAdInfo(AdInfoBase adInfo) {
        this.mAdInfo = adInfo;
    }

    public abstract boolean isAdValidity();

    /**
     * Expiry is in minutes: 45 becomes 45*60*1000 = 2,700,000 ms, so an ad built 46 minutes ago is
     * no longer valid. Returns false when no ad info has been set.
     */
    public boolean isAdValidity(int expireTime) {
        // 有效期单位为分钟
        return mAdInfo != null && (System.currentTimeMillis() - mAdInfo.getConstructTime()) < expireTime * 60 * 1000;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Requires setAdInfo to have been called first, because mAdInfo is not null-checked here.
     */
    public String getUUID() {
        return mAdInfo.getUuid();
    }

    public void setCallbacked() {
        mIsCallback = true;
        AdLog.d(TAG, "setCallbacked. " + getAdInfo());
    }

    public void setDiscard() {
        mIsDiscard = true;
        AdLog.d(TAG, "mIsDiscard. " + getAdInfo());
    }

    public AdDataSource getAd() {
        return mAd;
    }

    public AdInfoBase getAdInfo() {
        return mAdInfo;
    }
}
