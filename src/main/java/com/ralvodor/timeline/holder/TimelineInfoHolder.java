/*
 * Fills the footer of a timeline entry with the relative time, an optional read count and the
 * class name, and drives the like/reply popup and the image-expand action. The popup view is
 * inflated once and shown through a GuideController anchored to the block view. removeExtraButton
 * detaches the popup from whatever parent holds it, and bind calls it so that a recycled holder is
 * not left with an open popup. Taps on the icon, the expand container and the popup's buttons all
 * reach onClick, which reads the position and timeline saved by the last bind. expandImages splits
 * the images after the first grid into three-per-row child entries and inserts them into the
 * adapter's data.
 */
package com.ralvodor.timeline.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineCheckinBean;
import com.ralvodor.timeline.animation.FadeInAnimation;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.StringUtils;
import com.guide.core.GuideConfig;
import com.guide.core.GuideBuilder;
import com.guide.core.GuideController;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线底部信息Holder，展示时间、班级名称，提供点赞评论按钮和展开图片的交互逻辑。
 */
public class TimelineInfoHolder extends BaseTimelineHolder implements View.OnClickListener {

    private CommonViewHolder viewHelper;
    private View extraButtonView;
    private View blockView;
    private int extraPadding;
    private TimelineBean timeline;
    private int position;
    private GuideController actionSheet;
    private View.OnClickListener extraButtonClickListener;

