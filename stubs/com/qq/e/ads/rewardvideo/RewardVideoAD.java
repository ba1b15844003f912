/* Stand-in for the GDT ad SDK's reward video: loadAD answers "no ad" through onError on the main looper; nothing is ever shown. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    /** No ad was loaded, so there is no expiry time (elapsedRealtime clock) and nothing was shown. */
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK fetches an ad and calls onADLoad and then onVideoCached; here only onError ever
     * comes.
     */
    public void loadAD() {
        if (listener != null) {
            GDTADManager.postNoAd(listener::onError);
        }
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }
}
