/*
 * Binds the footer row of a timeline entry: a relative time with an optional read count, the
 * source class, an action icon and an expand button. Tapping the icon shows one reusable extra
 * view holding like and reply buttons as a popup anchored at the row's view_block. That view is
 * detached again on each bind, on each like or reply tap and on each tap on the popup's host.
 * Button taps pass a rapid-click guard and the inherited actionListener's interceptClick before
 * reaching its callbacks. Expanding splits the images past the first grid into rows of three and
 * inserts them into the adapter's data.
 */
package com.ralvodor.timeline.item;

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
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DateUtils;
import com.guide.core.GuideBuilder;
import com.guide.core.GuideConfig;
import com.guide.core.GuideController;

import java.util.ArrayList;
import java.util.List;

public class TimelineItemButtonHolder extends BaseTimelineHolder implements View.OnClickListener {

    /**
     * Shows extraView; it is built once from the hosting Activity and reused for every popup of
     * this holder.
     */
    private GuideController popupWindow;
    /**
     * Popup anchor, refreshed from view_block on every bind.
     */
    private View anchorView;
    private int extraOffset;
    private CommonViewHolder viewHolder;
    /**
     * Entry from the latest bind; the click handlers and expandImages act on it and on position.
     */
    private TimelineBean timelineBean;
    private int position;
    /**
     * Like/reply panel, inflated once with no parent; it is attached only while the popup is
     * shown.
     */
    private View extraView;
    /**
     * Installed on the popup's host, so a tap outside the buttons detaches the panel and then
     * clears this listener from the host.
     */
    private View.OnClickListener parentClickListener;

    /**
     * Callbacks for the like, reply and footer actions of one entry, with the adapter position
     * where one is given.
     */
    public interface ButtonClickListener {

        void onLikeClick(Context context, TimelineBean bean, int position);

        void onReplyClick(Context context, TimelineBean bean, int position);

        void onFooterClick(Context context, TimelineBean bean);

    }

