/* Stand-in for the Tanx SDK's bid requester: this build has no bid server, so a request only logs
 * that no bid came back (the cache stays empty). */
package com.alimm.tanx.core.ad.bid;

import android.content.Context;

import com.alimm.tanx.core.utils.LogUtils;

public class BidRequester {
    public void request(Context context, AdRequestParams params, boolean forceRefresh) {
        LogUtils.d("BidRequester", "no bid: Tanx SDK not available, slot " + (params == null ? null : params.getSlotId()));
    }
}
