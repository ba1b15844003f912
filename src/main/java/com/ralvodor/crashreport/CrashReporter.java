/*
 * Static facade over the Bugly CrashReport API covering initialisation, user id, scene tags,
 * custom key/value user data and posting caught exceptions. Apart from initCrashReport and
 * reportException, each method forwards its arguments unchanged to a single CrashReport call.
 */
package com.ralvodor.crashreport;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.util.ConfigUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;

public class CrashReporter {

    public static void initCrashReport(Context context, String appid, boolean debug, CrashReport.UserStrategy strategy) {
        // The crash server comes from the manifest (BUGLY_SERVER_URL), like the app's own servers.
        String serverUrl = ConfigUtil.getMetaString(context, "BUGLY_SERVER_URL");
        // An empty or missing meta value leaves the library's own server setting untouched; when
        // present, it is applied before initCrashReport runs.
        if (!TextUtils.isEmpty(serverUrl)) {
            CrashReport.setServerUrl(serverUrl);
        }
        CrashReport.initCrashReport(context, appid, debug, strategy);
    }

    public static void setSceneTag(Context appContext, int sceneTag) {
        CrashReport.setUserSceneTag(appContext, sceneTag);
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    public static void postException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void setContext(Context appContext) {
        CrashReport.setContext(appContext);
    }

    public static void removeUserData(Context context, String key) {
        CrashReport.removeUserData(context, key);
    }

    public static void putUserData(Context appContext, String key, String value) {
        CrashReport.putUserData(appContext, key, value);
    }

    /**
     * Sets the scene tag and then posts the caught exception, so the report goes out under that
     * tag; any Throwable from either call is swallowed, so reporting never throws back into the
     * caller.
     */
    public static void reportException(Context appContext, int sterilizationTag, Throwable throwable) {
        try {
            CrashReport.setUserSceneTag(appContext, sterilizationTag);
            CrashReport.postCatchedException(throwable);
        } catch (Throwable ignored) {
        }
    }

    public static Set<String> getUserDataKeys(Context applicationContext) {
        return CrashReport.getAllUserDataKeys(applicationContext);
    }
}
