/*
 * Binds a standalone image grid for a timeline entry by handing its chatlist_images view to a
 * TimelineImageBinder created once per holder.
 */
package com.ralvodor.timeline.holder;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;

/**
 * 时间线图片布局Holder
 */
public class TimelineImagesHolder extends BaseTimelineHolder {
    private TimelineImageBinder imageGridBinder;

    public TimelineImagesHolder(View itemView) {
        super(itemView);

        imageGridBinder = new TimelineImageBinder(getContext());
    }

    @Override
    public void bind(int position, TimelineBean timelineBean) {
        CommonViewHolder holder = CommonViewHolder.getHolder(itemView);
        // Passes false here, where the content and post holders pass true to the same binder.
        imageGridBinder.bindImages(holder.getView(R.id.chatlist_images), timelineBean, false, actionListener, this, position);
    }
}