    public TimelineInfoHolder(View itemView) {
        super(itemView);
        viewHelper = CommonViewHolder.getHolder(itemView);
        // Inflated with no parent, so getParent is null until the popup is shown.
        extraButtonView = View.inflate(getContext(), R.layout.timeline_split_item_button_extra, null);
        // The cast requires the holder to be built with an Activity context.
        actionSheet = new GuideController((Activity) getContext());
        // A tap on the popup's container outside its buttons closes the popup and turns that
        // container's click handling off again.
        extraButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeExtraButton();
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        };
    }


    @Override
    public void bind(int pos, TimelineBean timelineBean) {
        position = pos;
        timeline = timelineBean;
        boolean canLike = timelineBean.chatListBean.canlike == 1;
        boolean canReply = timelineBean.chatListBean.canreply == 1;
        ClassChatItemDataBean data = timelineBean.chatListBean.data;
        // Post items take their time from post_info. A string that does not parse becomes 0.
        long createdatetime = StringUtils.parseLongOrZero(timelineBean.isPostItem() ? data.post_info.createdatetime : data.createdatetime);
        // Seconds to milliseconds, e.g. 1500 becomes 1500000.
        long time = createdatetime * 1000;
        int viewcount = timelineBean.isPostItem() ? data.post_info.pv : data.viewcount;
        String times = "";
        // A read count appears only for a manager who has read counts turned on, and never for
        // recipes or pinned live items.
        if (actionListener != null && actionListener.isManager() && actionListener.isShowReadCount()
                && !timelineBean.isNewRecipe() // 食谱无阅读数
                && !(timelineBean.isLiveItem() && "1".equals(data.liveTop))) // 直播置顶消息无阅读数
        {
            times = String.format("%s次阅读", viewcount);
        }
        // A time of zero or less, including an unparsed one, leaves only the read count. When
        // there is no read count, the relative time is followed by four spaces.
        if (time > 0) {
            times = String.format("%s    %s", DateUtils.formatRelativeTime(time), times);
        }
        String group = data.classname;
        if (!TextUtils.isEmpty(group)) {
            group = "来自" + group;
        }

        // The like/reply icon needs a non-habit item, a non-live item or a live item whose
        // videoStatus is "3", and at least one of like or reply allowed.
        boolean isBtnDisplay = (!timelineBean.isHabitItem()) && ((!timelineBean.isLiveItem() || (timelineBean.isLiveItem() && "3".equals(data.videoStatus)))) && (canLike || canReply);

        viewHelper
                .setText(R.id.tv_time, times)
                .setVisible(R.id.tv_time, !timelineBean.isFeedItem())
                .setText(R.id.tv_class_name, group)
                .setVisible(R.id.tv_class_name, !TextUtils.isEmpty(group))
                .setVisible(R.id.iv_icon, isBtnDisplay)
                .setOnClickListener(R.id.iv_icon, this)
                .setVisible(R.id.container, timelineBean.showExpandButton)
                .setOnClickListener(R.id.container, this);

        // Refreshed on every bind because it is the anchor showExtraButton uses for the popup.
        blockView = viewHelper.getView(R.id.view_block);

        // The popup is shared across binds, so its button visibility and like/cancel label are
        // rewritten for the current entry each time.
        CommonViewHolder.getHolder(extraButtonView)
                .setVisible(R.id.tv_reply, canReply)
                .setVisible(R.id.tv_like, canLike)
                .setTextRes(R.id.tv_like, !data.isLiked() ? R.string.zan : R.string.cancel)
                .setOnClickListener(R.id.tv_like, this)
                .setOnClickListener(R.id.tv_reply, this);
        removeExtraButton();
    }

    @Override
    public void onClick(View view) {

        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (actionListener.onHolderClick(this, position)) {
            return;
        }
        int id = view.getId();

        // Like and reply close the popup before calling the listener, so it never stays open over
        // the updated item.
        if (id == R.id.container) {
            expandImages();
        } else if (id == R.id.iv_icon) {
            showExtraButton();
        } else if (id == R.id.tv_like) {
            removeExtraButton();
            actionListener.onLikeClick(getContext(), timeline, position);
        } else if (id == R.id.tv_reply) {
            removeExtraButton();
            actionListener.onReplyClick(getContext(), timeline, position);
        }
    }

    /**
     * 展开剩余图片，按每行三张拆分为子项插入列表
     */
    private void expandImages() {
        // The flag is cleared first, so rebinding this item never shows the expand button again,
        // even when there is nothing to insert.
        timeline.showExpandButton = false;
        viewHelper.setVisible(R.id.container, false);
        List<String> imageList = timeline.chatListBean.data.vpics;
        // The first grid holds 8 images when there is a video and 9 otherwise, and expansion
        // starts right after them. If start equals end, an empty list is inserted.
        int start = timeline.chatListBean.hasVideo() ? 8 : 9;
        int end = CheckUtil.sizeOfCollection(imageList);
        if (start > end) {
            return;
        }
        TimelineBean childTimeline = null;
        ClassChatListBean rawItem = timeline.chatListBean;
        TimelineCheckinBean user = timeline.user;
        List<TimelineBean> insertItems = new ArrayList<>();
        // New rows open at indices where (i+1)%3==0 with a video, or i%3==0 without one, and start
        // always meets its condition. For example, 14 images without a video give rows at 9 (9 to
        // 11) and 12 (12, 13), and each row's childPos is its first index.
        for (int i = start; i < end; i++) {
            String image = imageList.get(i);
            if (rawItem.hasVideo()) {
                if ((i + 1) % 3 == 0) {
                    childTimeline = new TimelineBean(rawItem, user);
                    childTimeline.vpics = new ArrayList<>();
                    childTimeline.childPos = i;
                    childTimeline.setViewType(1);
                    insertItems.add(childTimeline);
                }
            } else {
                if (i % 3 == 0) {
                    childTimeline = new TimelineBean(rawItem, user);
                    childTimeline.vpics = new ArrayList<>();
                    childTimeline.childPos = i;
                    childTimeline.setViewType(1);
                    insertItems.add(childTimeline);
                }
            }
            if (childTimeline != null) {
                childTimeline.vpics.add(image);
            }
        }
        // Inserting at this item's own position places the rows before the footer item, and the
        // whole list is then refreshed.
        adapter.getData().addAll(position, insertItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any popup already showing is removed first, so only one is attached. The new one is placed
     * under blockView, shifted down by extraPadding, with a fade-in.
     */
    private void showExtraButton() {
        removeExtraButton();
        GuideConfig actionSheetBuilder = new GuideBuilder()
                .setAnchor(blockView)
                .setGuideView(extraButtonView)
                .setOffsetX(0)
                .setOffsetY(extraPadding)
                .setAnimation(new FadeInAnimation())
                .build();
        actionSheet.show(actionSheetBuilder);
        // The dismiss listener goes on the container the controller added the popup to. It is
        // skipped if show did not attach the popup.
        ViewGroup parent = (ViewGroup) extraButtonView.getParent();
        if (parent != null) {
            parent.setOnClickListener(extraButtonClickListener);
        }
    }

    /**
     * Does nothing when the popup is not attached. Otherwise it clears its container's click
     * handling before detaching the popup.
     */
    public void removeExtraButton() {
        ViewGroup parent = (ViewGroup) extraButtonView.getParent();
        if (parent != null) {
            parent.setOnClickListener(null);
            parent.setClickable(false);
            parent.removeView(extraButtonView);
        }
    }

    public interface ActionListener {
        void onLikeClick(Context c, TimelineBean timeline, int position);

        void onReplyClick(Context c, TimelineBean timeline, int position);

        void onExpandClick(Context c, TimelineBean timeline);
    }
}
