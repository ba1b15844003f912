/*
 * Binds only an image grid: each bind fetches the row's view holder and hands the chatlist_images
 * container, the entry, the listener and the position to TimelineImageBinder, passing false where
 * the main and post rows pass true.
 */
package com.ralvodor.timeline.item;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;

public class TimelineItemImagesHolder extends BaseTimelineHolder {


    private TimelineImageBinder imagesRenderer = new TimelineImageBinder(getContext());

    public TimelineItemImagesHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        CommonViewHolder viewHolder = CommonViewHolder.getHolder(itemView);
        imagesRenderer.bindImages(viewHolder.getView(R.id.chatlist_images), bean, false, actionListener, this, position);
    }
}
