/*
 * Renders a class feed in an expandable list: each group is one ClassLifeBean post, and its
 * children are either rows of habit participants or a row of liker names followed by one row per
 * reply. getGroupView hands each post to ClassLifeViewHolder.bind, which sets click tags and then
 * runs bindStatus, bindContent and bindInsurance in that order, while getChildView builds reply
 * text out of clickable spans. Taps on group rows land in the adapter's onClick, which reads the
 * bean or position stored in view tags during bind. Span taps store a click type on the reply view
 * and hand over to ReplyViewHolder.onClick, which opens chats, quick replies or bottom menus. A
 * confirmed delete calls the server, removes the reply locally and refreshes, which re-expands
 * every group; one spring and listener are shared by all rows for the like-button animation.
 */
package com.ralvodor.v3.classlife;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.adapter2.ExpandableItemAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.bean.InsuranceBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.classchat2.ClassChatItemHolder;
import com.ralvodor.module.classchat2.ClassChatReplyHolder;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.TimelineClickListener;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextFontRound;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.TypefaceInSpan;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.feature.TimelineLinkContent;
import com.ralvodor.viewopt.ClassChatHabitView;
import com.ralvodor.viewopt.ClassChatItemView;
import com.ralvodor.viewopt.ClassChatMediaHelper;
import com.ralvodor.viewopt.ImageHabitHeadGridView;
import com.ralvodor.viewopt.ImageOptGridView;
import com.ralvodor.viewopt.ReplyTextLayout;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.lantemex.ImageOptions;
import com.umeng.analytics.MobclickAgent;

import prefs.LocalPrefs;
import mvp.base.holder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Each group's data is one ClassLifeBean from the base adapter's list. The adapter itself is the
 * click listener for the header widgets of every group row and for the habit area of child rows,
 * and it tells them apart by view id.
 */
