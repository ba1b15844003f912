/*
 * Backend stand-in, ads part: the home popup ad the operator puts up (PopupAdView asks for it after the guide).
 * State in memory; reset() takes the popup down.
 *
 * Endpoints (paths as in res/values/strings_start.xml):
 *   coldboot/popupAd  -> adId, dailyTimes (how often a user may see it a day), adImg, adUrl of the current popup
 *                        ad; errcode 1 "no popup ad" when none is up. Each call is counted (popupRequests()).
 *   ad/img            n -> the PNG picture an operator uploaded under that name (putImage), 404 when none;
 *                        each fetch is counted (imageFetches(n)).
 *   Splash material added to the parent/activityad/bootimg answer (StartApi asks splashExtras()): the school's own
 *   splash picture (bootLogoUrl, bootJumpUrl; putSchoolSplash) and a third-party splash (inmobi: url, landingPage,
 *   openExternal, width, height, eventTracking {18: show URLs, 8: click URLs}; putThirdPartySplash).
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
    private static final java.util.Map<String, byte[]> images = new java.util.HashMap<>();
    private static final java.util.Map<String, Integer> imageFetches = new java.util.HashMap<>();
    private static String schoolSplashImg;
    private static String schoolSplashUrl;
    private static JsonObject thirdPartySplash;

    private AdsApi() {
    }

    static void install(Backend b) {
        clear();
        b.onReset(AdsApi::clear);
        b.route("coldboot/popupAd", c -> popupAd());
        b.route("ad/exposure", AdsApi::exposure);
        b.routeRaw("ad/img", AdsApi::image);
    }

    static synchronized void clear() {
        popup = null;
        nextAdId = 1;
        popupRequests = 0;
        exposures.clear();
        images.clear();
        imageFetches.clear();
        schoolSplashImg = null;
        schoolSplashUrl = null;
        thirdPartySplash = null;
    }

    /** Uploads a w x h picture of one colour under name; returns its address on this server. */
    public static String putImage(String name, int w, int h, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (AdsApi.class) {
            images.put(name, out.toByteArray());
        }
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/ad/img?n=" + name;
    }

    public static synchronized int imageFetches(String name) {
        Integer n = imageFetches.get(name);
        return n == null ? 0 : n;
    }

    private static synchronized Backend.Raw image(Backend.Call call) throws Exception {
        String name = call.param("n");
        byte[] png = images.get(name);
        if (png == null) {
            return new Backend.Raw("application/json; charset=utf-8", Backend.error(404, "no such image").toString().getBytes("UTF-8"));
        }
        imageFetches.merge(name, 1, Integer::sum);
        return new Backend.Raw("image/png", png);
    }

    /** The school's own splash picture and where a tap on it leads; null img takes it down. */
    public static synchronized void putSchoolSplash(String img, String jumpUrl) {
        schoolSplashImg = img;
        schoolSplashUrl = jumpUrl;
    }

    /** A third-party splash: picture, landing page, whether it opens in the browser, show-tracking URL. */
    public static synchronized void putThirdPartySplash(String img, String landingPage, boolean openExternal, String showTrackUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("url", img);
        o.addProperty("landingPage", landingPage);
        o.addProperty("openExternal", openExternal);
        o.addProperty("width", "1080");
        o.addProperty("height", "1920");
        JsonObject tracking = new JsonObject();
        JsonObject show = new JsonObject();
        com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
        urls.add(showTrackUrl);
        show.add("urls", urls);
        tracking.add("18", show);
        o.add("eventTracking", tracking);
        thirdPartySplash = o;
    }

    /** Adds the splash material put up here to a boot image answer. */
    static synchronized void splashExtras(JsonObject bootAnswer) {
        if (schoolSplashImg != null) {
            bootAnswer.addProperty("bootLogoUrl", schoolSplashImg);
            bootAnswer.addProperty("bootJumpUrl", schoolSplashUrl);
        }
        if (thirdPartySplash != null) {
            bootAnswer.add("inmobi", thirdPartySplash.deepCopy());
        }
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
