/* Stand-in for the Reaper ad aggregator's reward-video render event: how long the load took and the ad. */
package com.norrinix;

import java.util.HashMap;

public class RewardVideoEvent extends AdInfoEvent {
    public long loadTime;

    public RewardVideoEvent(long loadTime, AdInfo2 adInfo) {
        super(adInfo);
        this.loadTime = loadTime;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("load_time", String.valueOf(loadTime));
        return params;
    }
}
