/*
 * Lists timeline beans by mapping each row layout to the holder class that draws it. Both
 * constructors pass a context to BaseListAdapter and then register the same layout table, so they
 * differ only in what reaches the superclass. Holders later ask the adapter about rows of the same
 * type (HabitJoinHolder calls isFirstOfType and isLastOfType), and those checks depend on the
 * types registered here.
 */
package com.ralvodor.timeline;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.holder.AdViewHolder;
import com.ralvodor.timeline.holder.AttendanceHolder;
import com.ralvodor.timeline.holder.ChatMessageHolder;
import com.ralvodor.timeline.holder.DspAdHolder;
import com.ralvodor.timeline.holder.FeedHolder;
import com.ralvodor.timeline.holder.HabitHolder;
import com.ralvodor.timeline.holder.HabitJoinHolder;
import com.ralvodor.timeline.holder.LinkHolder;
import com.ralvodor.timeline.holder.MusicHolder;
import com.ralvodor.timeline.holder.PayNoticeHolder;
import com.ralvodor.timeline.holder.ReplyItemHolder;
import com.ralvodor.timeline.holder.TimelineContentHolder;
import com.ralvodor.timeline.holder.TimelineDividerHolder;
import com.ralvodor.timeline.holder.TimelineImagesHolder;
import com.ralvodor.timeline.holder.TimelineInfoHolder;
import com.ralvodor.timeline.holder.TimelineLikeHolder;
import com.ralvodor.timeline.holder.TimelinePostHolder;
import com.ralvodor.timeline.holder.TimelineSpaceHolder;

public class TimelineAdapter extends BaseListAdapter<TimelineBean> {


    /**
     * The ctx argument is not used; BaseListAdapter receives the FragmentActivity instead.
     */
    public TimelineAdapter(Context ctx, FragmentActivity fragment) {
        super(fragment);
        registerItemTypes();
    }

    public TimelineAdapter(Context ctx) {
        super(ctx);
        registerItemTypes();
    }


    /**
     * Seven layouts are chained from the base content item through the value each addItemType call
     * returns, and the habit row chains its join grid the same way; every other layout is
     * registered with a single call. Only the reply layout passes a third argument, true. Each
     * layout resource appears once, so each maps to exactly one holder class. A new row type needs
     * a layout entry here and a holder class that takes a View in its constructor, as every holder
     * shown does.
     */
    private void registerItemTypes() {
        // 原始布局的注册
        addItemType(R.layout.timeline_item_base, TimelineContentHolder.class)
            .addItemType(R.layout.timeline_split_item_images, TimelineImagesHolder.class)
            .addItemType(R.layout.timeline_split_item_button, TimelineInfoHolder.class)
            .addItemType(R.layout.timeline_split_reply_likes, TimelineLikeHolder.class)
            .addItemType(R.layout.timeline_split_reply, ReplyItemHolder.class, true)
            .addItemType(R.layout.timeline_split_reply_corner, TimelineDividerHolder.class)
            .addItemType(R.layout.timeline_split_line, TimelineSpaceHolder.class);
        // 习惯布局
        addItemType(R.layout.timeline_item_habit, HabitHolder.class)
            .addItemType(R.layout.timeline_item_habit_join, HabitJoinHolder.class);
        // feed布局
        addItemType(R.layout.timeline_item_feed, FeedHolder.class);
        // 考勤滚榜布局
        addItemType(R.layout.timeline_item_attendance, AttendanceHolder.class);
        // 链接布局
        addItemType(R.layout.timeline_item_link, LinkHolder.class);
        // 通用主题动态布局
        addItemType(R.layout.timeline_item_post, TimelinePostHolder.class);
        // 音乐布局
        addItemType(R.layout.timeline_item_music, MusicHolder.class);
        // header
        addItemType(R.layout.timeline_list_header_top, ChatMessageHolder.class);
        // 缴费通知
        addItemType(R.layout.timeline_list_header_fees, PayNoticeHolder.class);
        // DSP广告
        addItemType(R.layout.timeline_item_feed_dps, DspAdHolder.class);
        // 百川广告
        addItemType(R.layout.timeline_item_feed_baichuan, AdViewHolder.class);

    }

}
