/* Stand-in base for the Reaper ad aggregator's per-ad tracking events: the ad they are about, the event kind, and the ad's keys in the report parameters. */
package com.norrinix;

import java.util.HashMap;

public class AdInfoEvent extends BaseRequestParams {
    public AdInfo2 adInfo;
    public int eventType;

    public AdInfoEvent() {
    }

    public AdInfoEvent(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    /** Gives the ad its uuid before the event is reported, so the report can name it. */
    public void prepare() {
        if (adInfo != null) {
            adInfo.ensureUuid();
        }
    }

    /** An event counts for the display/request statistics only when it names its ad. */
    public boolean isValid() {
        return adInfo != null;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("event_type", String.valueOf(eventType));
        if (adInfo != null) {
            params.put("uuid", adInfo.getUuid());
            params.put("ad_name", adInfo.getAdName());
            params.put("ad_pos_id", adInfo.getAdPosId());
            params.put("request_id", adInfo.getRequestId());
        }
        return params;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + getParams();
    }
}
