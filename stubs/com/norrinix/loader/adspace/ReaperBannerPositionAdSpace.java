/* Stand-in for the Reaper ad aggregator's banner-position slot: the slot id and the width (dp)
 * the app asks the ad for. */
package com.norrinix.loader.adspace;

public class ReaperBannerPositionAdSpace extends ReaperAdSpace {
    private int width;

    public ReaperBannerPositionAdSpace(String adSpaceId) {
        super(adSpaceId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
