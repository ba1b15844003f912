/*
 * Groups the view, network and event interfaces of the timeline screen. TimelineActionListener
 * extends each holder's own listener interface. One object can therefore be passed as the first
 * extra argument of bindAdapter, and every holder keeps it when it is a TimelineActionListener.
 * TimelineApi holds the requests whose results come back through HttpCallback.
 */
package com.ralvodor.timeline.contract;

import android.content.Context;
import android.view.View;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.todomvp.BaseView;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.timeline.holder.BaseTimelineHolder;
import com.ralvodor.timeline.holder.ChatMessageHolder;
import com.ralvodor.timeline.holder.DspAdHolder;
import com.ralvodor.timeline.holder.FeedHolder;
import com.ralvodor.timeline.holder.MusicHolder;
import com.ralvodor.timeline.holder.PayNoticeHolder;
import com.ralvodor.timeline.holder.ReplyItemHolder;
import com.ralvodor.timeline.holder.TimelineContentHolder;
import com.ralvodor.timeline.holder.TimelineInfoHolder;
import com.ralvodor.timeline.holder.TimelineLikeHolder;
import com.ralvodor.timeline.holder.TimelinePostHolder;

public class TimelineContract {

    /**
     * The view gets its TimelineActionListener through BaseView's type parameter and its load
     * states from LoadStateView.
     */
    public interface TimelineView extends LoadStateView, BaseView<TimelineActionListener> {
    }

    /**
     * Network calls for delete reply, like, add reply and the feed page.
     */
    public interface TimelineApi {
        void requestDeleteReply(long replyId, int checkinId, int sourcetype, HttpCallback callback);

        void requestLike(long timelineId, int checkinId, int sourcetype, String sourceId, int like, HttpCallback callback);

        void requestAddReply(TimelineReplyBean bean, HttpCallback callback);

        /**
         * Unlike the other requests, this one takes its ids as strings. Paging is driven by
         * pageIndex and pageSize together with lasttime, and loadCache is passed through as given.
         */
        void requestPost(Context ctx, boolean loadCache, String kid,
            String checkinId, String babyId, int pageIndex, int pageSize, String lasttime,
            HttpCallback callback);

    }

    /**
     * AttendanceHolder, FeedHolder and HabitHolder drop rapid repeat clicks, then call
     * onHolderClick and stop when it returns true. The implementation can therefore block a row's
     * own click handling before openAttendance, onFeedClick, onDeleteItem or openHabitDetail runs.
     * The callbacks inherited from the holder interfaces, such as onAdClick and onDeleteItem, must
     * be implemented here as well.
     */
    public interface TimelineActionListener
        extends DspAdHolder.DspAdListener, FeedHolder.FeedListener, TimelineInfoHolder.ActionListener,
            TimelineContentHolder.ContentActionListener, TimelineLikeHolder.LikerActionListener,
            TimelinePostHolder.PostActionListener, ReplyItemHolder.ReplyActionListener,
            PayNoticeHolder.PayNoticeListener, ChatMessageHolder.MessageClickListener, MusicHolder.MusicClickListener {

        // 界面交互触发的事件
        boolean onHolderClick(BaseTimelineHolder holder, int position);

        // item点击 事件
        void onItemClick(View view, TimelineBean bean, int position, int childPos);

        void onTextClick(View view, String text, int type, int index);

        void onBeanAction(Context ctx, TimelineBean bean, String tag);

        // 查看详情
        void openAttendance(Context ctx, TimelineBean bean);

        // 查看评论
        void openHabitDetail(Context ctx, TimelineBean bean);

        // 判断能否删除
        boolean isDeletable(TimelineBean bean);

        //获取加载状态
        boolean isRefreshing();

        //获取加载状态
        boolean isLoading();

        // 当前用户是否是班级管理者（可见隐藏内容与阅读数）
        boolean isManager();

        boolean isShowReadCount();

        boolean isHideEnabled();

        // 打开链接类动态的链接
        void onLinkClick(Context ctx, TimelineBean bean, String url);
    }


}
