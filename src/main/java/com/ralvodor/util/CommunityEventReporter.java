/*
 * Turns a CommunityDurationEvent into one analytics event through a single shared instance. The
 * event's own parameters are copied first, then the timing fields and the page kind are added, and
 * the whole map is sent under the event's key.
 */
package com.ralvodor.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.bean.event.CommunityDurationEvent;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;

/**
 * Reports community page stay times to analytics: the event's key with its parameters, start and
 * end time, duration and the kind of page (1 native, 2 web).
 */
public class CommunityEventReporter {

    private static final CommunityEventReporter INSTANCE = new CommunityEventReporter();

    public static CommunityEventReporter getInstance() {
        return INSTANCE;
    }

    public void reportDuration(Context context, int pageType, CommunityDurationEvent event) {
        // Events with no key or no start time are dropped without a report.
        if (event == null || TextUtils.isEmpty(event.key) || event.startTime <= 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (event.map != null) {
            params.putAll(event.map);
        }
        // These keys are put after the event's map, so they overwrite map entries of the same
        // name. A duration that would be negative, as with an end time of 0, is reported as 0.
        params.put("start_time", String.valueOf(event.startTime));
        params.put("end_time", String.valueOf(event.endTime));
        params.put("duration", String.valueOf(Math.max(0, event.endTime - event.startTime)));
        params.put("page_type", String.valueOf(pageType));
        AnalyticsTracker.trackEvent(context, event.key, params);
    }
}
