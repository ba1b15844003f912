/*
 * Forwards analytics calls to two sinks: MobclickAgent and the app's TrackManager singleton. Plain
 * and attribute events go to both, duration events and flush go only to TrackManager, and page
 * start and end go to both. Most sends run inside a catch of Throwable, so a failing tracker only
 * prints a stack trace and does not reach the caller; the page methods and flush are not wrapped.
 */
package com.ralvodor.sharelibrary.helper;

import android.content.Context;

import com.ralvodor.tracker.manager.TrackManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import prefs.LocalPrefs;

public class AnalyticsTracker {

    /**
     * Created eagerly at class load; it holds no state.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * The members are static; callers that reach them through an instance get this one.
     */
    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * A timed event (start and end in milliseconds) for the app's own tracker.
     */
    public static void trackDuration(String eventId, long startTime, long endTime) {
        try {
            TrackManager.getInstance().trackEvent(eventId, startTime, endTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackDurationWithMap(String eventId, long startTime, long endTime, java.util.Map<String, String> extra) {
        try {
            TrackManager.getInstance().trackEvent(eventId, startTime, endTime, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*** 统计事件分为两种，一种是普通事件，另外一种是具有属性的事件 */
    public static void trackEvent(Context context, String event) {
        try {
            // MobclickAgent is sent first, so if it throws, the TrackManager call in the same try
            // is skipped.
            trackUmengEvent(context, event);
            TrackManager.getInstance().trackEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, int eventResId) {
        // The resource lookup runs outside the try, so a bad id throws to the caller instead of
        // being swallowed.
        trackEvent(context, context.getString(eventResId));
    }

    private static void trackUmengEvent(Context context, String eventId) {
        HashMap<String, String> extras = new HashMap<>();
        // Every plain event carries the openid stored in LocalPrefs, or an empty string when none
        // is saved.
        extras.put("openid", LocalPrefs.getString("openid", ""));
        MobclickAgent.onEvent(context, eventId, extras);
    }

    /*** 统计事件分为两种，一种是普通事件，另外一种是具有属性的事件 */
    public static void trackEvent(Context context, String event, HashMap<String, String> extra) {
        try {
            // Unlike the plain overload, the caller's map is passed as given and no openid is
            // added.
            trackUmengEvent(context, event, extra);
            TrackManager.getInstance().trackEvent(event, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, int eventResId, HashMap<String, String> extra) {
        trackEvent(context, context.getString(eventResId), extra);
    }

    private static void trackUmengEvent(Context context, String event, HashMap<String, String> extra) {
        MobclickAgent.onEvent(context, event, extra);
    }

    public static void flush() {
        TrackManager.getInstance().checkInterval();
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
        TrackManager.getInstance().pageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
        TrackManager.getInstance().pageEnd(pageName);
    }
}
