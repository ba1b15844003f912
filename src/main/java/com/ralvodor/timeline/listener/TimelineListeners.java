/*
 * Groups every timeline row callback in one interface, so a screen implements it once and all row
 * types report to the same object. None of its methods has a default, so an implementer must
 * provide all of them, including both overloads of onLikeClick and of onReplyClick.
 */
package com.ralvodor.timeline.listener;

import android.content.Context;
import android.view.View;

import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.item.BaseTimelineHolder;

/**
 * Callbacks of the timeline rows in com.ralvodor.timeline.item: BaseTimelineHolder takes one
 * TimelineActionListener as the first init() argument and every row hands its clicks to it.
 */
public class TimelineListeners {

    /**
     * The boolean methods are questions whose answers go back to the caller; the void methods only
     * report an event.
     */
    public interface TimelineActionListener {
        // A true answer means the listener took the click (e.g. while a mode is active).
        boolean interceptClick(BaseTimelineHolder holder, int position);

        // Permissions of the current user in this class.
        boolean canManage();

        boolean canShowReadCount();

        /**
         * Takes the item, so the answer can differ from one item to the next, unlike canManage and
         * canShowReadCount.
         */
        boolean canShowMore(TimelineBean bean);

        boolean isAdmin();

        void onItemClick(Context context, TimelineBean bean);

        // A picture of the item was tapped: its index in the item's vpics.
        void onImageClick(Context context, TimelineBean bean, int picIndex);

        void onItemClose(Context context, TimelineBean bean, int position);

        void onUserIconClick(Context context, TimelineBean bean);

        void onMoreClick(Context context, TimelineBean bean, int position);

        void onContentLongClick(View view, String content, int start, int end);

        void onAttendanceClick(Context context, TimelineBean bean);

        void onHabitClick(Context context, TimelineBean bean);

        void onMusicClick(Context context, TimelineBean bean);

        void onPayNoticeClick(Context context, TimelineBean bean);

        void onTopInfoClick(Context context, TimelineBean bean);

        void onPostContentClick(Context context, TimelineBean bean);

        void onPostUserClick(Context context, TimelineBean bean);

        void onLikeClick(Context context, TimelineBean bean, int position);

        /**
         * This overload takes the tapped liker's data in place of the row position.
         */
        void onLikeClick(Context context, TimelineBean bean, ClassChatItemDataBean.LikeData likeData);

        void onReplyClick(Context context, TimelineBean bean, int position);

        /**
         * This overload takes only the reply's data, without the item or its position.
         */
        void onReplyClick(Context context, ClassChatItemDataBean.ReplyData replyData);

        void onReplyToClick(Context context, ClassChatItemDataBean.ReplyData replyData, TimelineBean bean, int position);

        void onNameClick(Context context, String templateId, String memberId, String memberName);

        void onDeleteClick(Context context, TimelineBean bean, int position);

        void onReplyTextConsume(View view, TimelineBean bean, int start, int end);

        void onLinkClick(Context context, TimelineBean bean, String url);

        void onLinkTextConsume(View view, String content, int start, int end);

        void onAdClick(Context context, BeiyeAdBean.ImpBean impBean);

        void onAdClickTracked(Context context, BeiyeAdBean.ImpBean impBean, boolean isClick);
    }
}
