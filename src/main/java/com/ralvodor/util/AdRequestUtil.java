package com.ralvodor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Client-requested ads (the third-party "wanliuke" ad network) and their exposure/click pixels.
 * That ad network can't be reached from here, so every ad request answers "no ad" (the callback's
 * error path, as for a no-fill); pixels are sent only when they point at this machine.
 */
public class AdRequestUtil {

    /** Asks for the ad of a slot; the answer comes on the main thread. */
    public static void requestAd(Context context, final String adId, final StringCallback callback) {
        if (callback == null) {
            return;
        }
        // Posting even from the main thread delivers the answer after requestAd returns, as a
        // network reply would; the Call passed is null, so the callback must not use it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, new IllegalStateException("no ad for slot " + adId), 0);
            }
        });
    }

    /** Sends an exposure or click pixel. */
    public static void reportAd(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        String host = uri.getHost();
        // getHost is null for a URL without a host, and such a URL fails this check too and is
        // dropped.
        if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
            AppLog.logDebug("ad pixel not sent (outside this machine): " + url);
            return;
        }
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.logDebug("ad pixel failed: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }
}
