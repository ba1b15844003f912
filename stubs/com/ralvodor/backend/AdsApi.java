/*
 * Backend stand-in, ads part: the home popup ad the operator puts up (PopupAdView asks for it after the guide).
 * State in memory; reset() takes the popup down.
 *
 * Endpoints (paths as in res/values/strings_start.xml):
 *   coldboot/popupAd  -> adId, dailyTimes (how often a user may see it a day), adImg, adUrl of the current popup
 *                        ad; errcode 1 "no popup ad" when none is up. Each call is counted (popupRequests()).
 */
package com.ralvodor.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AdsApi {

    private static JsonObject popup;
    private static int nextAdId = 1;
    private static int popupRequests;
    private static final List<String[]> exposures = new ArrayList<>();

    private AdsApi() {
    }

    static void install(Backend b) {
        clear();
        b.onReset(AdsApi::clear);
        b.route("coldboot/popupAd", c -> popupAd());
        b.route("ad/exposure", AdsApi::exposure);
    }

    static synchronized void clear() {
        popup = null;
        nextAdId = 1;
        popupRequests = 0;
        exposures.clear();
    }

    /** The impressions recorded so far, each {ad, ts, user agent}. */
    public static synchronized List<String[]> exposures() {
        return new ArrayList<>(exposures);
    }

    private static synchronized JsonObject exposure(Backend.Call call) {
        String ua = call.headers.get("user-agent");
        exposures.add(new String[] {call.param("ad"), call.param("ts"), ua == null ? "" : ua});
        return Backend.ok();
    }

    /** Puts up a popup ad (replacing the current one); returns its ad id. */
    public static synchronized int putPopupAd(String img, String url, int dailyTimes) {
        JsonObject o = new JsonObject();
        int adId = nextAdId++;
        o.addProperty("adId", adId);
        o.addProperty("dailyTimes", dailyTimes);
        o.addProperty("adImg", img);
        o.addProperty("adUrl", url);
        popup = o;
        return adId;
    }

    public static synchronized int popupRequests() {
        return popupRequests;
    }

    private static synchronized JsonObject popupAd() {
        popupRequests++;
        if (popup == null) {
            return Backend.error(1, "no popup ad");
        }
        JsonObject o = Backend.ok();
        for (String key : popup.keySet()) {
            o.add(key, popup.get(key).deepCopy());
        }
        return o;
    }
}
