/*
 * Central event reporter. init stores the app's base info, prepares CommonParams and ReportCache,
 * and loads the persisted event whitelist. Each report method stamps its event with that base info
 * and dispatches it through ReportDispatcher. For whitelisted types it then caches the event's
 * parameters merged over CommonParams. Some methods also notify ReporterRegistry listeners or
 * update AdDataCache and the display counters. post routes a generic event to the matching report
 * method. The whitelist is stored as one comma-separated string under "white_track_events" in
 * PreferenceStore and held in memory as a list.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton. Run init before any report method; otherwise every event is stamped with
 * a null appId and channel, versionCode 0, and no whitelist.
 */
public class Tracker {
    public static final String TAG = "Tracker";
    /**
     * A public, non-final static field, so getInstance returns whatever instance the field holds
     * at the time of the call.
     */
    public static Tracker INSTANCE = new Tracker();

    /**
     * Base info that init writes and that every report method copies into its event through
     * setBaseInfo.
     */
    public String appId;
    public String packageName;
    public int versionCode;
    public String channel;
    /**
     * Exact event type strings allowed into the cache; null or empty turns filtering off.
     */
    public List<String> whiteTrackEvents;

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /**
     * A null or empty input is ignored, so the stored and in-memory whitelists stay as they were.
     * A new value is saved first and then read back, so memory matches what was persisted.
     */
    public void saveWhiteTrackEvents(Context context, String whiteTrackEvents) {
        if (!TextUtils.isEmpty(whiteTrackEvents)) {
            AdLog.log(TAG, "saveConfigs whiteTrackEvents: " + whiteTrackEvents);
            // The string is stored as given and parsed only by loadWhiteTrackEvents, e.g.
            // "ad_click,ad_display" is kept as one value.
            PreferenceStore.putString(context, "white_track_events", whiteTrackEvents);
            setWhiteTrackEvents(loadWhiteTrackEvents(context));
        }
    }

    public List<String> loadWhiteTrackEvents(Context context) {
        // Reads the string saved by saveWhiteTrackEvents; a missing key gives null, and the method
        // then returns null.
        String whiteTrackEventsStr = PreferenceStore.getString(context, "white_track_events");
        if (!TextUtils.isEmpty(whiteTrackEventsStr)) {
            try {
                // Splits on commas without trimming, so "a, b" yields " b", which will not match
                // "b". An inner empty segment such as "a,,b" becomes an empty entry.
                String[] whiteTrackEventStrings = whiteTrackEventsStr.split(",");
                if (whiteTrackEventStrings != null) {
                    List<String> whiteTrackEvents = new ArrayList<String>();
                    for (int i = 0; i < whiteTrackEventStrings.length; i++) {
                        // e.g. "ad_click,ad_display" gives [ad_click, ad_display]; split drops
                        // trailing empty segments, so "ad_click," gives just [ad_click].
                        whiteTrackEvents.add(whiteTrackEventStrings[i]);
                    }
                    AdLog.log(TAG, "getConfigs whiteTrackEventsList: " + whiteTrackEvents.toString());
                    return whiteTrackEvents;
                }
            } catch (Throwable e) {
                // Any failure here is logged and treated as having no whitelist.
                AdLog.error(TAG, e.toString());
            }

        }
        // Null means no whitelist, which isWhiteListed treats as allowing every event.
        return null;
    }

    /**
     * Replaces the reference as given. Null or an empty list turns filtering off.
     */
    public void setWhiteTrackEvents(List<String> whiteTrackEvents) {
        this.whiteTrackEvents = whiteTrackEvents;
    }

    public List<String> getWhiteTrackEvents() {
        return whiteTrackEvents;
    }

    // A missing or empty whitelist lets every event through.
    private Boolean isWhiteListed(String eventType) {
        // Starts as true so that the null and empty cases need no branch of their own.
        Boolean isWhiteListed = true;
        List<String> whiteTrackEvents = getWhiteTrackEvents();
        if (whiteTrackEvents != null && whiteTrackEvents.size() != 0) {
            // Exact, case-sensitive match against the event type string passed by the report
            // methods.
            if (whiteTrackEvents.contains(eventType)) {
                isWhiteListed = true;
            } else {
                isWhiteListed = false;
                AdLog.log(TAG, "eventType: " + eventType + " is not whilelist");
            }
        }
        return isWhiteListed;
    }

