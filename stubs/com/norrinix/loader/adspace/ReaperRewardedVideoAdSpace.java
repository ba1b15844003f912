/* Stand-in for the Reaper ad aggregator's rewarded-video slot: the slot id and the screen
 * orientation the video is asked for. */
package com.norrinix.loader.adspace;

public class ReaperRewardedVideoAdSpace extends ReaperAdSpace {
    private int orientation;

    public ReaperRewardedVideoAdSpace(String adSpaceId) {
        super(adSpaceId);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
