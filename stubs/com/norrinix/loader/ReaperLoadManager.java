/* Stand-in for the Reaper ad aggregator's load manager: counts page views per ad slot, keeps the
 * slots asked for, and answers every ad request with "no ad" (onFailed), as there is no ad server here. */
package com.norrinix.loader;

import android.app.Activity;

import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReaperLoadManager {

    public static final String NO_AD = "no ad";

    private final Map<String, Integer> pageViews = new ConcurrentHashMap<>();

    private final List<ReaperAdSpace> requests = new CopyOnWriteArrayList<>();

    /** The ad slots asked for so far, oldest first. */
    public List<ReaperAdSpace> getRequests() {
        return new ArrayList<>(requests);
    }

    public void reportPV(String adSpaceId) {
        pageViews.merge(adSpaceId, 1, Integer::sum);
    }

    public int getPageViews(String adSpaceId) {
        Integer n = pageViews.get(adSpaceId);
        return n == null ? 0 : n;
    }

    public String loadInteractionAd(ReaperAdSpace adSpace, Activity activity, InteractionExpressAdListener listener) {
        if (adSpace != null) {
            requests.add(adSpace);
        }
        String requestId = UUID.randomUUID().toString();
        if (listener != null) {
            listener.onFailed(requestId, NO_AD);
        }
        return requestId;
    }

    public String loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, Activity activity, BannerPositionAdListener listener) {
        if (adSpace != null) {
            requests.add(adSpace);
        }
        String requestId = UUID.randomUUID().toString();
        if (listener != null) {
            listener.onFailed(requestId, NO_AD);
        }
        return requestId;
    }

    public String loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, Activity activity, RewardedVideoAdListener listener) {
        if (adSpace != null) {
            requests.add(adSpace);
        }
        String requestId = UUID.randomUUID().toString();
        if (listener != null) {
            listener.onFailed(requestId, NO_AD);
        }
        return requestId;
    }
}
