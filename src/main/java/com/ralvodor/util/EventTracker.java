/*
 * Reports analytics events to the server in a fire-and-forget way. Each call builds a one-event
 * bean, fills the event name, second-resolution timestamps and optionally an attribute map with a
 * fresh id, serializes the event list to JSON and posts it as the "events" parameter. The count
 * helpers filter bad ids, then add a dataId and a count of "1" and pass the map to trackEvent.
 * Errors are only logged, so callers never see an exception or a result.
 */
package com.ralvodor.util;

import android.text.TextUtils;

import com.ralvodor.bean.bleventtrack.BLEventData;
import com.ralvodor.bean.bleventtrack.BLEventTrackBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventTracker {

    public static final int EVENT_TYPE_NONE = 0;
    public static final int EVENT_TYPE_ONE = 1;
    public static final int EVENT_TYPE_TWO = 2;
    public static final int EVENT_TYPE_THREE = 3;
    public static final int EVENT_TYPE_FOUR = 4;
    public static final int EVENT_TYPE_SEVEN = 7;
    public static final int EVENT_TYPE_ONE_ALT = 1;
    public static final int EVENT_TYPE_SIX = 6;

    /**
     * Builds a bean whose list holds exactly one event with an empty attribute map; onEvent and
     * trackEvent rely on this by reading index 0.
     */
    private static BLEventTrackBean createEventBean() {
        BLEventTrackBean eventBody = new BLEventTrackBean();
        eventBody.events = new ArrayList<>();
        BLEventData eventData = new BLEventData();
        eventData.attributes = new HashMap<>();
        eventBody.events.add(eventData);
        return eventBody;
    }

    public static void onEvent(String label) {
        try {
            BLEventTrackBean eventBody = createEventBean();
            BLEventData eventData = eventBody.events.get(0);
            eventData.event_id = label;
            // Start and end come from two separate clock reads, so they are usually equal but can
            // differ by one second if a second boundary passes between them.
            eventData.start_time = currentTimeSeconds();
            eventData.end_time = currentTimeSeconds();
            // The whole list is sent, not the single event, so the server receives a JSON array
            // with one element.
            String useInfo = GsonUtil.toJsonSafe(eventBody.events);
            AppLog.logDebug("BLEventTrackManager->onEvent=" + useInfo);

            RequestParam param = new RequestParam();
            // Tracking requests are sent with cache loading and result handling both set to false;
            // the callbacks below only log the outcome, and a failed post is not retried.
            param.setLoadCache(false);
            param.setHandleResult(false);
            param.addParam("events", useInfo);
            ApiClient.getInstance().postApi3(R.string.eventStatistic_addCountEventSta, param, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String obj) {
                    AppLog.logInfo("BLEventTrackManager->post success=" + obj);
                }

                @Override
                public void onFailure(int code, Throwable error) {
                    AppLog.logError(error);
                }
            });
        } catch (Exception e) {
            // Catching here keeps a failure in building or sending from reaching the caller.
            AppLog.logError(e);
        }
    }

    /**
     * 上报带属性的事件
     */
    public static void trackEvent(String label, Map<String, String> context) {
        try {
            BLEventTrackBean eventBody = createEventBean();
            BLEventData eventData = eventBody.events.get(0);
            eventData.event_id = label;
            eventData.start_time = currentTimeSeconds();
            eventData.end_time = currentTimeSeconds();
            // The caller's map replaces the empty one, so later changes to that map before
            // serialization would be sent too.
            eventData.attributes = context;
            // Unlike onEvent, each attributed event gets its own 32-character id.
            eventData.uuid32 = generateUuid();
            String useInfo = GsonUtil.toJsonSafe(eventBody.events);
            AppLog.logDebug("BLEventTrackManager->onEvent=" + useInfo);

            RequestParam param = new RequestParam();
            param.setLoadCache(false);
            param.setHandleResult(false);
            param.addParam("events", useInfo);
            ApiClient.getInstance().postApi3(R.string.eventStatistic_addCountEventSta, param, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String obj) {
                    AppLog.logInfo("BLEventTrackManager->post success=" + obj);
                }

                @Override
                public void onFailure(int code, Throwable error) {
                    AppLog.logError(error);
                }
            });
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * 记录推送消息点击量
     *
     * @param dataId 消息id
     * @param isNotifyBar 消息入口类型
     */
    public static void countPushClick(boolean isNotifyBar, long dataId) {
        // Only negative ids are skipped, so an id of 0 is still reported; the study counters below
        // skip 0 as well.
        if (dataId < 0) return;
        String eventName = isNotifyBar ? "event_notify_bar_push_click_count" : "event_app_inner_push_click_count";
        Map<String, String> param = new HashMap<String, String>();
        param.put("dataId", "" + dataId);
        param.put("count", "1");
        trackEvent(eventName, param);
    }

    /**
     * 记录启动弹窗显示量
     *
     * @param dataId 弹窗id
     */
    public static void countPopupShow(String dataId) {
        if (TextUtils.isEmpty(dataId))
            return;
        Map<String, String> param = new HashMap<String, String>();
        param.put("dataId", dataId);
        param.put("count", "1");
        trackEvent("event_start_popup_windows_show_count", param);
    }

    /**
     * 记录学习tag内容点击量
     *
     * @param dataId tagid
     */
    public static void countStudyTagClick(int dataId) {
        if (dataId <= 0)
            return;
        Map<String, String> param = new HashMap<String, String>();
        param.put("dataId", "" + dataId);
        param.put("count", "1");
        trackEvent("event_study_tag_content_click_count", param);
    }

    /**
     * 记录学习轮播显示量及点击量
     *
     * @param dataId 轮播id
     */
    public static void countStudyBanner(boolean isClick, int dataId) {
        if (dataId <= 0)
            return;
        String eventName = isClick ? "event_study_banner_click_count" : "event_study_banner_show_count";
        Map<String, String> param = new HashMap<String, String>();
        param.put("dataId", "" + dataId);
        param.put("count", "1");
        trackEvent(eventName, param);
    }

    /**
     * 记录dsp广告点击量与显示量
     */
    public static void countDspAd(boolean isClick, int adPlace, int channel) {
        // No guard here: any adPlace and channel, including zero or negatives, is reported.
        String eventName = isClick ? "event_dsp_ad_click_count" : "event_dsp_ad_show_count";
        Map<String, String> param = new HashMap<String, String>();
        param.put("adPlace", "" + adPlace);
        param.put("channel", "" + channel);
        param.put("count", "1");
        trackEvent(eventName, param);
    }

    public static String generateUuid() {
        // A UUID string is 36 characters with 4 hyphens, so removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 返回当前时间戳
     * 
     * @return 秒数
     */
    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms becomes 1 second.
        return System.currentTimeMillis() / 1000;
    }
}
