/*
 * Looks up an AdView by id and keeps the item's context, but bind leaves the row unchanged for
 * every bean, so the row shows only what its layout and the AdView provide.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.view.AdView;

/**
 * 班级圈百川广告
 */
public class TimelineFeedBaichuanAdHolder extends BaseTimelineHolder {
    private final Context context;

    private AdView adView;

    public TimelineFeedBaichuanAdHolder(View itemView) {
        super(itemView);

        adView = (AdView) itemView.findViewById(R.id.bc_feed_view);
        context = itemView.getContext();
    }

    @Override
    public void bind(int position, TimelineBean bean) {
    }

}
