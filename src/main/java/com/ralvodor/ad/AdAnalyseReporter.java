/*
 * Every method builds a new HashMap of string parameters and ends with one
 * AnalyticsTracker.trackEvent call under the stay, click or show event name. Null text fields are
 * sent as empty strings so each key is always present, and a null ad object makes those methods
 * return without tracking. Numbers are turned into text and sizes are written as width*height. No
 * state is kept between calls.
 */
package com.ralvodor.ad;

import android.content.Context;

import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.parseBean.BootimgParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side ad statistics: how long an ad's landing page stayed open, ad clicks and ad
 * impressions. Each goes to the analytics tracker as an event with the ad's parameters.
 */
public class AdAnalyseReporter {

    /**
     * The click and show names are shared by several methods, which are told apart by parameters
     * such as ad_type, ad_source or ad_position.
     */
    public static final String EVENT_AD_STAY = "ad_analyse_stay";
    public static final String EVENT_AD_CLICK = "ad_analyse_click";
    public static final String EVENT_AD_SHOW = "ad_analyse_show";

    /** Stay time of an ad landing page, start and end in seconds. */
    public static void report(Context context, long startTime, long endTime, Map<String, String> params) {
        HashMap<String, String> extra = new HashMap<>();
        if (params != null) {
            // The caller's parameters go in first, so start_time, end_time and duration overwrite
            // any keys of the same name.
            extra.putAll(params);
        }
        extra.put("start_time", String.valueOf(startTime));
        extra.put("end_time", String.valueOf(endTime));
        // Clamped at zero: start 100 and end 160 give "60", while an end before the start gives
        // "0" rather than a negative duration.
        extra.put("duration", String.valueOf(Math.max(0, endTime - startTime)));
        AnalyticsTracker.trackEvent(context, EVENT_AD_STAY, extra);
    }

    /** A click on a DSP ad; isSplash tells the splash from an in-feed position. */
    public static void reportClick(Context context, DspDataBean dspData, boolean isSplash) {
        if (dspData == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_company", dspData.adCompanyName == null ? "" : dspData.adCompanyName);
        extra.put("ad_url", dspData.getAdUrl() == null ? "" : dspData.getAdUrl());
        // Only two positions are reported; every click that is not on the splash counts as "feed".
        extra.put("ad_position", isSplash ? "splash" : "feed");
        AnalyticsTracker.trackEvent(context, EVENT_AD_CLICK, extra);
    }

    /** An InMobi splash image that was shown. */
    public static void reportInmobiShow(Context context, BootimgParseBean.Inmobi inmobi) {
        if (inmobi == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_source", "inmobi");
        extra.put("ad_url", inmobi.landingPage == null ? "" : inmobi.landingPage);
        // The size is written as width*height, so 640 and 960 give "640*960".
        extra.put("ad_size", inmobi.width + "*" + inmobi.height);
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }

    /** Gets the ad parameters a list or page gathered when one of its ads is tapped. */
    public interface AdCallback {
        void reportAdClick(HashMap<String, String> params);
    }

    /** A banner ad shown: its id and link with the banner's declared size; isClientAd tells a client-requested ad. */
    public static void reportShow(Context context, int width, int height, com.ralvodor.bean.DiscoveryBannerBean.AdBarsEntity.AdEntity ad, boolean isClientAd) {
        if (ad == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_id", String.valueOf(ad.id));
        extra.put("ad_url", ad.url == null ? "" : ad.url);
        extra.put("ad_size", width + "*" + height);
        // The source is "2" when the client requested the ad or it is flagged isWlkAd, otherwise
        // "0"; the class-home overload below uses the same rule.
        extra.put("ad_source", isClientAd || ad.isWlkAd ? "2" : "0");
        // ad_type is a fixed code for each report kind: "1" for banners, "7" for text ads, and the
        // caller's kind for list rows.
        extra.put("ad_type", "1");
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }

    /** A headline (text) ad shown in the given slot. */
    public static void reportTextAd(Context context, int width, int height, String position) {
        // No null return here: a null position is sent as an empty string, and the other values
        // are primitives.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_size", width + "*" + height);
        extra.put("ad_position", position == null ? "" : position);
        extra.put("ad_type", "7");
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }

    /** An ad row of a list shown: its place in the list and its kind (1 big image, 2 compose, 3 small image). */
    public static void reportItemExposure(Context context, com.ralvodor.bean.HotTopicAd ad, int position, int kind) {
        if (ad == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_id", String.valueOf(ad.id));
        extra.put("ad_url", ad.link == null ? "" : ad.link);
        // ad_sort carries the list position exactly as the caller passes it.
        extra.put("ad_sort", String.valueOf(position));
        extra.put("ad_type", String.valueOf(kind));
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }

    /** A Beiye (DSP) ad impression: a click when isClick, otherwise a show. */
    public static void report(Context context, com.ralvodor.other.beiye.BeiyeAdBean.ImpBean imp, boolean isClick) {
        if (imp == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_id", imp.adid == null ? "" : imp.adid);
        extra.put("ad_url", imp.link == null ? "" : imp.link);
        extra.put("ad_source", imp.adsource == null ? "" : imp.adsource);
        // One method covers both events, chosen by isClick; the parameters are the same either
        // way.
        AnalyticsTracker.trackEvent(context, isClick ? EVENT_AD_CLICK : EVENT_AD_SHOW, extra);
    }

    /** An ad row of the class timeline feed shown: its ad id and landing url. */
    public static void reportAd(Context context, int adId, String adUrl) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_id", String.valueOf(adId));
        extra.put("ad_url", adUrl == null ? "" : adUrl);
        extra.put("ad_position", "timeline");
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }

    /** A banner ad of the class home shown: its id and link with the banner's declared size. */
    public static void reportShow(Context context, int width, int height, com.ralvodor.parseBean.CommunityParseBean.Ads ad, boolean isClientAd) {
        if (ad == null) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_id", String.valueOf(ad.id));
        extra.put("ad_url", ad.url == null ? "" : ad.url);
        extra.put("ad_size", width + "*" + height);
        extra.put("ad_source", isClientAd || ad.isWlkAd ? "2" : "0");
        extra.put("ad_type", "1");
        AnalyticsTracker.trackEvent(context, EVENT_AD_SHOW, extra);
    }
}
