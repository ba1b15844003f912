/*
 * Pads the top of each spacer item by 8dp, converted to pixels once in the constructor, except at
 * position 0, which gets no gap.
 */
package com.ralvodor.timeline.holder;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.DisplayUtil;

/**
 * 间距，用于多个样式的时间线之间的上下分隔
 */
public class TimelineSpaceHolder extends BaseTimelineHolder {
    private int topMargin;

    public TimelineSpaceHolder(View itemView) {
        super(itemView);
        topMargin = DisplayUtil.dipToPx(getContext(), 8);
    }

    @Override
    public void bind(int position, TimelineBean timelineBean) {
        int top = position == 0 ? 0 : topMargin;
        // Only the top padding changes, and the other three sides are reset to zero on every bind.
        CommonViewHolder.getHolder(itemView).setPadding(R.id.timeline_item, 0, top, 0, 0);
    }
}
