/*
 * Binds a pinned-message card whose look depends on its place in a group: a top icon when
 * isCornerTop is set and, when isCornerBottom is set, a bottom view in place of the message
 * container. Taps on either view go to actionListener.onTopInfoClick with the bound bean.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;

/**
 * 置顶卡片的Holder
 *
 */

public class TimelineListHeaderTopInfoHolder extends BaseTimelineHolder implements OnClickListener {
    private TimelineBean timelineBean;

    public TimelineListHeaderTopInfoHolder(View itemView) {
        super(itemView);

    }


    @Override
    public void bind(int position, TimelineBean bean) {
        this.timelineBean = bean;

        ClassChatListBean data = bean.chatListBean;

        // A missing chatListBean or its data shows empty text instead of failing.
        CommonViewHolder.getHolder(itemView).setText(R.id.textMesContent, data != null && data.data != null ? data.data.content : "")
                .setVisible(R.id.tv_icon_top_msg, bean.isCornerTop).setVisible(R.id.rel_container, !bean.isCornerBottom)
                .setVisible(R.id.view_bottom, bean.isCornerBottom).setTag(R.id.rel_container, data).setOnClickListener(R.id.rel_container, this).setOnClickListener(R.id.view_bottom, this);

    }

    @Override
    public void onClick(View v) {
        // No view id check: both the container and the bottom view reach this same callback.
        actionListener.onTopInfoClick(getContext(), timelineBean);
    }

    public interface TopInfoActionListener {
        void onTopInfoClick(final Context context, final TimelineBean bean);
    }
}
