/* The Reaper ad aggregator's reporter for ads that came back after their request was given up: it keeps them per position for later use. */
package com.norrinix;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    private final Map<String, List<AdInfo2>> reportedByPos = new HashMap<>();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(Context context, String posId, String requestId, List<AdInfo2> adInfos) {
        List<AdInfo2> kept = reportedByPos.get(posId);
        if (kept == null) {
            kept = new ArrayList<>();
            reportedByPos.put(posId, kept);
        }
        if (adInfos != null) {
            kept.addAll(adInfos);
        }
        AdLog.debug(TAG, "report posId: " + posId + ", requestId: " + requestId + ", ads: "
                + (adInfos == null ? 0 : adInfos.size()));
    }
}
