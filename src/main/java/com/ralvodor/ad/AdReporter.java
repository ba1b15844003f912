/*
 * Sends a show event under the same event name that AdAnalyseReporter uses for its show reports,
 * with the ad's id, link and its own position field. A null ad sends nothing, and a null link is
 * sent as an empty string.
 */
package com.ralvodor.ad;

import android.content.Context;

import com.ralvodor.bean.HotTopicAd;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;

/**
 * Reports the exposure of an ad shown inside a community post.
 */
public class AdReporter {

    public static void reportShow(Context context, HotTopicAd ad) {
        if (ad == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", String.valueOf(ad.id));
        params.put("ad_url", ad.link == null ? "" : ad.link);
        params.put("ad_position", String.valueOf(ad.position));
        AnalyticsTracker.trackEvent(context, "ad_analyse_show", params);
    }
}
