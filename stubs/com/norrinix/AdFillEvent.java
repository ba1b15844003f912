/* Stand-in for the Reaper ad aggregator's tracking event for an ad fill report: the app's base info the tracker stamps on it. */
package com.norrinix;

public class AdFillEvent extends BaseRequestParams {
    // Which ad the network's fill report is about, and whether it filled or why not.
    public AdInfo2 adInfo;
    public boolean filled;
    public String failReason;

    public void markFilled() {
        filled = true;
        failReason = null;
    }

    public void markFailed(String reason) {
        filled = false;
        failReason = reason;
    }

    @Override
    public java.util.HashMap<String, String> getParams() {
        java.util.HashMap<String, String> params = super.getParams();
        params.put("fill", filled ? "1" : "0");
        if (failReason != null) {
            params.put("fail_reason", failReason);
        }
        if (adInfo != null) {
            params.put("uuid", adInfo.getUuid());
            params.put("request_id", adInfo.getRequestId());
        }
        return params;
    }
}
