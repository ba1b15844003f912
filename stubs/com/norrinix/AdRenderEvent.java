/* Stand-in for the Reaper ad aggregator's app-ad-display (render) event for one ad. */
package com.norrinix;

public class AdRenderEvent extends AdInfoEvent {
    public AdRenderEvent(AdInfo2 adInfo) {
        super(adInfo);
    }
}
