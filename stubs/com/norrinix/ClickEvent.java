/* Stand-in for the Reaper ad aggregator's ad-click event (ad, event kind). */
package com.norrinix;

import java.util.HashMap;

public class ClickEvent extends AdInfoEvent {
    /** "true" when the click came from shaking the phone (a splash ad's shake), else null. */
    public String shakeClick;

    public ClickEvent() {
    }

    public ClickEvent(AdInfo2 adInfo) {
        super(adInfo);
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        if (shakeClick != null) {
            params.put("shake_click", shakeClick);
        }
        return params;
    }
}
