/*
 * Records a push-notification click in TrackManager and in EventTracker; a null bean sends
 * nothing.
 */
package com.ralvodor.sharelibrary.helper;

import com.ralvodor.sharelibrary.bean.NotificationEventTrackBean;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.util.EventTracker;

import java.util.HashMap;

public class NotificationTrackUtil {
    public static final String TAG = "NotificationTrackUtil";

    public static void trackPushNotification(NotificationEventTrackBean bean) {
        if (bean == null) {
            return;
        }

        HashMap<String, String> extras = new HashMap<>();
        // A negative pushId leaves the map empty, yet EventTracker still receives the raw id.
        if (bean.pushId >= 0) {
            extras.put("push_id", "" + bean.pushId);
        }
        TrackManager.getInstance().trackEvent("event_push_notice", extras);
        EventTracker.countPushClick(true, bean.pushId);
    }
}
