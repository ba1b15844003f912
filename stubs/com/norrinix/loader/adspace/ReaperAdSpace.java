/* Stand-in for the Reaper ad aggregator's ad slot: the slot id an ad request is for. */
package com.norrinix.loader.adspace;

public class ReaperAdSpace {
    private final String adSpaceId;

    public ReaperAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