    public void init(Context context, String appId, int versionCode, String channel) {
        this.appId = appId;
        // The context is used directly here, so unlike the report path a null context fails at
        // once; the package name comes from the context rather than a parameter.
        this.packageName = context.getPackageName();
        this.versionCode = versionCode;
        this.channel = channel;
        // The returned instance is not kept; later calls look it up again by context.
        CommonParams.getInstance(context);
        // The cache is set up here before any report method can save into it through
        // reportWithCommonParams.
        ReportCache.init(context);
        // Loads the whitelist saved by an earlier saveWhiteTrackEvents, so filtering applies from
        // the first report of a new process.
        setWhiteTrackEvents(loadWhiteTrackEvents(context));
    }

    /**
     * Every report method follows the same order: stamp the base info, send at once, then cache
     * the merged parameters. The whitelist gates only the caching step, never the send.
     */
    public void reportAppStart(Context context, AppStartEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        // The type string passed to sendEvent and reportWithCommonParams must match the whitelist
        // entry exactly, e.g. "app_start".
        sendEvent(context, "app_start", event);
        reportWithCommonParams(context, "app_start", event);
    }

    /**
     * Type "app_active_time": sent and cached only, with no listener notification.
     */
    public void reportAppActiveTime(Context context, AppActiveTimeEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "app_active_time", event);
        reportWithCommonParams(context, "app_active_time", event);
    }

    /**
     * Type "report_pv": sent and cached only, with no listener notification.
     */
    public void reportPv(Context context, PageViewEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "report_pv", event);
        reportWithCommonParams(context, "report_pv", event);
    }

    /**
     * post also routes an AdRequestEvent here.
     */
    public void reportAdRequest(Context context, AdRequestEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_request", event);
        reportWithCommonParams(context, "ad_request", event);
        // Only some report methods notify ReporterRegistry. Methods without this call are sent and
        // cached but reach no registry listener.
        ReporterRegistry.getInstance().notifyEvent("ad_request", event);

        // The data cache is updated only for valid events, and only after listeners have been
        // notified.
        if (event.isValid()) {
            // event.adInfo is read only after isValid passes.
            AdDataCache.getInstance(context).onAdRequested(event.adInfo);
        }
    }

    /**
     * Type "ad_response_info": sent, cached when whitelisted, then passed to registry listeners.
     */
    public void reportAdResponseInfo(Context context, AdResponseInfoEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_response_info", event);
        reportWithCommonParams(context, "ad_response_info", event);
        ReporterRegistry.getInstance().notifyEvent("ad_response_info", event);
    }

    /**
     * Reuses AdRequestEvent under type "ad_request_timeout", so unlike reportAdRequest it never
     * reaches AdDataCache.onAdRequested.
     */
    public void reportAdRequestTimeout(Context context, AdRequestEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_request_timeout", event);
        reportWithCommonParams(context, "ad_request_timeout", event);
        ReporterRegistry.getInstance().notifyEvent("ad_request_timeout", event);
    }

    /**
     * Type "ad_update_config": listeners get it after the caching step.
     */
    public void reportAdUpdateConfig(Context context, AdUpdateConfigEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_update_config", event);
        reportWithCommonParams(context, "ad_update_config", event);
        ReporterRegistry.getInstance().notifyEvent("ad_update_config", event);
    }


    /**
     * From here through reportInitUnionSdk, events are sent and cached but ReporterRegistry is not
     * notified.
     */
    public void reportAdRequestAppDetail(Context context, AdRequestAppDetailEvent event) {
        // post has no branch for AdRequestAppDetailEvent, so one passed to post goes out under its
        // class's simple name and is not cached; only a direct call uses "ad_request_app_detail".
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_request_app_detail", event);
        reportWithCommonParams(context, "ad_request_app_detail", event);
    }

    public void reportAdRequestDownloadAction(Context context, AdRequestDownloadEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_request_download_action", event);
        reportWithCommonParams(context, "ad_request_download_action", event);
    }

    public void reportAdRequestDeviceStatus(Context context, AdRequestDeviceEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_request_device_status", event);
        reportWithCommonParams(context, "ad_request_device_status", event);
    }

    public void reportAdRequestDeeplink(Context context, AdRequestDeeplinkEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_request_deeplink", event);
        reportWithCommonParams(context, "ad_request_deeplink", event);
    }

    /**
     * "ad_open_deeplink" and the "ad_open_deeplink_report" type below are separate whitelist
     * entries.
     */
    public void reportAdOpenDeeplink(Context context, AdOpenDeeplinkEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_open_deeplink", event);
        reportWithCommonParams(context, "ad_open_deeplink", event);
    }

    public void reportAdOpenDeeplinkReport(Context context, AdOpenDeeplinkReportEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_open_deeplink_report", event);
        reportWithCommonParams(context, "ad_open_deeplink_report", event);
    }

    public void reportAdRequestUnion(Context context, AdRequestUnionEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_request_union", event);
        reportWithCommonParams(context, "ad_request_union", event);
    }

    public void reportInitUnionSdk(Context context, InitUnionSdkEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "init_union_sdk", event);
        reportWithCommonParams(context, "init_union_sdk", event);
    }

    /**
     * Type "ad_action": sent, cached and passed to listeners; post routes an AdActionEvent here.
     */
    public void reportAdAction(Context context, AdActionEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_action", event);
        reportWithCommonParams(context, "ad_action", event);
        ReporterRegistry.getInstance().notifyEvent("ad_action", event);
    }

    /**
     * The type "huayi_fill_info" differs from the method name, so the whitelist must list that
     * string for fill events to be cached; listeners are not notified.
     */
    public void reportFillInfo(Context context, AdFillEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "huayi_fill_info", event);
        reportWithCommonParams(context, "huayi_fill_info", event);
    }

    /**
     * ReportEvent is shared by reportAdActionReport, reportAdDisplayReport and
     * reportAdClickReport; only the type string tells them apart in the cache and for listeners.
     */
    public void reportAdActionReport(Context context, ReportEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_action_report", event);
        reportWithCommonParams(context, "ad_action_report", event);
        ReporterRegistry.getInstance().notifyEvent("ad_action_report", event);
    }

    /**
     * AdRenderEvent goes out as "app_ad_display", not "ad_display", so it skips the display
     * counters and the AdDataCache update done in reportAdDisplay.
     */
    public void reportAppAdDisplay(Context context, AdRenderEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "app_ad_display", event);
        reportWithCommonParams(context, "app_ad_display", event);
    }

    public void reportAdDisplay(Context context, ShowEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_display", event);
        // The display counters update before caching and listener notification, and only for valid
        // events. The AdDataCache update runs last under the same check.
        if (event.isValid()) {
            ScheduleDialog.onAdDisplayed(context, event.adInfo);
            ClickStats.onAdDisplayed(context, event.adInfo);
        }
        reportWithCommonParams(context, "ad_display", event);
        ReporterRegistry.getInstance().notifyEvent("ad_display", event);

        if (event.isValid()) {
            // Runs after the listeners, so they see AdDataCache as it was before this display.
            AdDataCache.getInstance(context).onAdDisplayed(event.adInfo);
        }
    }

    /**
     * Type "ad_display_report" triggers none of the display counters or AdDataCache updates.
     */
    public void reportAdDisplayReport(Context context, ReportEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_display_report", event);
        reportWithCommonParams(context, "ad_display_report", event);
        ReporterRegistry.getInstance().notifyEvent("ad_display_report", event);
    }

    /**
     * Type "ad_click": sent, cached and passed to listeners; this method does not call ClickStats.
     */
    public void reportAdClick(Context context, ClickEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_click", event);
        reportWithCommonParams(context, "ad_click", event);
        ReporterRegistry.getInstance().notifyEvent("ad_click", event);
    }

    /**
     * Type "ad_click_report": the same steps as reportAdClick under its own type string.
     */
    public void reportAdClickReport(Context context, ReportEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_click_report", event);
        reportWithCommonParams(context, "ad_click_report", event);
        ReporterRegistry.getInstance().notifyEvent("ad_click_report", event);
    }

    /**
     * Type "ad_download_resource"; post routes an AdDownloadEvent here.
     */
    public void reportAdDownloadResource(Context context, AdDownloadEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_download_resource", event);
        reportWithCommonParams(context, "ad_download_resource", event);
        ReporterRegistry.getInstance().notifyEvent("ad_download_resource", event);
    }

    /**
     * Type "ad_request_info" is distinct from "ad_request", so it causes no AdDataCache update.
     */
    public void reportAdRequestInfo(Context context, AdRequestInfoEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_request_info", event);
        reportWithCommonParams(context, "ad_request_info", event);
        ReporterRegistry.getInstance().notifyEvent("ad_request_info", event);
    }

    /**
     * RewardVideoEvent goes out as "ad_render"; like "app_ad_display", it reaches no listeners.
     */
    public void reportAdRender(Context context, RewardVideoEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_render", event);
        reportWithCommonParams(context, "ad_render", event);
    }

    /**
     * AdLossEvent is reported as "ad_bidding" and is not passed to listeners.
     */
    public void reportAdBidding(Context context, AdLossEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, this.channel);
        sendEvent(context, "ad_bidding", event);
        reportWithCommonParams(context, "ad_bidding", event);
    }

    /**
     * NegativeFeedbackEvent is reported as "ad_dislike" and passed to listeners.
     */
    public void reportAdDislike(Context context, NegativeFeedbackEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "ad_dislike", event);
        reportWithCommonParams(context, "ad_dislike", event);
        ReporterRegistry.getInstance().notifyEvent("ad_dislike", event);
    }

    /**
     * Every CustomEvent shares type "report_event", so the whitelist can only admit or block all
     * custom events together.
     */
    public void reportEvent(Context context, CustomEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "report_event", event);
        reportWithCommonParams(context, "report_event", event);
    }

    /**
     * The four lock-screen methods only send and cache, each under its own type string, and never
     * notify listeners.
     */
    public void reportLockScreenAdCondition(Context context, LockScreenAdConditionEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "lock_screen_ad_condition", event);
        reportWithCommonParams(context, "lock_screen_ad_condition", event);
    }

    public void reportLockScreenAdShow(Context context, LockScreenAdShowEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "lock_screen_ad_show", event);
        reportWithCommonParams(context, "lock_screen_ad_show", event);
    }

    public void reportLockScreenAdExpire(Context context, LockScreenAdExpireEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "lock_screen_ad_expire", event);
        reportWithCommonParams(context, "lock_screen_ad_expire", event);
    }


    public void reportLockScreenAdClose(Context context, LockScreenAdCloseEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "lock_screen_ad_close", event);
        reportWithCommonParams(context, "lock_screen_ad_close", event);
    }


    /**
     * The extend_outer_* methods likewise only send and cache.
     */
    public void reportExtendOuterAdCount(Context context, ExtendOuterAdCountEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "extend_outer_ad_count", event);
        reportWithCommonParams(context, "extend_outer_ad_count", event);
    }


    public void reportExtendOuterDisplay(Context context, ExtendOuterDisplayEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "extend_outer_display", event);
        reportWithCommonParams(context, "extend_outer_display", event);
    }

    /**
     * The cached parameters include the out_p_* keys, with the null placeholders from
     * ExtendOuterPullEvent.toMap.
     */
    public void reportExtendOuterPull(Context context, ExtendOuterPullEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "extend_outer_pull", event);
        reportWithCommonParams(context, "extend_outer_pull", event);
    }


    public void reportExtendOuterBr(Context context, ExtendOuterBrEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "extend_outer_br", event);
        reportWithCommonParams(context, "extend_outer_br", event);
    }


    /**
     * The dialog's show and click use separate types, so each can be whitelisted on its own.
     */
    public void reportShowOpenOrInstallAppDialog(Context context, ShowOpenOrInstallDialogEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "show_open_or_install_app_dialog", event);
        reportWithCommonParams(context, "show_open_or_install_app_dialog", event);
    }

    public void reportClickOpenOrInstallAppDialog(Context context, ClickOpenOrInstallDialogEvent event) {
        event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
        sendEvent(context, "click_open_or_install_app_dialog", event);
        reportWithCommonParams(context, "click_open_or_install_app_dialog", event);
    }

    /**
     * Routes an event the ad wrappers raise to the report method of its kind; a kind without one
     * is only sent.
     */
    public void post(Context context, BaseRequestParams event) {
        // The tests run in this order and the first match wins, so an event that is an instance of
        // two listed types goes to the earlier branch.
        if (event instanceof ShowEvent) {
            reportAdDisplay(context, (ShowEvent) event);
        } else if (event instanceof ClickEvent) {
            reportAdClick(context, (ClickEvent) event);
        } else if (event instanceof AdLossEvent) {
            reportAdBidding(context, (AdLossEvent) event);
        } else if (event instanceof AdRenderEvent) {
            reportAppAdDisplay(context, (AdRenderEvent) event);
        } else if (event instanceof RewardVideoEvent) {
            reportAdRender(context, (RewardVideoEvent) event);
        } else if (event instanceof NegativeFeedbackEvent) {
            reportAdDislike(context, (NegativeFeedbackEvent) event);
        } else if (event instanceof AdRequestEvent) {
            reportAdRequest(context, (AdRequestEvent) event);
        } else if (event instanceof AdActionEvent) {
            reportAdAction(context, (AdActionEvent) event);
        } else if (event instanceof AdDownloadEvent) {
            reportAdDownloadResource(context, (AdDownloadEvent) event);
        } else if (event instanceof AdRequestInfoEvent) {
            reportAdRequestInfo(context, (AdRequestInfoEvent) event);
        } else {
            // The fallback stamps and sends only: nothing is cached, no listeners run, and the
            // type is the class's simple name, e.g. an AdFillEvent goes out as "AdFillEvent"
            // rather than "huayi_fill_info".
            event.setBaseInfo(this.appId, this.packageName, this.versionCode, channel);
            sendEvent(context, event.getClass().getSimpleName(), event);
        }
    }

    /**
     * Dispatches every event regardless of the whitelist. The log line also reads CommonParams, so
     * the context must be usable here.
     */
    private void sendEvent(Context context, String eventType, BaseRequestParams event) {
        ReportDispatcher.send(context, eventType, event);
        // CommonParams.toMap is called here only for the log line, apart from the call in
        // reportWithCommonParams.
        AdLog.log(TAG, "tracker event: " + eventType + ", param: " + event + ", common param: " + CommonParams.getInstance(context).toMap());
    }

    // Merges the common parameters with the event's own and caches them for whitelisted events.
    private void reportWithCommonParams(Context context, String eventType, BaseRequestParams event) {
        // A null context or a type that is not whitelisted skips only the caching. The event has
        // already been sent by then.
        if (context == null || !isWhiteListed(eventType)) {
            return;
        }

        HashMap<String, String> commonMap = CommonParams.getInstance(context).toMap();
        // Nothing is cached when the common parameters are empty, even if the event has its own.
        // Event keys overwrite common keys with the same name, because putAll runs after.
        if (!commonMap.isEmpty() && event != null) {
            // e.g. common {os: android, channel: a} and event {channel: b, ad_id: 7} cache {os:
            // android, channel: b, ad_id: 7}.
            commonMap.putAll(event.getParams());
            cacheEventParams(context, eventType, commonMap);
        }
    }

    private void cacheEventParams(Context context, String eventType, HashMap<String, String> params) {
        // Entries are keyed by the same type string that the whitelist check used.
        ReportCache.save(context, eventType, params);
    }
}
