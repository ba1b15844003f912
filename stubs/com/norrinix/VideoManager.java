/* Stand-in for the Reaper ad aggregator's ad-video manager: releases an ad's video when the ad is destroyed. */
package com.norrinix;

import android.content.Context;

public final class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    /** No ad video plays here (ads answer "no ad"), so a release only logs which ad's video it was. */
    public void releaseVideo(Context context, String uuid, String videoUrl) {
        AdLog.debug("VideoManager", "releaseVideo uuid: " + uuid + ", url: " + videoUrl);
    }
}
