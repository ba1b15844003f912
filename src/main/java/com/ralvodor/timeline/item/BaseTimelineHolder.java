/*
 * Shared base for timeline list rows: init stores the adapter and keeps the first extra argument
 * as the action listener when it is a TimelineActionListener, and subclasses call that listener
 * from their click handlers. loadImage gives every row one way to show a picture.
 */
package com.ralvodor.timeline.item;

import android.view.View;
import android.widget.ImageView;

import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.listener.TimelineListeners.TimelineActionListener;
import com.lantemex.ImageLoaders;

public abstract class BaseTimelineHolder extends RecyclerViewHolder<TimelineBean> {

    protected TimelineActionListener actionListener;

    protected RecyclerViewAdapter<TimelineBean> adapter;

    public BaseTimelineHolder(View view) {
        super(view);
    }

    @Override
    public void init(RecyclerViewAdapter<TimelineBean> adapter, Object... args) {
        this.adapter = adapter;
        // Any other first argument, or no arguments, leaves actionListener as it was, so it stays
        // null unless set earlier.
        if (args != null && args.length > 0 && args[0] instanceof TimelineActionListener) {
            this.actionListener = (TimelineActionListener) args[0];
        }
    }

    /**
     * 加载图片, String 路径先经 ImageUrlUtil.resolvePath 处理
     */
    public void loadImage(Object path, ImageView view) {
        // Strings go through ImageUrlUtil.formatUrl before loading; any other path object is
        // passed to ImageLoaders as given.
        if (path instanceof String) {
            ImageLoaders.displayImage(getContext(), ImageUrlUtil.formatUrl((String) path), view);
        } else {
            ImageLoaders.displayImage(getContext(), path, view);
        }
    }
}
