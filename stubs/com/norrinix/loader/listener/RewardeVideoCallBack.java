/* Stand-in for the Reaper ad aggregator's loaded rewarded video: whether it is ready and showing
 * it. */
package com.norrinix.loader.listener;

import android.app.Activity;

public interface RewardeVideoCallBack {
    boolean isRewardedVideoAdLoaded();

    void showRewardedVideoAd(Activity activity);
}
