/* Stand-in for the Advance aggregator's GDT reward video item: wraps the GDT reward video the adapter built. */
package com.bravevan.supplier.gdt;

import com.melsaro.sdk.ca;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtRewardVideoAdItem implements ca {
    private final GdtRewardVideoAdapter adapter;
    private final RewardVideoAD rewardVideoAD;

    public GdtRewardVideoAdItem(GdtRewardVideoAdapter adapter, RewardVideoAD rewardVideoAD) {
        this.adapter = adapter;
        this.rewardVideoAD = rewardVideoAD;
    }

    public void loadAD() {
        rewardVideoAD.loadAD();
    }

    public long getExpireTimestamp() {
        return rewardVideoAD.getExpireTimestamp();
    }

    public boolean hasShown() {
        return rewardVideoAD.hasShown();
    }
}
