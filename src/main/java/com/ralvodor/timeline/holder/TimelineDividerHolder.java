/*
 * Shows or hides a card's top and bottom divider views according to the entry's isCornerTop and
 * isCornerBottom flags.
 */
package com.ralvodor.timeline.holder;

import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;

/**
 * 按isCornerTop、isCornerBottom控制顶部和底部视图显示的Holder
 */
public class TimelineDividerHolder extends BaseTimelineHolder {

    View topDivider;
    View bottomDivider;

    public TimelineDividerHolder(View itemView) {
        super(itemView);
        topDivider = itemView.findViewById(R.id.view_top);
        bottomDivider = itemView.findViewById(R.id.view_bottom);
    }

    @Override
    public void bind(int position, TimelineBean timelineBean) {
        // GONE rather than INVISIBLE, so a hidden divider takes up no height.
        topDivider.setVisibility(timelineBean.isCornerTop ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(timelineBean.isCornerBottom ? View.VISIBLE : View.GONE);
    }
}
