/* Stand-in for the Reaper ad aggregator's ad-display event (ad, event kind). */
package com.norrinix;

public class ShowEvent extends AdInfoEvent {
    public ShowEvent() {
    }

    public ShowEvent(AdInfo2 adInfo) {
        super(adInfo);
    }
}
