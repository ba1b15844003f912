/* Stand-in for the Reaper ad aggregator's in-memory ad statistics: per position, how many ads were requested and displayed since start. */
package com.norrinix;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AdDataCache {
    private static AdDataCache instance;
    private final Map<String, int[]> countsByPos = new HashMap<>();

    public static synchronized AdDataCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdDataCache();
        }
        return instance;
    }

    public synchronized void onAdRequested(AdInfo2 adInfo) {
        counts(adInfo)[0]++;
    }

    public synchronized void onAdDisplayed(AdInfo2 adInfo) {
        counts(adInfo)[1]++;
    }

    private int[] counts(AdInfo2 adInfo) {
        int[] counts = countsByPos.get(adInfo.getAdPosId());
        if (counts == null) {
            counts = new int[2];
            countsByPos.put(adInfo.getAdPosId(), counts);
        }
        return counts;
    }
}
