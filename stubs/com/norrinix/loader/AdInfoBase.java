/* Stand-in for the Reaper ad aggregator's ad info: a loaded ad's uuid, when it was made (ads
 * expire) and whether the SDK's own activity may show it. */
package com.norrinix.loader;

import java.util.UUID;

public class AdInfoBase {
    private final String uuid = UUID.randomUUID().toString();
    private final long constructTime = System.currentTimeMillis();
    private boolean showWithSelfActivity;

    public String getUuid() {
        return uuid;
    }

    public long getConstructTime() {
        return constructTime;
    }

    public boolean isShowWithSelfActivity() {
        return showWithSelfActivity;
    }

    public void setShowWithSelfActivity(boolean on) {
        showWithSelfActivity = on;
    }

    /** The loaded ad's record this info stands for. */
    private com.norrinix.AdInfo2 params;

    public void setParams(com.norrinix.AdInfo2 params) {
        this.params = params;
    }

    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
