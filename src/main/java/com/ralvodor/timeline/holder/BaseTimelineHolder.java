/*
 * Base for every timeline row holder. It stores the owning adapter and the screen's action
 * listener delivered through bindAdapter, and it shares an image loader that adds the thumbnail
 * suffix to string URLs.
 */
package com.ralvodor.timeline.holder;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.contract.TimelineContract;
import com.lantemex.ImageLoaders;

public abstract class BaseTimelineHolder extends BaseViewHolder<TimelineBean> {
    protected BaseListAdapter<TimelineBean> adapter;

    protected TimelineContract.TimelineActionListener actionListener;

    public BaseTimelineHolder(View root) {
        super(root);
    }

    @Override
    public void bindAdapter(BaseListAdapter<TimelineBean> adapter, Object... args) {
        this.adapter = adapter;
        // Only the first extra argument is checked. If it is absent or of another type,
        // actionListener keeps its earlier value, which is null before any bind.
        if (args != null && args.length > 0) {
            Object arg = args[0];
            if (arg instanceof TimelineContract.TimelineActionListener) {
                actionListener = ((TimelineContract.TimelineActionListener) arg);
            }
        }
    }

    public void loadImage(Object source, ImageView target) {
        // String sources are treated as URLs and get the thumbnail suffix. Any other source object
        // goes to ImageLoaders unchanged.
        if (source instanceof String) {
            ImageLoaders.displayImage(getContext(), ImageUrlHelper.addThumbnailSuffix((String)source), target);
        } else  {
            ImageLoaders.displayImage(getContext(), source, target);
        }
    }
}
