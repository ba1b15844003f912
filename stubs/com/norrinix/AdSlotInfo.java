/* Stand-in for the Reaper ad aggregator's ad-network slot: network name with the app id and key the config gives for it. */
package com.norrinix;

public class AdSlotInfo {
    public final String adsName;
    public final String appId;
    public final String appKey;

    public AdSlotInfo(String adsName, String appId, String appKey) {
        this.adsName = adsName;
        this.appId = appId;
        this.appKey = appKey;
    }
}
