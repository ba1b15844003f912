/*
 * A click handler that sends one analytics event through AnalyticsTracker, carrying the timeline
 * id and the first link from the bean given at construction; it does nothing else with the click.
 */
package com.ralvodor.util;

import android.content.Context;
import android.view.View;

import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;

/**
 * Runs after a link post of the class timeline opened its link: records which post's link was
 * followed (post id and link) for the statistics.
 */
public class TimelineClickListener implements View.OnClickListener {

    private static final String EVENT_TIMELINE_LINK_CLICK = "timeline_link_click";

    private final Context context;
    private final ClassChatItemDataBean bean;

    public TimelineClickListener(Context context, ClassChatItemDataBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> extra = new HashMap<>();
        // A null bean reports an empty timeline id.
        extra.put("timelineid", bean == null ? "" : bean.timelineid);
        // A missing bean, a null link list or an empty list all report an empty link; only the
        // first link is ever sent.
        extra.put("link", bean == null || bean.links == null || bean.links.isEmpty() ? "" : bean.links.get(0));
        AnalyticsTracker.trackEvent(context, EVENT_TIMELINE_LINK_CLICK, extra);
    }
}
