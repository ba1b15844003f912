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

public final class AdsApi {

    private static JsonObject popup;
    private static int nextAdId = 1;
    private static int popupRequests;

    private AdsApi() {
    }

    static void install(Backend b) {
        clear();
        b.onReset(AdsApi::clear);
        b.route("coldboot/popupAd", c -> popupAd());
    }

    static synchronized void clear() {
        popup = null;
        nextAdId = 1;
        popupRequests = 0;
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