    public TimelineItemButtonHolder(View itemView) {
        super(itemView);
        viewHolder = CommonViewHolder.getHolder(itemView);
        extraView = View.inflate(getContext(), R.layout.timeline_split_item_button_extra, null);
        // The cast requires the holder's context to be an Activity; any other context throws
        // ClassCastException here.
        popupWindow = new GuideController((Activity) getContext());

        parentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeExtraView();
                v.setOnClickListener(null);
                v.setClickable(false);
            }
        };
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        timelineBean = bean;

        boolean canLike = bean.chatListBean.canlike == 1;
        boolean canReply = bean.chatListBean.canreply == 1;

        ClassChatItemDataBean dataBean = bean.chatListBean.data;
        // The timestamp is in seconds and is scaled to milliseconds, e.g. "120" becomes 120000;
        // post items read it from post_info instead of the entry itself.
        long time = StringUtils.parseLongOrZero(bean.isPostItem() ? dataBean.post_info.createdatetime : dataBean.createdatetime) * 1000L;
        int viewCount = bean.isPostItem() ? dataBean.post_info.pv : dataBean.viewcount;
        String viewString = "";

        // The read count shows only when the listener both manages and may show read counts, the
        // entry is not a new recipe, and it is not a live item pinned with liveTop "1"; otherwise
        // viewString stays empty.
        if (actionListener != null && actionListener.canManage()) {
            if (actionListener.canShowReadCount()) {
                if (!bean.isNewRecipe()) {
                    if (bean.isLiveItem() && "1".equals(dataBean.liveTop)) {
                    } else {
                        viewString = String.format("%s次阅读", viewCount);
                    }
                }
            }
        }

        String timeString = "";

        // Without a positive timestamp only the read count, possibly empty, is shown; with one,
        // the time and the count are joined by four spaces.
        if (time > 0) {
            timeString = DateUtils.formatRelativeTime(time);
            timeString = String.format("%s    %s", timeString, viewString);
        } else {
            timeString = viewString;
        }

        String classNameString = dataBean.classname;
        // The prefix is added only when a class name exists, so an empty name keeps the view
        // hidden below.
        if (!TextUtils.isEmpty(classNameString)) {
            classNameString = "来自" + classNameString;
        }
        // Habit items never get actions; live items get them only once videoStatus is "3".
        boolean hasAction = !bean.isHabitItem();
        if (bean.isLiveItem()) {
            hasAction = false;
            if (bean.isLiveItem() && "3".equals(dataBean.videoStatus)) {
                hasAction = !bean.isHabitItem();
            }
        }
        // The icon also needs like or reply to be allowed, since the panel would otherwise offer
        // nothing.
        boolean showAction = hasAction
                && (canLike || canReply);

        viewHolder
                .setText(R.id.tv_time, timeString)
                .setVisible(R.id.tv_time, !bean.isFeedItem())
                .setText(R.id.tv_class_name, classNameString)
                .setVisible(R.id.tv_class_name, !TextUtils.isEmpty(classNameString))
                .setVisible(R.id.iv_icon, showAction)
                .setOnClickListener(R.id.iv_icon, this)
                .setVisible(R.id.container, bean.showExpandButton)
                .setOnClickListener(R.id.container, this);

        anchorView = viewHolder.getView(R.id.view_block);

        // extra
        CommonViewHolder.getHolder(extraView)
                .setVisible(R.id.tv_reply, canReply)
                .setVisible(R.id.tv_like, canLike)
                .setTextRes(R.id.tv_like, dataBean.isLiked() ? R.string.cancel : R.string.zan)
                .setOnClickListener(R.id.tv_like, this)
                .setOnClickListener(R.id.tv_reply, this);

        // The panel was just rebound with reply/like visibility and a like label that flips on
        // isLiked; detaching it keeps a popup opened for an earlier entry from staying up after
        // the holder is reused.
        removeExtraView();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the rapid-click window are dropped, and interceptClick may consume
        // the tap for this position before any dispatch.
        if (CheckUtil.isRapidClick()) {
            return;
        }

        if (actionListener.interceptClick(this, this.position)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.container) {
            // expand
            expandImages();
        } else if (id == R.id.iv_icon) {
            showActionPopup();
        } else if (id == R.id.tv_like) {
            // The panel is detached before the callback, so it is gone whatever the listener does
            // next.
            removeExtraView();
            actionListener.onLikeClick(getContext(), timelineBean, position);
        } else if (id == R.id.tv_reply) {
            removeExtraView();
            actionListener.onReplyClick(getContext(), timelineBean, position);
        }
    }

    /**
     * Detaches the panel first because a view can have only one parent, then shows it at the
     * anchor with no X offset, extraOffset on Y and a fade-in.
     */
    private void showActionPopup() {
        // 隐藏视图
        removeExtraView();
        GuideConfig popupConfig = new GuideBuilder()
                .setAnchor(anchorView)
                .setGuideView(extraView)
                .setOffsetX(0)
                .setOffsetY(extraOffset)
                .setAnimation(new FadeInAnimation())
                .build();

        popupWindow.show(popupConfig);

        // The parent exists only after show has attached the panel; giving it parentClickListener
        // lets a tap on the host dismiss the panel.
        ViewGroup parent = (ViewGroup) extraView.getParent();
        if (parent != null) {
            parent.setOnClickListener(parentClickListener);
        }
    }

    /**
     * remove extra view
     */
    public void removeExtraView() {
        // Does nothing when the panel is not attached, so it can be called on every bind and
        // click; otherwise the host's listener and clickability are cleared so it stops
        // intercepting taps.
        ViewGroup parent = (ViewGroup) extraView.getParent();
        if (parent != null) {
            parent.setOnClickListener(null);
            parent.setClickable(false);
            parent.removeView(extraView);
        }
    }

    /**
     * 折叠消息展开所有图片，通过将图片前置以达到显示目的
     */
    private void expandImages() {
        // The flag lives on the bean, so a later rebind of this entry keeps the button hidden.
        timelineBean.showExpandButton = false;
        viewHolder.setVisible(R.id.container, false);

        List<String> vpics = timelineBean.chatListBean.data.vpics;
        // Entries with a video show 8 images before expanding and the others show 9; only the
        // images from that index on become new rows.
        int start = timelineBean.chatListBean.hasVideo() ? 8 : 9;
        int count = CheckUtil.sizeOfCollection(vpics);
        // With no images past the first grid nothing is inserted, though the button has already
        // been hidden.
        if (start > count) return;
        TimelineBean childBean = null;
        ClassChatListBean chatListBean = timelineBean.chatListBean;
        TimelineCheckinBean checkinBean = timelineBean.user;
        List<TimelineBean> list = new ArrayList<>();
        // Rows hold three images. Without a video a row starts at each index divisible by 3; with
        // one, at each index where i + 1 is, because the grid starts at 8. The first index always
        // starts a row, so childBean is set before any add. Example: 14 images and no video give
        // rows 9–11 and 12–13.
        for (int i = start; i < count; i++) {
            String image = vpics.get(i);
            if (chatListBean.hasVideo()) {
                if ((i + 1) % 3 == 0) {
                    childBean = new TimelineBean(chatListBean, checkinBean);
                    childBean.vpics = new ArrayList<>();
                    childBean.childPos = i;
                    childBean.setViewType(1);
                    list.add(childBean);
                }
            } else if (i % 3 == 0) {
                childBean = new TimelineBean(chatListBean, checkinBean);
                childBean.vpics = new ArrayList<>();
                childBean.childPos = i;
                childBean.setViewType(1);
                list.add(childBean);
            }
            if (childBean != null) {
                childBean.vpics.add(image);
            }
        }
        // Rows are inserted at the bound position, ahead of this footer entry, which shifts down
        // by the number of rows; the whole list is then refreshed.
        adapter.getData().addAll(position, list);
        adapter.notifyDataSetChanged();
    }

}