public class ClassLifeAdapter2 extends ExpandableItemAdapter<ClassLifeBean>
        implements View.OnClickListener {
    /**
     * Set from outside through setExpandableListView; while it is null, notifyDataSetChanged
     * refreshes the data but expands nothing.
     */
    private XExpandableListView expandableList;

    /**
     * Holds the URL pulled from the reply body most recently tapped in any row, and is read later
     * when the open-link item of the options menu is chosen. Being an adapter field, it is shared
     * by all rows.
     */
    String replyText;

    /**
     * Chooses between the spring animation and the XML scale animation in bindZanAnimation; the
     * constructor turns it on for SDK level 11 and above.
     */
    private boolean useSpring = false;

    /**
     * A single spring system, spring and listener serve every row. bindZanAnimation points the
     * listener at the tapped row's icon before moving the spring, so a new tap redirects any
     * animation still running to the new icon.
     */
    private BaseSpringSystem springSystem;
    private Spring spring;
    private SpringScaleListener scaleListener;

    /**
     * Must be called with the list that shows this adapter, or the auto-expand in
     * notifyDataSetChanged does nothing.
     */
    public void setExpandableListView(XExpandableListView listView) {
        expandableList = listView;
    }

    /**
     * Resolves the colours, typeface, image options and expression helper once here, so binding
     * rows does no lookups for them. The spring is always created and wired to its listener, even
     * when useSpring stays false. The context kept here later reaches deleteReply, which casts it
     * to Activity, so deleting a reply needs an Activity context.
     */
    public ClassLifeAdapter2(Context context, ClassLifeListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        typeface = TextFont.FontHelper.getTypeface(context);
        tongzhiColor = ContextCompat.getColor(context, R.color.classitem_type_tongzhi);
        caipuColor = ContextCompat.getColor(context, R.color.classitem_type_caipu);
        kechengColor = ContextCompat.getColor(context, R.color.classitem_type_kecheng);
        replyLikeColor = ContextCompat.getColor(context, R.color.text_reply_like);
        nameColor = ContextCompat.getColor(context, R.color.text_item_name2);
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        imageOptions = ImageOptions.createOptions(true, true, 0);
        expressionUtil = ExpressionUtil.getInstance(context);

        springSystem = SpringSystem.create();
        scaleListener = new SpringScaleListener();
        spring = springSystem.createSpring();
        spring.addListener(scaleListener);
        if (ConfigUtil.getSdkVersion() >= 11) {
            useSpring = true;
        }
    }

    /**
     * Set once in the constructor and shared by every bind call of every row.
     */
    private LayoutInflater inflater;
    private Context context;
    private int tongzhiColor;
    private int caipuColor;
    private int kechengColor;
    private int replyLikeColor;
    private int nameColor;
    private ClassLifeListener listener;
    private Typeface typeface;
    private ImageCacheManager imageLoader;
    private ImageOptions avatarOptions;
    private ImageOptions imageOptions;
    private ExpressionUtil expressionUtil;

    /**
     * Fills the body of a group row; classNameView shows the formatted view count, not a class
     * name. createdatetime is a string of seconds, so it is parsed and scaled to milliseconds; for
     * example "1700" becomes 1700000. Long.valueOf throws NumberFormatException on a null or
     * non-numeric value, and that exception leaves bind.
     */
    private void bindContent(ClassLifeViewHolder holder, ClassLifeBean bean, ClassChatItemDataBean tmpBean, int position) {
        Context context = holder.getContext();

        String viewCount = context.getString(R.string.classchat_viewednum, tmpBean.viewcount);
        holder.classNameView.setText(viewCount);

        long time = Long.valueOf(bean.chatListBean.createdatetime) * 1000;
        String formatTime = DateUtils.formatRelativeTime(time);
        holder.timeView.setText(formatTime);

        // Exactly one content mode is chosen. The first is a link card built from the first
        // picture and the first link, where an empty list gives an empty string. The second is
        // plain timeline text when fcontent is empty. The third is formatted fcontent, rendered
        // with the link and icon metadata copied into a LinkBean.
        if (tmpBean.useLinkContent()) {
            String imgUrl = CheckUtil.isCollectionEmpty(tmpBean.vpics) ? "" : tmpBean.vpics.get(0);
            String linkUrl = CheckUtil.isCollectionEmpty(tmpBean.links) ? "" : tmpBean.links.get(0);
            holder.contentView.showLink(imgUrl, linkUrl, tmpBean.content);
            holder.contentView.setLinkClickCallback(new TimelineClickListener(context, tmpBean));
        } else if (TextUtils.isEmpty(tmpBean.fcontent)) {
            holder.contentView.setTimelineContent(tmpBean.content);
        } else {
            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(tmpBean.links);
            linkBean.ilinks = tmpBean.ilinks;
            linkBean.ititle = tmpBean.ititle;
            linkBean.ficon = tmpBean.ficon;
            linkBean.ftitle = tmpBean.ftitle;
            holder.contentView.showTextContent(tmpBean.fcontent, linkBean);
        }

        // Habit task posts hide the media grid and skip the grid, like-button and reply-tag
        // binding; their child rows list participants instead of replies, as getChildView shows.
        // The log line only records the joins list.
        if (tmpBean.ext != null && tmpBean.ext.task != null) {
            AppLog.logErrorTagged("habit", "classbean joins ---" + tmpBean.ext.task.joins);
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            bindReplyList(holder, bean, tmpBean);
            bindLikeButton(holder, tmpBean);
            holder.replyButton.setTag(R.id.text_chatlist_reply, tmpBean);
        }
    }

    /**
     * Despite its name, this binds the picture and video grid of the post, not replies. The grid
     * appears only for non-link posts that carry a picture list or a video URL, and is hidden
     * otherwise.
     */
    private void bindReplyList(ClassLifeViewHolder holder, ClassLifeBean bean, ClassChatItemDataBean tmpBean) {
        if (tmpBean != null && !tmpBean.useLinkContent() && (tmpBean.vpics != null || tmpBean.video_url != null)) {// 九宫格图片

            holder.imageGrid.setVisibility(View.VISIBLE);
            // A video post may come without a picture list; the media grid reads it as empty.
            if (tmpBean.vpics == null) {
                tmpBean.vpics = new ArrayList<>();
            }
            // flag goes to ClassChatMediaHelper: it is 1 when a non-empty video URL exists and 0
            // otherwise. A video with at least one picture shows playIcon2, and a video with no
            // pictures shows playIcon; for example, vpics [a] plus video_url "v" gives flag 1 and
            // playIcon2. A non-null but empty video_url shows the grid with flag 0 and both icons
            // hidden.
            int flag = 0;

            if (!TextUtils.isEmpty(tmpBean.video_url)) {
                flag = 1;
                if (!tmpBean.vpics.isEmpty()) {
                    holder.playIcon2.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                } else {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.playIcon2.setVisibility(View.GONE);
                }
            } else {
                holder.playIcon.setVisibility(View.GONE);
                holder.playIcon2.setVisibility(View.GONE);
            }

            // A new helper is built on every bind so it holds this row's beans and flag, because
            // the grid view itself is recycled between groups.
            ClassChatMediaHelper adapter =
                    new ClassChatMediaHelper(context, listener, tmpBean, bean, flag);
            holder.imageGrid.setAdapter(adapter);
        } else {

            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header of a group row in one of three exclusive styles: habit task, feed item or
     * ordinary post. Branches set visibility explicitly because a recycled row may still carry
     * another style's state.
     */
    private void bindStatus(ClassLifeViewHolder holder, boolean isFeedItem, ClassChatItemDataBean tmpBean, int position) {
        holder.nameView.setText(tmpBean.nick);
        holder.timeView.setVisibility(View.VISIBLE);

        if (tmpBean.ext != null && tmpBean.ext.task != null) {
            holder.replyButton.setVisibility(View.GONE);
            holder.likeButton.setVisibility(View.GONE);
            holder.closeAdView.setVisibility(View.GONE);
            holder.adTag.setVisibility(View.GONE);
            holder.habitTitle.setText(tmpBean.ext.task.title);
            holder.iconFont.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.playIcon2.setVisibility(View.GONE);
            holder.habitItem.setVisibility(View.VISIBLE);
            // The habit bottom bar shows only when nobody has joined. When people have joined, the
            // child rows counted by getChildrenCount carry the participants, and the last child
            // shows the closing layouts.
            if (tmpBean.ext.task.joins == null || tmpBean.ext.task.joins.size() == 0) {
                holder.habitBottom.setVisibility(View.VISIBLE);
            } else {
                holder.habitBottom.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tmpBean.ext.task.color)) {
                GradientDrawable bg = (GradientDrawable) holder.habitView.getBackground().mutate();
                // The task colour is applied to this row's own copy of the background drawable.
                // Color.parseColor throws IllegalArgumentException on a malformed colour string.
                bg.setColor(Color.parseColor(tmpBean.ext.task.color + ""));
            }
            // The task image uses the general imageOptions, while the poster avatar uses the head
            // options.
            loadDefaultImage(tmpBean.ext.task.image_url, holder.habitIcon);
            loadImage(tmpBean.photo, holder.avatarView, avatarOptions);

            AppLog.logErrorTagged("taskimage", "------>" + tmpBean.ext.task.image_url + "----color-->" + tmpBean.ext.task.color);
        } else if (isFeedItem) {
            AppLog.logErrorTagged("feeditem", "isFeedItem==>" + isFeedItem);
            holder.habitItem.setVisibility(View.GONE);
            holder.closeAdView.setVisibility(View.VISIBLE);
            holder.adTag.setVisibility(View.VISIBLE);
            holder.replyButton.setVisibility(View.GONE);
            holder.likeButton.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.classNameView.setVisibility(View.GONE);
            holder.iconFont.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            loadImage(tmpBean.photo, holder.avatarView, avatarOptions);
        } else {
            holder.habitItem.setVisibility(View.GONE);
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.closeAdView.setVisibility(View.GONE);
            holder.adTag.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.classNameView.setVisibility(View.VISIBLE);
            // Special-icon posts replace the avatar with iconFont, whose text, background and name
            // label depend on style "2", "4" or "3". The text size is reset to 18 first, so a row
            // recycled from style "4" does not keep size 22.
            if (tmpBean.useSpecialIcon()) {  // 通知类型
                holder.iconFont.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.GONE);
                holder.iconFont.setTextSize(18);
                if ("2".equals(tmpBean.style)) {
                    holder.nameView.setText(R.string.pop_tongzhi);
                    holder.iconFont.setBackgroundColor(tongzhiColor);
                    holder.iconFont.setText(":");
                } else if ("4".equals(tmpBean.style)) {
                    holder.nameView.setText(R.string.pop_caipu);
                    holder.iconFont.setTextSize(22);
                    holder.iconFont.setBackgroundColor(caipuColor);
                    holder.iconFont.setText("<");
                } else if ("3".equals(tmpBean.style)) {
                    holder.nameView.setText(R.string.pop_kecheng);
                    holder.iconFont.setBackgroundColor(kechengColor);
                    holder.iconFont.setText(";");
                }
            } else {
                holder.iconFont.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setText(tmpBean.nick);
                loadImage(tmpBean.photo, holder.avatarView, avatarOptions);
            }

            // The row's own bottom bar shows only when the post has no replies and no likes;
            // otherwise child rows follow, and the last one shows its own bottom layout. For
            // example, no replies and two likes give one child row, and this bar is hidden.
            boolean hasReply = tmpBean.reply_data != null && !tmpBean.reply_data.isEmpty();
            boolean hasLike = tmpBean.like != null && !tmpBean.like.isEmpty();
            if (!hasReply && !hasLike || isFeedItem) {
                holder.bottomBar.setVisibility(View.VISIBLE);
            } else {
                holder.bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Net effect: likeNamesView is visible exactly when the like list is non-empty, whether or not
     * replies exist. Two likes and no replies show it, and zero likes hide it.
     */
    private void bindLikeVisibility(ReplyViewHolder holder, ClassChatItemDataBean tmpBean) {
        boolean hasReply = tmpBean.reply_data != null && !tmpBean.reply_data.isEmpty();
        boolean hasLike = tmpBean.like != null && !tmpBean.like.isEmpty();

        holder.likeNamesView.setVisibility(View.GONE);
        if (hasReply) {
            if (hasLike) {
                holder.likeNamesView.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasLike) {
                holder.likeNamesView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the bean or its like list is null. For a liked post (liked "1") the icon
     * switches to pressed, and the count text is written only when clickLiked and server_liked are
     * both false; three likes, for example, give formatBadgeNumber(3). A set clickLiked is
     * consumed here: this bind leaves the text alone and clears the flag, so the next bind writes
     * the count unless server_liked is set. Unliked posts show the plain like label.
     */
    private void bindLikeButton(ClassLifeViewHolder holder, ClassChatItemDataBean tmpBean) {
        if (tmpBean != null && tmpBean.like != null) {
            int likeCount = tmpBean.like.size();

            holder.likeButton.setIconText(R.drawable.icon_like_nomal);
            boolean clickLiked = tmpBean.clickLiked;

            if ("1".equals(tmpBean.liked)) {
                if (!clickLiked) {
                    if (!tmpBean.server_liked) {
                        holder.likeButton.setText(StringUtils.formatBadgeNumber(likeCount));
                    }
                } else {
                    tmpBean.clickLiked = false;
                }
                holder.likeButton.setIconAndTextColor(R.drawable.icon_like_pressed, nameColor);
            } else {
                holder.likeButton.setText(context.getString(R.string.zan));
                holder.likeButton.setIconAndTextColor(R.drawable.icon_like_nomal, nameColor);
            }
        }
    }

    /**
     * Builds the like row text: a leading "S" and a space, then the nicks joined by ", ", skipping
     * null entries, so likes from A and B give "S A, B". Only the first character gets a
     * TypefaceInSpan with the app typeface and the nine6 colour, and the names keep the view's own
     * style. The method returns early on a null list.
     */
    private void bindLikeNames(ReplyViewHolder holder, ClassChatItemDataBean tmpBean) {
        if (tmpBean.like == null) {
            return;
        }
        int likeCount = tmpBean.like.size();

        StringBuilder likeBuilder = new StringBuilder("S" + " ");
        for (int i = 0; i < likeCount; i++) {
            ClassChatItemDataBean.LikeData like = tmpBean.like.get(i);

            if (like != null) {
                if (i == 0) {
                    likeBuilder.append(like.nick);
                } else {
                    likeBuilder.append(", ");
                    likeBuilder.append(like.nick);
                }
            }
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(likeBuilder);

        TypefaceInSpan newSpan = new TypefaceInSpan(typeface);
        newSpan.setColor(ContextCompat.getColor(context, R.color.nine6));

        spanBuilder.setSpan(newSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.likeNamesView.setText(spanBuilder);
    }

    /**
     * Both image helpers delegate to the shared image cache and differ only in the options passed.
     */
    private void loadImage(String url, ImageView imageView, ImageOptions options) {
        imageLoader.displayWithOptions(url, imageView, options);
    }

    private void loadDefaultImage(String url, ImageView imageView) {
        imageLoader.displayWithOptions(url, imageView, imageOptions);
    }

    /**
     * Routes every header and habit-area click by view id. The bean, holder or position each case
     * needs was put into view tags by ClassLifeViewHolder.bind or getChildView. With no listener
     * the method returns at once, even for the habit cases that start activities without it.
     */
    @Override
    public void onClick(View v) {
        ClassLifeBean classLifeBean;

        if (listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.timeline_item:

                final ClassChatItemView timelineItem = (ClassChatItemView) v;
                classLifeBean = (ClassLifeBean) timelineItem.getObjectTag();

                // Habit posts open the habit detail screen, and everything else goes to
                // handleItemClick. The whole chain is guarded: a null ext, data or checkinid
                // throws, is caught and also ends in handleItemClick, and so does any later
                // failure in this block.
                try {
                    if (classLifeBean.chatListBean.data.ext.task != null) {
                        Intent intent = new Intent(context, HabitInfoDetailActivity.class);
                        intent.putExtra("HABIT_TASKID", classLifeBean.chatListBean.data.ext.task.taskid);
                        intent.putExtra("checkinid", classLifeBean.getUserCheckinId());
                        intent.putExtra("HABIT_TEMPLATEID", classLifeBean.chatListBean.data.ext.task.templateid);
                        intent.putExtra("babyid", classLifeBean.user.babyId);
                        intent.putExtra("BABY_NAME", classLifeBean.user.babyName);
                        intent.putExtra("classname", classLifeBean.user.classname);
                        intent.putExtra("kindergartennametemp", classLifeBean.user.kindergartenname);

                        // A checkinid of "2" selects the daily category here and the daily event
                        // after startActivity; any other value selects the task ones.
                        if (classLifeBean.chatListBean.data.checkinid.equals("2")) {
                            intent.putExtra("CATEGORY", getStringRes(R.string.event_daily_star_done));
                        } else {
                            intent.putExtra("CATEGORY", getStringRes(R.string.event_task_star_done));
                        }
                        context.startActivity(intent);
                        AppLog.logErrorTagged("startHabit", "==bean.data.ext.task.taskid=>" + classLifeBean.chatListBean.data.ext.task.taskid + "bean.data.ext.task.templateid===>" + classLifeBean.chatListBean.data.ext.task.templateid);
                        if (classLifeBean.chatListBean.data.checkinid.equals("2")) {
                            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_daily));
                        } else {
                            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_task));
                        }
                    } else {
                        handleItemClick(timelineItem);
                    }

                } catch (Throwable e) {
                    handleItemClick(timelineItem);
                }
                break;
            // The holder comes from the keyed tag and the bean from the plain tag, both set in
            // bind.
            case R.id.text_chatlist_zan:// 点赞
                ClassLifeViewHolder holder = (ClassLifeViewHolder) v.getTag(R.id.text_chatlist_zan);
                classLifeBean = (ClassLifeBean) v.getTag();
                listener.onZanClick(context, holder, classLifeBean);
                break;
            // The Integer under the tv_close_ad key is the group index stored by bind; it reaches
            // onReplyClick as headerPosition.
            case R.id.text_chatlist_reply:// 回复
                int position = ((Integer) v.getTag(R.id.tv_close_ad)).intValue();
                ClassChatItemDataBean tmpBean = (ClassChatItemDataBean) v.getTag(R.id.text_chatlist_reply);
                classLifeBean = (ClassLifeBean) v.getTag();
                listener.onReplyClick(context, tmpBean, classLifeBean, position);
                break;
            // Avatar taps do nothing for a checkinid of "2"; other values go to onAvatarClick.
            case R.id.imgUserIcon:
                ClassLifeBean tmpBean1 = (ClassLifeBean) v.getTag();
                if (tmpBean1.chatListBean.data.checkinid.equals("2")) {
                    return;
                }
                listener.onAvatarClick(context, tmpBean1);
                break;
            case R.id.tv_close_ad:
                listener.onAdClose(context, (ClassLifeBean) v.getTag());
                break;
            // Handles taps on the habit area of a child row. The group index tag set in
            // getChildView picks the post, and only habit posts react. Any exception is caught
            // with no fallback, unlike the group-row case.
            case R.id.classlife_child_view:
                int groupPosition = (int) v.getTag(R.id.classlife_habit_childview);
                ClassLifeBean classLifeBean2 = (ClassLifeBean) getGroup(groupPosition);
                try {
                    if (classLifeBean2.chatListBean.data.ext.task != null) {
                        Intent intent = new Intent(context, HabitInfoDetailActivity.class);
                        intent.putExtra("HABIT_TASKID", classLifeBean2.chatListBean.data.ext.task.taskid);
                        intent.putExtra("checkinid", classLifeBean2.getUserCheckinId());
                        intent.putExtra("HABIT_TEMPLATEID", classLifeBean2.chatListBean.data.ext.task.templateid);
                        intent.putExtra("babyid", classLifeBean2.user.babyId);
                        intent.putExtra("BABY_NAME", classLifeBean2.user.babyName);
                        intent.putExtra("classname", classLifeBean2.user.classname);
                        intent.putExtra("kindergartennametemp", classLifeBean2.user.kindergartenname);

                        if (classLifeBean2.chatListBean.data.checkinid.equals("2")) {
                            intent.putExtra("CATEGORY", getStringRes(R.string.event_daily_star_done));
                        } else {
                            intent.putExtra("CATEGORY", getStringRes(R.string.event_task_star_done));
                        }
                        context.startActivity(intent);
                        AppLog.logErrorTagged("startHabit", "classLifeBean.chatListBean.data.checkinid" + classLifeBean2.chatListBean.data.checkinid + "==bean.data.ext.task.taskid=>" + classLifeBean2.chatListBean.data.ext.task.taskid + "bean.data.ext.task.templateid===>" + classLifeBean2.chatListBean.data.ext.task.templateid);
                        if (classLifeBean2.chatListBean.data.checkinid.equals("2")) {
                            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_daily));
                        } else {
                            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_task));
                        }
                    }
                } catch (Throwable e) {

                }

                break;
            default:
                break;
        }
    }

    /**
     * A null bean is passed to onItemClick as it is; only a non-null bean marked as a feed item
     * goes to onFeedItemClick.
     */
    private void handleItemClick(ClassChatItemView timelineItem) {
        ClassLifeBean classLifeBean = (ClassLifeBean) timelineItem.getObjectTag();

        AppLog.logWarn("点击item" + (classLifeBean != null ? classLifeBean.chatListBean : ""));
        if (classLifeBean != null && classLifeBean.isFeedItem()) {
            listener.onFeedItemClick(context, classLifeBean);
        } else {
            listener.onItemClick(context, classLifeBean);
        }
    }

    @Override
    public int getGroupCount() {
        return size();
    }

    /**
     * Habit posts get one child per seven participants, rounded up: 14 joins give 14/7 = 2 rows,
     * 15 give 15/7 + 1 = 3, and 0 give 0. Other posts get one child per reply, plus one extra
     * child in front when likes exist, so 3 replies and 2 likes give 4. Any exception, such as a
     * null joins or reply_data list or a bad position, yields 0 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            if (getItem(groupPosition).chatListBean.data.ext != null && getItem(groupPosition).chatListBean.data.ext.task != null) {
                if (getItem(groupPosition).chatListBean.data.ext.task.joins.size() % 7 == 0) {
                    return getItem(groupPosition).chatListBean.data.ext.task.joins.size() / 7;
                } else {
                    return getItem(groupPosition).chatListBean.data.ext.task.joins.size() / 7 + 1;
                }
            } else {
                if (getItem(groupPosition).chatListBean.data.like == null || getItem(groupPosition).chatListBean.data.like.isEmpty()) {
                    return getItem(groupPosition).chatListBean.data.reply_data.size();
                } else {
                    return getItem(groupPosition).chatListBean.data.reply_data.size() + 1;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getItem(groupPosition);
    }

    /**
     * Matches the reply layout of getChildrenCount. With likes, child 0 is the whole like list and
     * child n is reply n-1; without likes, child n is reply n. An out-of-range index or a null
     * link in the chain returns null instead of throwing.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            ClassLifeBean classLifeBean = getItem(groupPosition);
            if (classLifeBean.chatListBean.data.like == null || classLifeBean.chatListBean.data.like.isEmpty()) {
                return classLifeBean.chatListBean.data.reply_data.get(childPosition);
            } else {
                if (childPosition == 0) {
                    return classLifeBean.chatListBean.data.like;
                } else {
                    return classLifeBean.chatListBean.data.reply_data.get(childPosition - 1);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Listeners are attached only when a row is first inflated. Recycled rows keep them and are
     * rebound through the stored holder on every call, so all per-post state must be set in bind.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ClassLifeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mvp_activity_classlife_item, parent, false);
            holder = new ClassLifeViewHolder(convertView);
            convertView.setTag(holder);

            holder.timelineItem.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            holder.likeButton.setOnClickListener(this);
            holder.replyButton.setOnClickListener(this);
            holder.closeAdView.setOnClickListener(this);
        } else {
            holder = (ClassLifeViewHolder) convertView.getTag();
        }

        holder.bind(groupPosition);

        return convertView;
    }

    /**
     * Builds one child row. A new row's views are looked up once and kept in a ReplyViewHolder
     * tag, and its habit area gets the adapter as click listener.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        ClassChatItemDataBean rootBean;
        ClassChatItemDataBean.ReplyData bean = null;

        if (convertView == null) {
            holder = new ReplyViewHolder();

            convertView = inflater
                    .inflate(R.layout.class_chat_list_replytext_item, parent, false);

            holder.contentView =
                    (TextViewConsume) convertView.findViewById(R.id.text_chatlist2_content);
            holder.replyTopLayout = convertView.findViewById(R.id.ll_reply_top);
            holder.replyBottomLayout = convertView.findViewById(R.id.ll_reply_bottom);
            holder.bottomLayout = convertView.findViewById(R.id.ll_bottom);
            holder.likeNamesView =
                    (TextViewConsume) convertView.findViewById(R.id.text_item_zanlist);
            holder.habitGrid = (ImageHabitHeadGridView) convertView.findViewById(R.id.habit_gridview);
            holder.habitView = (LinearLayout) convertView.findViewById(R.id.classlife_child_view);
            holder.habitView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        rootBean = getChatItemData(groupPosition);
        // The group index is tagged again on each call because the recycled row may now belong to
        // another group; the adapter's onClick reads it for the habit area.
        holder.habitView.setTag(R.id.classlife_habit_childview, groupPosition);
        // For habit posts, each child is one slice of the joins list, chosen by childPosition and
        // passed to the head grid. likeNamesView is reused for a fixed label, shown on every child
        // row once anyone has joined, and the reply text is hidden.
        if (rootBean != null && rootBean.ext != null && rootBean.ext.task != null) {
            if (rootBean.ext.task.joins != null && rootBean.ext.task.joins.size() > 0) {
                holder.likeNamesView.setVisibility(View.VISIBLE);
                holder.likeNamesView.setText("已完成");
            } else {
                holder.likeNamesView.setVisibility(View.GONE);
            }
            holder.contentView.setVisibility(View.GONE);
            holder.habitGrid.setVisibility(View.VISIBLE);
            holder.habitGrid.bindHabitList(rootBean.ext.task.joins, childPosition, isLastChild);
        } else {
            holder.habitGrid.setVisibility(View.GONE);
            if (rootBean != null) {
                // With likes, child 0 shows the liker names and has no reply, and later children
                // show reply childPosition - 1 through getChild. Without likes, every child is a
                // reply and the names view is hidden.
                if (rootBean.like != null && !rootBean.like.isEmpty()) {
                    if (childPosition > 0) {
                        bean = (ClassChatItemDataBean.ReplyData) getChild(groupPosition, childPosition);
                        holder.likeNamesView.setVisibility(View.GONE);
                    } else {
                        holder.likeNamesView.setVisibility(View.VISIBLE);
                        bindLikeNames(holder, rootBean);
                    }
                } else {
                    bean = (ClassChatItemDataBean.ReplyData) getChild(groupPosition, childPosition);
                    holder.likeNamesView.setVisibility(View.GONE);
                }

                // bean stays null on the like row or when getChild found nothing, and that hides
                // the reply text.
                if (bean != null) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    boolean haveImage;
                    String replyContent = bean.content;
                    // A reply containing the picture marker has every occurrence removed and gets
                    // one image span appended at the end; "ok[图片]" displays as "ok" followed by
                    // the image.
                    if (bean.content != null && bean.content.contains("[图片]")) {
                        haveImage = true;
                        replyContent = bean.content.replace("[图片]", "");
                    } else {
                        haveImage = false;
                    }

                    // The indices let the holder's onClick fetch this reply again through getChild
                    // when a span is tapped.
                    holder.setGroupIndex(groupPosition);
                    holder.setChildIndex(childPosition);
                    SpannableStringBuilder nameText;
                    // With a quoted name the text reads nick, the " 回复 " joiner, quotename, then
                    // ": "; without one it reads nick and ": ". Name spans carry types 1 and 2 and
                    // the body span -1, and ReplyViewHolder.onClick branches on these.
                    if (!TextUtils.isEmpty(bean.quotename)) {//回复
                        nameText = buildNameText(bean, 1, holder, groupPosition)
                                .append(" 回复 ");
                        nameText.append(buildNameText(bean, 2, holder, groupPosition))
                                .append(": ");
                    } else { //评论
                        nameText = buildNameText(bean, 1, holder, groupPosition)
                                .append(": ");
                    }

                    SpannableStringBuilder contentText = expressionUtil.setExpressionText(holder.contentView, replyContent);
                    // The body span covers the whole expression text, so any tap on it is type -1.
                    // It is exclusive at both ends, so the image span appended after it does not
                    // widen the clickable range.
                    contentText.setSpan(createReplyClickListener(holder, -1), 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (haveImage) {
                        SpannableString imageSpannable = createImageSpan();
                        contentText.append(imageSpannable);
                    }
                    nameText.append(contentText);

                    // Without a link-aware movement method, the spans would not receive taps.
                    holder.contentView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
                    holder.contentView.setText(nameText);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }
            }
        }

        // The top and bottom layouts frame the child block: the first child shows the top, the
        // last shows the bottoms, and a single child shows both.
        if (isLastChild) {
            holder.replyBottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyBottomLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
        }

        if (childPosition == 0) {
            holder.replyTopLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyTopLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * After every refresh, every group is expanded again so replies and participant rows stay
     * visible. The loop count comes from the current item list, so newly added groups are expanded
     * too.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getItems().size();
        if (expandableList != null) {
            for (int i = 0; i < count; i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    /**
     * Returns null instead of throwing for a bad position or a missing chatListBean, and
     * getChildView checks for that before use.
     */
    public ClassChatItemDataBean getChatItemData(int groupPosition) {
        try {
            return getItem(groupPosition).chatListBean.data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Callbacks for the hosting screen. Within this class, the adapter and its holders call
     * onItemClick, onFeedItemClick, onZanClick, onReplyClick, onAvatarClick, onAdClose,
     * onDataClick, onInsuranceClick and onInsuranceExpand.
     */
    public interface ClassLifeListener extends PhotoGridAdapter.PhotoClickListener {

        void reportAdStay(Context context);

        /**
         * headerPosition receives the group index that bind stored on the reply button.
         */
        void onReplyClick(Context context, ClassChatItemDataBean chatBean, ClassLifeBean bean, int headerPosition);

        void onInsuranceClick(Context context, ClassChatListBean listBean);

        void onItemClick(Context context, ClassLifeBean bean);

        /**
         * holder is the ClassLifeViewHolder of the tapped row, passed as Object.
         */
        void onZanClick(Context context, Object holder, ClassLifeBean bean);

        void onInsuranceExpand(CommonViewHolder holder, ClassChatListBean listBean);

        void onDataClick(ClassChatItemDataBean data);

        void onCommentAction(ClassChatItemHolder holder, ClassChatItemDataBean tmpBean, int position);

        void onDeleteReply(ClassChatReplyHolder holder, int childPosition,
                           String checkinId, String replyId, ClassChatItemDataBean.ReplyData replyData, ClassChatItemDataBean chatData);

        void onAvatarClick(Context context, ClassLifeBean classLifeBean);

        void onAdClose(Context context, ClassLifeBean classLifeBean);

        void onFeedItemClick(Context context, ClassLifeBean classLifeBean);
    }

    /**
     * Holds the views of one group row. As an inner class it reads the adapter's items, listener
     * and spring directly. It listens only for clicks on the insurance card, while header clicks
     * go to the adapter.
     */
    public class ClassLifeViewHolder extends BaseViewHolder
            implements View.OnClickListener {
        private View topLine;
        private ClassChatItemView timelineItem;
        private ImageView avatarView;
        private TextView nameView;
        private TextView classNameView;
        private TextView timeView;
        private TimelineLinkContent contentView;
        private ImageOptGridView imageGrid;
        View playIcon;
        View playIcon2;
        private ReplyTextLayout likeButton;
        private ReplyTextLayout replyButton;
        private TextFontRound iconFont;
        private TextView closeAdView;
        private View adTag;
        private View bottomBar;
        private ClassChatHabitView habitItem;
        private TextView habitTitle;
        private TextView habitContent;
        private View habitBottom;
        private ImageView habitIcon;
        View habitView;
        /**
         * The post last bound to this row; insurance clicks report it, so they follow whichever
         * group the recycled row shows now.
         */
        private ClassChatListBean chatList;
        /**
         * Created on the first bindInsurance call for this row and reused afterwards.
         */
        private CommonViewHolder cardHelper;

        /**
         * Looks up every view once and applies fixed styling: default like and reply labels, and a
         * rounded background for closeAdView with corner ratio 0.5. closeAdView's text is a spaced
         * icon built from a character code, and both buttons share one minimum width.
         */
        private ClassLifeViewHolder(View itemView) {
            super(itemView);

            topLine = itemView.findViewById(R.id.view_top_line);

            timelineItem = (ClassChatItemView)itemView.findViewById(R.id.timeline_item);

            avatarView = (ImageView) itemView.findViewById(R.id.imgUserIcon);
            nameView = (TextView) itemView.findViewById(R.id.textUserName);
            classNameView = (TextView) itemView.findViewById(R.id.textClassName);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            contentView = (TimelineLinkContent) itemView.findViewById(R.id.textContent);
            imageGrid = (ImageOptGridView) itemView.findViewById(R.id.chatlist_images);
            playIcon = itemView.findViewById(R.id.img_play);
            playIcon2 = itemView.findViewById(R.id.img_play2);
            likeButton = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_zan);
            replyButton = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_reply);
            likeButton.setIconAndTextRes(R.drawable.icon_like_nomal, R.string.zan);
            replyButton.setIconAndTextRes(R.drawable.icon_reply_normal, R.string.reply);

            iconFont = (TextFontRound) itemView.findViewById(R.id.item_icon_font);
            iconFont.setRectScale(0.4f);

            closeAdView = (TextView) itemView.findViewById(R.id.tv_close_ad);
            adTag = itemView.findViewById(R.id.tv_ad_tag);

            bottomBar = itemView.findViewById(R.id.rl_item_bottom);

            habitItem = (ClassChatHabitView) itemView.findViewById(R.id.classlife_habit_item);
            habitTitle = (TextView) itemView.findViewById(R.id.classlife_habit_title);
            habitContent = (TextView) itemView.findViewById(R.id.classlife_habit_content);
            habitBottom = itemView.findViewById(R.id.rl_item_habit_bottom);
            habitIcon = (ImageView) itemView.findViewById(R.id.classlife_habit_icon);
            habitView = itemView.findViewById(R.id.classlife_habit_view);

            RoundedButtonDrawable buttonDrawable =
                    new RoundedButtonDrawable(0xffefeeec,0xffefeeec);
            buttonDrawable.setCornerRatio(0.5f);
            closeAdView.setBackgroundDrawable(buttonDrawable);
            closeAdView.setText(TextFont.FontHelper.createSpacedIcon(closeAdView.getContext(), (char) 0x7B));

            int likeBtnWidth =
                    (int)itemView.getResources().getDimension(R.dimen.huati_huifu_w);
            likeButton.setMinimumWidth(likeBtnWidth);
            replyButton.setMinimumWidth(likeBtnWidth);
        }

        /**
         * Order matters: tags are set first so the adapter's onClick can find the bean, holder and
         * position, and then status, content and insurance are bound. A null chatListBean returns
         * before any tag or view is touched.
         */
        public void bind(int position) {
            ClassLifeBean classLifeBean = getItem(position);
            chatList = classLifeBean.chatListBean;

            if (chatList == null) {
                return;
            }
            timelineItem.setObjectTag(classLifeBean);
            avatarView.setTag(classLifeBean);
            likeButton.setTag(R.id.text_chatlist_zan, this);
            likeButton.setTag(classLifeBean);
            replyButton.setTag(classLifeBean);
            replyButton.setTag(R.id.tv_close_ad, position);
            closeAdView.setTag(classLifeBean);
            // Only the first group hides its top divider line.
            topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            final ClassChatItemDataBean tmpBean = chatList.data;

            bindStatus(this, classLifeBean.isFeedItem(), tmpBean, position);
            bindContent(this, classLifeBean, tmpBean, position);
            bindInsurance(chatList.data != null ? chatList.data.insurance : null);
        }

        /**
         * The first call creates the helper, hides secure_layout and sets its background. A null
         * bean hides the whole card. Otherwise the card shows and secure_layout follows
         * isExpanded. The expand label shows secure_fold while collapsed and secure_unfold while
         * expanded, and both clickable views carry the helper under tag_container so
         * onInsuranceExpand receives it.
         */
        private void bindInsurance(InsuranceBean bean) {
            if (cardHelper == null) {
                cardHelper =
                        CommonViewHolder.getHolder(itemView.findViewById(R.id.timeline_item_secure))
                                .setVisible(R.id.secure_layout, false)
                                .setBackgroundRes(R.id.secure_layout, R.color.background);
            }

            if (bean == null) {
                cardHelper.setVisible(R.id.timeline_item_secure, false);
            } else {
                cardHelper.setVisible(R.id.timeline_item_secure, true)
                        .setVisible(R.id.secure_layout, bean.isExpanded)
                        .setText(R.id.tv_secure_title, bean.getShowSpan())
                        .setText(R.id.tv_secure_content, bean.content)
                        .setText(R.id.tv_secure_expand,
                                !bean.isExpanded ? context.getString(R.string.secure_fold) :
                                        context.getString(R.string.secure_unfold))
                        .setOnClickListener(R.id.tv_secure_expand, this)
                        .setTag(R.id.tv_secure_expand, R.id.tag_container, cardHelper)
                        .setOnClickListener(R.id.secure_layout, this)
                        .setTag(R.id.secure_layout, R.id.tag_container, cardHelper);

                ImageView imgSecure = (ImageView) cardHelper.getView(R.id.secure_image);
                ImageLoaders.displayWithDefault(context, bean.image_url, imgSecure);
            }
        }

        /**
         * Only the two insurance views send clicks here; any other id does nothing.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.secure_layout:
                    listener.onInsuranceClick(context, chatList);

                    break;
                case R.id.tv_secure_expand:
                    listener.onInsuranceExpand((CommonViewHolder) v.getTag(R.id.tag_container), chatList);
                    break;
            }
        }

        /**
         * Plays the like feedback on this row's icon and text. Both parts are posted to the row's
         * message queue, so they run after the current call returns.
         */
        public void bindZanAnimation(final ClassChatItemDataBean tmpBean) {
            final ClassLifeViewHolder holder = this;

            itemView.post(new Runnable() {
                @Override
                public void run() {
                    // The spring listener maps value v to scale 1 - 0.5v, so end value -1 grows
                    // the icon to 1.5, and end value 0, set 400 ms later, brings it back to 1.
                    // Below SDK 11 an XML scale animation is used instead.
                    if (useSpring) {
                        scaleListener.setTarget(holder.likeButton.getIconText());
                        spring.setEndValue(-1);
                        // 在延迟400ms后回到原位
                        holder.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                spring.setEndValue(0);
                            }
                        }, 400);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_zan_scale);
                        holder.likeButton.getIconText().setAnimation(animation);
                        animation.start();
                    }
                }
            });
            // For a liked post, the label counts up from 1 to the like total, one step every 200
            // ms; three likes show "1", "2" and "3" at 200, 400 and 600 ms. Otherwise the plain
            // like label is set at once.
            if (tmpBean != null && "1".equals(tmpBean.liked)) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int zanCount = tmpBean.like.size();
                        for (int i = 1; i <= zanCount; i++) {
                            final String count = "" + i;
                            holder.itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.likeButton.getTextView().setText(count);
                                }
                            }, i * 200);
                        }
                    }
                });
            } else {
                likeButton.setText(context.getString(R.string.zan));
            }
        }
    }

    /**
     * Per-row state of a child view, kept as its tag. groupIndex and childIndex are refreshed only
     * for reply rows, and onClick uses them to look the reply up again. The bottom menu, its items
     * and its listener are built lazily for each holder and then reused.
     */
    private class ReplyViewHolder implements View.OnClickListener {
        int groupIndex;
        int childIndex;
        TextViewConsume likeNamesView;
        TextViewConsume contentView;
        View replyTopLayout;
        View replyBottomLayout;
        View bottomLayout;
        ImageHabitHeadGridView habitGrid;
        LinearLayout habitView;

        public void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        /**
         * Handles a tap passed on by a span, and the type tag chooses the action: -1 for the body,
         * 1 for the author's name and 2 for the quoted name. Any exception, such as a null reply
         * or a missing tag, is caught, and the tap then has no further effect.
         */
        @Override
        public void onClick(View v) {
            try {
                ClassChatItemDataBean rootBean = getItem(groupIndex).chatListBean.data;
                ClassChatItemDataBean.ReplyData replyData =
                        (ClassChatItemDataBean.ReplyData) getChild(groupIndex, childIndex);
                int id = (Integer) v.getTag(R.layout.class_chat_list_item);
                String checkinId = rootBean.checkinid;
                String timelineId = rootBean.timelineid;
                AppLog.logErrorTagged("expanditem", "===>"+id+"====");
                switch (id) {
                    case -1: // 直接点击
                        // 先判断是否包含连接，含有连接弹框菜单
                        replyText = StringUtils.extractHttpUrl(replyData.content);

                        // onDataClick fires for every body tap before any menu appears. A body
                        // without a URL opens the delete menu when the reply's memberid matches
                        // the stored openid, and the quick-reply screen otherwise; a body with a
                        // URL opens the options menu.
                        if (listener != null) {
                            listener.onDataClick(rootBean);
                        }
                        if (TextUtils.isEmpty(replyText)) {
                            String self = LocalPrefs.getString("openid", "");
                            if (self.equals(replyData.memberid)) {
                                showReplyMenu(context, replyData, rootBean);
                            } else {
                                quickReply(groupIndex, context, timelineId, replyData);
                            }
                        } else {
                            showReplyOptions(rootBean, replyData);
                        }
                        break;
                    // Name taps open a chat with the author (type 1) or with the quoted member
                    // (type 2). The member id is parsed to a long, with 0 for a missing or
                    // unparsable value.
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("targetid", replyData.memberid);
                        intent.putExtra("showName", replyData.nick);
                        intent.putExtra("intent_imid", replyData.imid);
                        intent.putExtra("intent_mtype", replyData.mtype);
                        intent.putExtra("checkinid", checkinId);

                        Bundle bundle = new Bundle();
                        bundle.putLong("INTENT_MEMBER_ID",
                                StringUtils.parseLongOrZero(replyData.memberid));
                        bundle.putString("INTENT_USER_NAME",
                                replyData.nick);
                        intent.putExtras(bundle);
                        IntentHelper.setChattingClass(ClassLifeAdapter2.this.context, intent);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent();
                        intent.putExtra("targetid", replyData.quotememberid);
                        intent.putExtra("showName", replyData.quotename);
                        intent.putExtra("intent_imid", replyData.imid);
                        intent.putExtra("intent_mtype", replyData.mtype);
                        intent.putExtra("checkinid", checkinId);

                        bundle = new Bundle();
                        bundle.putLong("INTENT_MEMBER_ID",
                                StringUtils.parseLongOrZero(replyData.quotememberid));
                        bundle.putString("INTENT_USER_NAME",
                                replyData.quotename);
                        intent.putExtras(bundle);
                        IntentHelper.setChattingClass(ClassLifeAdapter2.this.context, intent);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Builds the dialog once with the reply and open-link items. Each call gives the listener
         * this reply, then appends the delete label only when the reply belongs to the current
         * user and removes it otherwise. The item positions are therefore 0 reply, 1 open link and
         * 2 delete. The list was handed to setItems once and is changed in place afterwards.
         */
        private void showReplyOptions(ClassChatItemDataBean rootBean, ClassChatItemDataBean.ReplyData replyData) {
            if (menuDialog == null) {
                menuDialog = new BottomMenuDialog(context);
                menuItems = new ArrayList<String>(2);
                menuItems.add(context.getString(R.string.reply));
                menuItems.add(context.getString(R.string.webview_openurl));
                deleteLabel = context.getString(R.string.delete);
                menuListener = new ReplyMenuListener();
                menuDialog.setItemClickListener(menuListener);
                menuDialog.setItems(menuItems);
            }

            menuListener.chatData = rootBean;
            menuListener.context = context;
            menuListener.replyData = replyData;

            String self = LocalPrefs.getString("openid", "");
            if (self.equals(replyData.memberid)) {
                if (!menuItems.contains(deleteLabel)) {
                    menuItems.add(deleteLabel);
                }
            } else {
                if (menuItems.contains(deleteLabel)) {
                    menuItems.remove(deleteLabel);
                }
            }

            menuDialog.show();
        }

        private BottomMenuDialog menuDialog;
        private ArrayList<String> menuItems;
        private String deleteLabel;
        private ReplyMenuListener menuListener;

        /**
         * Acts on the reply stored by showReplyOptions. Case 1 opens the adapter-wide replyText,
         * which the body tap set just before the menu appeared.
         */
        private class ReplyMenuListener extends BottomMenuDialog.ItemClickListener {
            public Context context;
            public ClassChatItemDataBean.ReplyData replyData;
            public ClassChatItemDataBean chatData;

            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        if (replyData != null) {
                            quickReply(groupIndex, context, chatData.timelineid, replyData);
                        }
                        break;
                    case 1:
                        AppRouter.createIntent(context, replyText);
                        break;
                    case 2:
                        if (replyData != null) {
                            deleteReply(context, replyData.checkinid, replyData.replyid, replyData, chatData);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Logs an analytics event, then opens QuickReplyActivity with the reply's ids and nick, the
     * whole ReplyData, the timeline id and the group index pos.
     */
    public void quickReply(int pos, Context context, String timelineid,
                           ClassChatItemDataBean.ReplyData replyData) {
        MobclickAgent.onEvent(context, "CLK_TRND_QUICK_REPLY");

        Intent toQuickReplyActivityIntent = new Intent();
        toQuickReplyActivityIntent.setClass(context, QuickReplyActivity.class);
        toQuickReplyActivityIntent.putExtra("replyid", replyData.replyid);
        toQuickReplyActivityIntent.putExtra("nick", replyData.nick);
        toQuickReplyActivityIntent.putExtra("checkinid", replyData.checkinid);
        toQuickReplyActivityIntent.putExtra("timelineid", timelineid);
        toQuickReplyActivityIntent.putExtra("ReplyData", replyData);
        toQuickReplyActivityIntent.putExtra("position", pos);
        context.startActivity(toQuickReplyActivityIntent);
    }

    /**
     * One delete dialog and listener are shared by all rows and built on first use with the
     * context passed at that time.
     */
    private BottomMenuDialog replyDialog;
    private ReplyDeleteListener deleteListener;

    /**
     * Position 0, the only item, deletes the stored reply.
     */
    private class ReplyDeleteListener extends BottomMenuDialog.ItemClickListener {
        public Context context;
        public ClassChatItemDataBean.ReplyData replyData;
        public ClassChatItemDataBean chatData;

        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0:
                    deleteReply(context, replyData.checkinid, replyData.replyid, replyData, chatData);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Items and listener are set once; later calls only refresh the listener's context, reply and
     * post before showing the dialog.
     */
    private void showReplyMenu(Context context, ClassChatItemDataBean.ReplyData replyData, ClassChatItemDataBean rootBean) {
        if (replyDialog == null) {
            replyDialog = new BottomMenuDialog(context);

            ArrayList<String> menuItems = new ArrayList<String>(1);
            menuItems.add(context.getString(R.string.delete));
            replyDialog.setItems(menuItems);

            deleteListener = new ReplyDeleteListener();
            replyDialog.setItemClickListener(deleteListener);
        }

        deleteListener.context = context;
        deleteListener.replyData = replyData;
        deleteListener.chatData = rootBean;

        replyDialog.show();
    }

    /**
     * 删除自己的评论
     */
    public void deleteReply(final Context context, String checkinid, String replyid, ClassChatItemDataBean.ReplyData replyData, ClassChatItemDataBean rootBean) {

        // Sends the delete request for this check-in and reply; the context is cast to Activity,
        // so it must be one. On success with errcode 0 a toast appears, the reply is removed from
        // the post's reply_data, and this class's notifyDataSetChanged re-renders and re-expands
        // the list. A null parse result, a non-zero errcode or a network failure only logs.
        final RequestParam mParams = new RequestParam();
        mParams.setActivity((Activity) context, true);
        mParams.addParam("checkinid", checkinid);
        mParams.addParam("replyid", replyid);
        AppLog.logErrorTagged("expanditem", checkinid + replyid);
        AppLog.logErrorTagged("expanditem", "deleteChatReply" + checkinid + replyData.checkinid + "======>" + rootBean.checkinid);

        ApiClient.getInstance().getApi3(R.string.parent_reply_delete, mParams, new HttpCallback() {

            @Override
            public void onStart(int apiId) {

            }

            @Override
            public void onSuccess(int apiId, String response) {
                if (apiId == R.string.parent_reply_delete) {

                    BaseBean bean = GsonUtil.fromJson(response.toString(), BaseBean.class);

                    if (bean == null) {
                        AppLog.logErrorTagged("expanditem", "onSucess null ==>" + bean + "==" + response);
                    } else if (bean.errcode == 0) {
                        AppLog.logErrorTagged("expanditem", "onSucess  ==>" + bean + "==" + response);
                        ToastUtils.showBottomToastRes(R.string.delete_success);

                        // remove matches by equality, and the ReplyData reaching here is the list
                        // element that getChild returned, so it finds its entry.
                        if (rootBean != null && rootBean.reply_data != null && replyData != null) {
                            rootBean.reply_data.remove(replyData);

                            notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int apiId, Throwable error) {
                AppLog.logErrorTagged("expanditem", "onFail null ==>==" + error.getMessage());
            }

            @Override
            public void onProgress(int apiId, float progress) {

            }
        });
    }

    /**
     * 构建向Span对应的paras的Type类型; 1为nick 2为quotename 与上面对应
     */
    private SpannableStringBuilder buildNameText(ClassChatItemDataBean.ReplyData replyBean,
                                                 int type, ReplyViewHolder holder, int groupPosition) {
        // Returns a clickable name span: type 1 uses nick and type 2 uses quotename. An empty or
        // null name gives an empty builder, with no span and no tag change. Each call also tags
        // contentView with the group position and the type. With a quoted name the type tag ends
        // as 2, but span taps overwrite it anyway.
        String nameText = type == 1 ? replyBean.nick : replyBean.quotename;
        if (nameText == null || nameText.length() == 0) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder str = new SpannableStringBuilder(nameText);
        str.setSpan(createReplyClickListener(holder, type), 0, nameText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setTag(R.color.white, groupPosition); // 设置标签
        holder.contentView.setTag(R.layout.class_chat_list_item, type);// 设置标签
        return str;
    }

    /**
     * 点击时先记下点击类型，再交给 holder 处理
     */
    private LinkSpan createReplyClickListener(final ReplyViewHolder holder,
                                              final int type) {
        // Each span stores its own type on contentView just before delegating, so
        // ReplyViewHolder.onClick sees which part of the text was tapped, not the value left by
        // the last buildNameText call.
        return new LinkSpan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.contentView.setTag(R.layout.class_chat_list_item, type);
                holder.onClick(v);
            }
        }, type);
    }

    /**
     * Loaded once by createImageSpan and shared by every reply image span; the intrinsic size
     * fixes the aspect ratio.
     */
    Drawable replyImageDrawable;
    int replyImageWidth;
    int replyImageHeight;

    /**
     * Makes a one-space string that carries the reply image. The width follows the drawable's
     * aspect ratio at the dimension height, using integer math: a 40x30 drawable at a 24 px height
     * gives 24 * 40 / 30 = 32 px. setBounds runs on the shared drawable each time with the same
     * values.
     */
    private SpannableString createImageSpan() {
        if (replyImageDrawable == null) {
            replyImageDrawable = context.getResources().getDrawable(R.drawable.item_reply_img);
            replyImageWidth = replyImageDrawable.getIntrinsicWidth();
            replyImageHeight = replyImageDrawable.getIntrinsicHeight();
        }

        int imageSize = (int) context.getResources().getDimension(R.dimen.class_reply_iamge_size);
        int targetHeight = imageSize;
        int targetWidth = targetHeight * replyImageWidth / replyImageHeight;
        replyImageDrawable.setBounds(0, 0, targetWidth, targetHeight);

        ImageSpan span = new ImageSpan(replyImageDrawable, ImageSpan.ALIGN_BASELINE);
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Returns an empty string when context is null instead of throwing.
     */
    private String getStringRes(int strId) {
        if (context != null) {
            return context.getResources().getString(strId);
        } else {
            return "";
        }
    }

    /**
     * Maps the spring value linearly from 0..1 onto scale 1..0.5 and applies it to both axes of
     * the current target. Values outside that range extrapolate, so -1 gives 1.5. setScaleX and
     * setScaleY need API 11, matching the useSpring check.
     */
    private class SpringScaleListener extends SimpleSpringListener {
        View target;

        public void setTarget(View target) {
            this.target = target;
        }

        @TargetApi(11)
        @Override
        public void onSpringUpdate(Spring spring) {
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
                    spring.getCurrentValue(), 0, 1, 1, 0.5);
            target.setScaleX(mappedValue);
            target.setScaleY(mappedValue);
        }
    }
}
