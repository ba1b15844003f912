/*
 * Sends an ad exposure ping: the $TS placeholder in the given URL is filled with the current time
 * in milliseconds, and the URL is fetched with a GET. The User-Agent header comes from
 * getUserAgent, which prefers the WebView agent string and falls back to a utility library's one.
 */
package com.ralvodor.ad2;

import android.content.Context;
import android.webkit.WebView;

import com.ralvodor.util.AppLog;
import com.lidroid.xutils.util.OtherUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class AdExposureManager {
    public static final int DEFAULT_PAGE_SIZE = 8;
    public static final int DEFAULT_AD_COUNT = 18;

    private static final String LOG_TAG = "InmobiManager";

    /**
     * The response is not read here; the method only logs the final URL.
     */
    public static void reportExposure(Context context, String exposureAdUrl) {
        String userAgent = getUserAgent(context);
        // 用当前时间戳替换 $TS 占位符
        String exposureAdUrl1 = exposureAdUrl.replaceAll("\\$TS", System.currentTimeMillis() + "");
        // 访问曝光的地址
        OkHttpUtils.get().url(exposureAdUrl1).addHeader("User-Agent", userAgent).build().execute(null);
        AppLog.logDebugTagged(LOG_TAG, "exposureAd->exposureAdUrl="+exposureAdUrl1);
    }

    public static String getUserAgent(Context context) {
        // 优先使用webview
        String userAgent;
        try {
            userAgent = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            // 系统没有webview，使用其它方法
            userAgent = OtherUtils.getUserAgent(context);
        }
        return userAgent;
    }
}
