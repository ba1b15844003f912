/* Stand-in for the Advance ad aggregator's banner setting: where the banner goes, its refresh interval, and the app's banner callbacks. */
package com.melsaro.sdk;

import android.view.ViewGroup;

import com.bravevan.model.AdvanceError;

public interface BannerSetting {
    ViewGroup getContainer();

    /** Seconds between banner refreshes, handed to the supplier as is. */
    int getRefreshInterval();

    void onAdSucceed();

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onAdFailed(AdvanceError error);
}
