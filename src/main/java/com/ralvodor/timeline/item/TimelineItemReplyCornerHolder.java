/*
 * Toggles the top and bottom corner views from the entry's isCornerTop and isCornerBottom flags,
 * using GONE so a hidden corner takes no space.
 */
package com.ralvodor.timeline.item;

import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;

public class TimelineItemReplyCornerHolder extends BaseTimelineHolder {
    View topCorner;
    View bottomCorner;

    public TimelineItemReplyCornerHolder(View itemView) {
        super(itemView);
        topCorner = itemView.findViewById(R.id.view_top);
        bottomCorner = itemView.findViewById(R.id.view_bottom);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        topCorner.setVisibility(bean.isCornerTop ? View.VISIBLE : View.GONE);
        bottomCorner.setVisibility(bean.isCornerBottom ? View.VISIBLE : View.GONE);
    }
}
