/* Stand-in for the Mercury ad SDK's ad action manager: what a tap on a BC ad does (click tracking, then the
 * SDK's own detail page or video page), the ad's impression tracking, and the state the detail page reads. */
package com.melsaro.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.zenvabex.bc.activities.BCDetailActivity;
import cn.zenvabex.bc.activities.MediaPlayActivity;
import cn.zenvabex.bc.model.BCData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class AdActionManager {
    private static AdActionManager instance;

    /** The event callback the app set on a BC ad view. */
    public static AdEventListener eventListener;
    /** The device's audio service, for the video ads' mute button (set by getInstance). */
    public static AudioManager audioManager;
    /** What the ad detail page shows next: its ad, share callbacks, page callback and state. */
    public static BCData currentData;
    public static ShareListener shareListener;
    public static DetailPageListener pageListener;
    public static WebShareHandler shareHandler;
    public static boolean detailStarted;
    public static boolean detailFinished;

    /** Ads whose impression tracking went out already. */
    private static final Set<BCData> SENT = Collections.newSetFromMap(new WeakHashMap<BCData, Boolean>());

    private ShareListener playShareListener;

    private AdActionManager() {
    }

    public static synchronized AdActionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdActionManager();
        }
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return instance;
    }

    /** Marks the ad as shown once. */
    public void reportImpression(BCData data) {
        if (data != null) {
            data.isShowed = true;
        }
    }

    /**
     * Sends the ad's impression tracking (each impLink) on a background thread, once per ad.
     * Returns how many links were sent now.
     */
    public int sendExposure(BCData data) {
        if (data == null || data.impLink == null || data.impLink.isEmpty()) {
            return 0;
        }
        synchronized (SENT) {
            if (!SENT.add(data)) {
                return 0;
            }
        }
        data.isShowed = true;
        pingAll(data.impLink, "bc-exposure");
        return data.impLink.size();
    }

    /**
     * A tap on a BC ad: marks it clicked, sends its click tracking (clkLink) and opens it: a video ad in the
     * full-screen player, else its landing page (clickTarget, or the content's url) in the ad detail page.
     * Returns whether something was opened.
     */
    public boolean handleClick(Context context, BCData data, ShareListener shareListener, boolean fromDownloadButton) {
        if (context == null || data == null) {
            return false;
        }
        data.isClicked = true;
        if (data.clkLink != null && !data.clkLink.isEmpty()) {
            pingAll(data.clkLink, "bc-click");
        }
        if ("MP4".equals(data.adStyle) && !fromDownloadButton) {
            MediaPlayActivity.forward(context, data, shareListener, 0);
            return true;
        }
        if (TextUtils.isEmpty(data.clickTarget) && data.content != null && !TextUtils.isEmpty(data.content.url)) {
            data.clickTarget = data.content.url;
        }
        if (TextUtils.isEmpty(data.clickTarget) && TextUtils.isEmpty(data.deeplink) && TextUtils.isEmpty(data.androidInfoPage)) {
            return false;
        }
        BCDetailActivity.launch(context, data, shareListener, null);
        return true;
    }

    /** The share callback handed on to the video page. */
    public void setShareListener(ShareListener listener) {
        playShareListener = listener;
    }

    public ShareListener getShareListener() {
        return playShareListener;
    }

    /** Whether a tap on the ad leads anywhere: a landing page, a deep link or (from its button) an app download. */
    public boolean canOpen(Context context, BCData data, boolean fromDownloadButton) {
        if (data == null) {
            return false;
        }
        String url = data.content == null ? null : data.content.url;
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(data.deeplink) || !TextUtils.isEmpty(data.clickTarget)
                || (fromDownloadButton && !TextUtils.isEmpty(data.androidLink));
    }

    private static void pingAll(List<String> links, String name) {
        final List<String> copy = new ArrayList<>(links);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String link : copy) {
                    ping(link);
                }
            }
        }, name).start();
    }

    private static void ping(String link) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
        } catch (Exception ignored) {
            // a lost tracking call is not retried
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
