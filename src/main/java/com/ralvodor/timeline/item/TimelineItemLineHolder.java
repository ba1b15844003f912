/*
 * Sets the row's top margin to 8dp, converted to pixels once at construction, except at position
 * 0, where the margin is 0 so the list starts flush.
 */
package com.ralvodor.timeline.item;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.DisplayUtil;

public class TimelineItemLineHolder extends BaseTimelineHolder {


    private int topSpacing = DisplayUtil.dipToPx(getContext(), 8.0F);
    public TimelineItemLineHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        int spacing = position == 0 ? 0 : topSpacing;
        CommonViewHolder.getHolder(itemView).setMargins(R.id.timeline_item, 0, spacing, 0, 0);
    }
}
