/*
 * Adds two things to the express callback: a check, read from the ad info, of whether the ad may
 * be shown in the SDK's own activity, and a one-shot close hook.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;
import com.norrinix.loader.AdInfoBase;

/**
 * 可由Reaper自己的activity托管展示的adCallback
 */
public abstract class InteractionShowWithSelfAdCallBack extends ExpressAdCallBack {
    public static final String TAG = "InteractionShowWithSelfAdCallBack";
    /**
     * 是否可以通过Reaper自定义的Activity展示广告
     */
    public boolean isShowWithSelfActivity() {
        // Defaults to false when no ad info has been set yet.
        boolean result = false;
        AdInfoBase adInfo = getAdInfo();
        if (adInfo != null) {
            result = adInfo.isShowWithSelfActivity();
        }
        AdLog.d(TAG, "isShowWithSelfActivity value: " + result);
        return result;
    }

    public CloseListener mCloseListener;

    /**
     * The listener fires at most once per setCloseListener, because it is cleared after firing. A
     * later closeActivity does nothing until a new listener is set.
     */
    public void closeActivity() {
        if (mCloseListener != null) {
            mCloseListener.onAdClosed();
            mCloseListener = null;
        }
    }

    public interface CloseListener {
        void onAdClosed();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.mCloseListener = closeListener;
    }
}
