/* Stand-in for the Reaper ad aggregator's bidding-loss event: the ad that lost and the loss reason code. */
package com.norrinix;

import java.util.HashMap;

public class AdLossEvent extends AdInfoEvent {
    public int reason;

    public AdLossEvent(AdInfo2 adInfo, int reason) {
        super(adInfo);
        this.reason = reason;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("loss_reason", String.valueOf(reason));
        return params;
    }
}
