/*
 * Fills each row of a class timeline list from a ClassLifeBean and routes taps on the row to a
 * ClassLifeListener. getView inflates or recycles a row, and bindView stores the bean and helper
 * objects as view tags. It then switches the row between a regular post and a feed item and fills
 * the text, a photo grid adapter, a reply adapter and the like summary. onClick reads those tags
 * back and passes them to the listener. One spring, created in the constructor and shared by all
 * rows, drives the like icon animation in playLikeAnimation.
 */
package com.ralvodor.v3.classlife;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventListAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.bean.PhotoItemBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.v3.card.TextIconCard;
import com.ralvodor.v3.present.ReplyPresenter;
import com.ralvodor.view.CustomGridView;
import com.ralvodor.view.CustomListView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextFontRound;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.TypefaceInSpan;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import mvp.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Beans come from EventListAdapter's getItem, and this adapter is itself the click listener for
 * every row's clickable views.
 */
public class ClassLifeAdapter extends EventListAdapter<ClassLifeBean> implements View.OnClickListener {
    private final Context context;
    private ClassLifeListener listener;
    private Resources resources;
    private Typeface typeface;
    private int whiteColor, nameColor, contentColor, tongzhiTypeColor, caipuTypeColor, kechengTypeColor,
            grayTextColor;
    private Drawable tongzhiIcon, kechengIcon, caipuIcon;
    /**
     * Width handed to each PhotoGridAdapter, computed once from the chat_list_item_extra dimension
     * by PublicUtils.calcAvailableWidth.
     */
    private int extraWidth;
    private ImageCacheManager imageLoader;
    private ImageOptions avatarOptions, imageOptions;
    private ExpressionUtil expressionUtil;

    /**
     * Becomes true in the constructor when the SDK level is 11 or higher, the level that has
     * View.setScaleX; otherwise playLikeAnimation falls back to an XML animation.
     */
    private boolean springSupported = false;
    private BaseSpringSystem springSystem;
    private SpringScaleListener springListener;
    /**
     * A single spring is shared by every row; each like animation points springListener at its own
     * icon, so only the most recently targeted icon moves.
     */
    private Spring spring;

    /**
     * Colors, icons, image options and the spring are set up once here and reused by every bind.
     */
    public ClassLifeAdapter(Context context, ClassLifeListener listener) {
        this.context = context;
        this.listener = listener;
        resources = context.getResources();
        typeface = TextFont.FontHelper.getTypeface(context);
        whiteColor = resources.getColor(R.color.white);
        nameColor = resources.getColor(R.color.text_item_name);
        contentColor = resources.getColor(R.color.text_item_content);
        tongzhiTypeColor = resources.getColor(R.color.classitem_type_tongzhi);
        caipuTypeColor = resources.getColor(R.color.classitem_type_caipu);
        kechengTypeColor = resources.getColor(R.color.classitem_type_kecheng);
        grayTextColor = resources.getColor(R.color.six6);

        tongzhiIcon = resources.getDrawable(R.drawable.class_chat_list_item_tongzhi);
        kechengIcon = resources.getDrawable(R.drawable.class_chat_list_item_kecheng);
        caipuIcon = resources.getDrawable(R.drawable.class_chat_list_item_caipu);
        extraWidth = PublicUtils.calcAvailableWidth(context, resources.getDimension(R.dimen.chat_list_item_extra));
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        imageOptions = ImageOptions.bigImageOptions();
        expressionUtil = ExpressionUtil.getInstance(context);
        springSystem = SpringSystem.create();
        springListener = new SpringScaleListener();
        spring = springSystem.createSpring();
        spring.addListener(springListener);
        if (ConfigUtil.getSdkVersion() >= 11) {
            springSupported = true;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Click listeners are attached only when a row is inflated. The data they need travels in
        // view tags that bindView rewrites on every bind, so a recycled row reports its current
        // item.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mvp_activity_classlife_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            holder.itemLayout.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            holder.zanView.setOnClickListener(this);
            holder.replyView.setOnClickListener(this);
            holder.closeAdView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, position);
        return convertView;
    }

    /**
     * Tags are set before the null check, so clicks on a row without chatListBean still carry this
     * row's bean and position rather than those of the row the view last showed.
     */
    public void bindView(BaseViewHolder baseHolder, int position) {
        ViewHolder holder = (ViewHolder) baseHolder;
        ClassLifeBean bean = getItem(position);
        ClassChatListBean listData = bean.chatListBean;

        holder.itemLayout.setTag(bean);
        holder.avatarView.setTag(bean);

        // zanView holds the ViewHolder under the key text_chatlist_zan and the bean as its plain
        // tag; onClick reads both back for onZanClick.
        holder.zanView.setTag(R.id.text_chatlist_zan, holder);
        holder.zanView.setTag(bean);
        holder.replyView.setTag(bean);
        // The position is stored under the id tv_close_ad, used here only as a tag key; onClick
        // unboxes it with an Integer cast.
        holder.replyView.setTag(R.id.tv_close_ad, position);
        holder.closeAdView.setTag(bean);
        // With no chatListBean the method stops here, and the row's texts, images and visibility
        // keep whatever the recycled view last showed.
        if (listData == null) {
            return;
        }
        ClassChatItemDataBean data = listData.data;
        bindItemStyle(holder, bean.isFeedItem(), data);
        bindContent(holder, bean, data, position);
    }

    /**
     * Needs data to be non-null and createdatetime to be a numeric string of seconds: Long.valueOf
     * throws on other text, and the value is multiplied by 1000 to get milliseconds, so
     * "1500000000" becomes 1500000000000.
     */
    private void bindContent(ViewHolder holder, ClassLifeBean bean, ClassChatItemDataBean data, int position) {
        // 头像
        loadImage(data.photo, holder.avatarView, avatarOptions);
        // This line shows the view count formatted into the classchat_viewednum string.
        String classNameText = context.getString(R.string.classchat_viewednum, data.viewcount);
        holder.classNameView.setText(classNameText);
        // 时间
        holder.timeView.setText(DateUtils.formatRelativeTime(Long.valueOf(bean.chatListBean.createdatetime) * 1000));
        // 网址 , 内容
        if (TextUtils.isEmpty(data.fcontent)) {
            // Without fcontent the plain content goes through the expression renderer; otherwise
            // the link fields are copied into a LinkBean and fcontent is rendered with it.
            expressionUtil.setExpressionText(holder.contentView, data.content);
        } else {
            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(data.links);
            linkBean.ilinks = data.ilinks;
            linkBean.ititle = data.ititle;
            linkBean.ficon = data.ficon;
            linkBean.ftitle = data.ftitle;
            expressionUtil.setLinkBeanText(holder.contentView, data.fcontent, linkBean);
        }
        // 图片 //
        if (data.vpics != null && !data.vpics.isEmpty()) {
            // Copying vpics into pics, creating the list if it is null, guarantees the non-null
            // pics that createImageAdapter needs; when vpics is null or empty, pics stays as
            // received.
            if (data.pics == null) {
                data.pics = new ArrayList<>();
            }
            data.pics.clear();
            data.pics.addAll(data.vpics);
        }
        // createImageAdapter returns null when there is no data or pics list, and the grid then
        // gets no adapter.
        PhotoGridAdapter imageAdapter = createImageAdapter(context, position, bean, holder.imagesGrid, extraWidth);
        holder.imagesGrid.setAdapter(imageAdapter);
        // 评论 //
        ReplyAdapter replyAdapter = createReplyAdapter(context, position, bean);
        holder.replyList.setAdapter(replyAdapter);
        // The reply adapter, possibly null, is kept on replyView so that a reply click hands this
        // same adapter to onReplyClick.
        holder.replyView.setTag(R.id.text_chatlist_reply, replyAdapter);
        // 赞 //
        bindLikes(holder, data);
    }

    /**
     * Has two modes: regular items, and feed items (isFeedItem true), which lose the like/reply
     * bar, time and view count and show the close button and ad tag instead. Visibility is set in
     * both modes because a recycled row may come from the other mode.
     */
    private void bindItemStyle(ViewHolder holder, boolean isFeedItem, ClassChatItemDataBean data) {
        // default
        holder.nameView.setText(data.nick);
        // The nick and content color are defaults here; styles 1 and 5 switch to nameColor, and
        // styles 2, 3 and 4 replace the name text.
        holder.nameView.setTextColor(contentColor);

        if (!isFeedItem) {
            holder.closeAdView.setVisibility(View.GONE);
            holder.adTagView.setVisibility(View.GONE);
            ((ViewGroup) (holder.zanView.getParent())).setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.classNameView.setVisibility(View.VISIBLE);
            // style && type
            if ("1".equals(data.style)
                    || "5".equals(data.style)) {
                holder.typeLineView.setVisibility(View.GONE);
                holder.iconFont.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameLayout.setBackgroundResource(0);
                holder.nameView.setText(data.nick);
                holder.nameView.setTextColor(nameColor);
            } else {
                holder.typeLineView.setVisibility(View.VISIBLE);
                holder.iconFont.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.GONE);
                // The icon size goes back to 18 on each bind, because style "4" raises it to 22
                // and a recycled row would keep that size.
                holder.iconFont.setTextSize(18);
                // Styles 2, 3 and 4 each set a name string, background drawable, line and icon
                // color, and an icon-font character. Any other style gets the icon layout without
                // these values, so it keeps those of the row's last bind.
                if ("2".equals(data.style)) {// tongzhi
                    holder.nameView.setText(R.string.pop_tongzhi);
                    holder.nameLayout.setBackgroundDrawable(tongzhiIcon);
                    holder.typeLineView.setBackgroundColor(tongzhiTypeColor);
                    holder.iconFont.setBackgroundColor(tongzhiTypeColor);
                    holder.iconFont.setText(":");
                } else if ("4".equals(data.style)) {// caipu
                    holder.nameView.setText(R.string.pop_caipu);
                    holder.iconFont.setTextSize(22);
                    holder.nameLayout.setBackgroundDrawable(caipuIcon);
                    holder.typeLineView.setBackgroundColor(caipuTypeColor);
                    holder.iconFont.setBackgroundColor(caipuTypeColor);
                    holder.iconFont.setText("<");
                } else if ("3".equals(data.style)) {// kecheng
                    holder.nameView.setText(R.string.pop_kecheng);
                    holder.nameLayout.setBackgroundDrawable(kechengIcon);
                    holder.typeLineView.setBackgroundColor(kechengTypeColor);
                    holder.iconFont.setBackgroundColor(kechengTypeColor);
                    holder.iconFont.setText(";");
                }
            }

            // likes
            boolean hasRlys = data.reply_data != null && !data.reply_data.isEmpty();
            boolean hasLike = data.like != null && !data.like.isEmpty();

            // All four reply-area views are hidden first and then shown case by case. Replies plus
            // likes show all four. Replies alone show all but the like list. Likes alone show all
            // but the reply list. With neither, all four stay hidden.
            holder.replysLayout.setVisibility(View.GONE);
            holder.replyList.setVisibility(View.GONE);
            holder.likeListView.setVisibility(View.GONE);
            holder.replyLineView.setVisibility(View.GONE);

            if (hasRlys) {
                holder.replysLayout.setVisibility(View.VISIBLE);
                holder.replyList.setVisibility(View.VISIBLE);
                holder.replyLineView.setVisibility(View.VISIBLE);
                if (hasLike) {
                    holder.likeListView.setVisibility(View.VISIBLE);
                }
            } else if (hasLike) {
                holder.replysLayout.setVisibility(View.VISIBLE);
                holder.likeListView.setVisibility(View.VISIBLE);
                holder.replyLineView.setVisibility(View.VISIBLE);
            }
        } else {
            // Feed items show the avatar but hide the whole bar that holds zanView (its parent),
            // the time, the view count and the icon.
            holder.closeAdView.setVisibility(View.VISIBLE);
            holder.adTagView.setVisibility(View.VISIBLE);

            holder.replysLayout.setVisibility(View.GONE);
            holder.typeLineView.setVisibility(View.GONE);

            ((ViewGroup) (holder.zanView.getParent())).setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.classNameView.setVisibility(View.GONE);
            holder.iconFont.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nameLayout.setBackgroundResource(0);
        }
    }

    /**
     * Builds the grid items in display order: an optional video item, then one item per image URL.
     * A missing chatListBean or data is caught as a NullPointerException and treated as no data,
     * and the method returns null when there is no data or pics is null.
     */
    private PhotoGridAdapter createImageAdapter(Context context, int position, ClassLifeBean bean, GridView gridView, int extraWidth){
        PhotoGridAdapter imageAdapter = null;
        ClassChatItemDataBean dataBean;
        try {
            dataBean = bean.chatListBean.data;
        } catch (NullPointerException e) {
            dataBean = null;
        }
        if (dataBean != null && dataBean.pics != null) {
            List<PhotoItemBean> pics = new ArrayList<>();
            // 加入视频
            if (!TextUtils.isEmpty(dataBean.video_url)) {
                PhotoItemBean videoItem = new PhotoItemBean();
                videoItem.dataBean = dataBean;
                videoItem.isFeedItem = bean.isFeedItem();
                videoItem.size = dataBean.original_definition;
                videoItem.setImgulrString(dataBean.video_thum);
                videoItem.setVedioUrl(dataBean.video_url);
                videoItem.setType(1);
                videoItem.setVideo_status(dataBean.video_status);
                videoItem.setVideo_length(dataBean.video_length);
                videoItem.setVideo_size(dataBean.video_size);
                pics.add(videoItem);
            }
            // The image sources are vpics when non-empty, and otherwise pics.
            List<String> list = dataBean.vpics != null && !dataBean.vpics.isEmpty() ? dataBean.vpics : dataBean.pics;

            int len = list != null ? list.size() : 0;
            int sizeLen = dataBean.size != null ? dataBean.size.size() : 0;
            // 加图片
            for (int k = 0; k < len; k++) {
                PhotoItemBean photoItem = new PhotoItemBean();
                photoItem.dataBean = dataBean;
                photoItem.isFeedItem = bean.isFeedItem();
                // Sizes are matched to images by index, so with 3 images and 2 sizes the third
                // item has no size set.
                if (sizeLen > k) {
                    photoItem.size = dataBean.size.get(k);
                }
                photoItem.setImgulrString(list.get(k));
                // Items from vpics are typed 3 and items from pics are typed 2, using the same
                // test that chose the list above.
                if (dataBean.vpics == null || dataBean.vpics.isEmpty()) {
                    photoItem.setType(2);
                } else {
                    photoItem.setType(3);
                }
                pics.add(photoItem);
            }
            imageAdapter = new PhotoGridAdapter(context, pics, listener, gridView, extraWidth);
            imageAdapter.setHasHeader(!TextUtils.isEmpty(dataBean.video_url));
        }
        return imageAdapter;
    }

    /**
     * Builds a ReplyAdapter filled with the item's reply_data, with checkinid and timelineid as
     * its from and id, and a new ReplyPresenter that points back at this list adapter. A missing
     * chatListBean or data raises a NullPointerException, which is logged and gives null.
     */
    private ReplyAdapter createReplyAdapter(Context context, int position, ClassLifeBean bean) {
        ReplyAdapter replyAdapter = null;
        try {
            String from = bean.chatListBean.data.checkinid;
            String id = bean.chatListBean.data.timelineid;
            ReplyPresenter presenter = new ReplyPresenter();
            presenter.setAdapter(this);
            replyAdapter = new ReplyAdapter(position, context, from, id, bean.chatListBean.data, presenter);
            replyAdapter.setItems(bean.chatListBean.data.reply_data);
        } catch (NullPointerException e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        return replyAdapter;
    }

    /**
     * Fills the like button and the list of names; when data or its like list is null nothing
     * changes, so a recycled row keeps its previous like text.
     */
    private void bindLikes(ViewHolder holder, ClassChatItemDataBean data) {
        if (data != null && data.like != null) {
            int likesNum = data.like.size();
            holder.zanView.setIconText("S");
            // When a liked item has clickLiked set, this bind leaves the button text as it is and
            // clears the flag, so the next bind writes the formatted count.
            boolean hasHandler = data.clickLiked;
            if ("1".equals(data.liked)) {
                if (!hasHandler) {
                    // 点赞数目
                    holder.zanView.setText(StringUtils.formatBadgeNumber(likesNum));
                } else {
                    // 重置状态
                    data.clickLiked = false;
                }
                holder.zanView.setBackgroundResource(R.drawable.chatlist_zan_round_selector);
                holder.zanView.setTextColors(whiteColor, whiteColor);
            } else {
                // 未点赞展示"赞"
                holder.zanView.setText(context.getString(R.string.zan));
                holder.zanView.setBackgroundResource(R.drawable.baby_chat_fontbtn_round_selector);
                holder.zanView.setTextColors(grayTextColor, grayTextColor);
            }

            // The text starts with the icon character and a space, followed by the nicks joined by
            // ", ", skipping null entries; likes from A and B give "S A, B".
            StringBuilder likesSb = new StringBuilder("S" + " ");
            for (int i = 0; i < likesNum; i++) {
                ClassChatItemDataBean.LikeData item = data.like.get(i);
                if (item != null) {
                    if (i == 0) {
                        likesSb.append(item.nick);
                    } else {
                        likesSb.append(", ").append(item.nick);
                    }
                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(likesSb);
            TypefaceInSpan iconSpan = new TypefaceInSpan(typeface);
            iconSpan.setColor(resources.getColor(R.color.nine6));
            // Only index 0, the icon character, gets the icon typeface and the nine6 color.
            builder.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.likeListView.setText(builder);
        }
    }

    /**
     * Animates the like icon and, for a liked item, counts its label up from 1 to the number of
     * likes. Both steps are posted to the row's view, so they run on the UI thread after the
     * current message.
     */
    public void playLikeAnimation(final ViewHolder holder, final ClassChatItemDataBean data) {
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (springSupported) {
                    springListener.setTargetView(holder.zanView.getIconText());
                    // The listener maps spring value 0 to scale 1 and 1 to scale 0.5, so end value
                    // -1 maps to 1.5: the icon grows toward 1.5x, then after 400 ms springs back
                    // to 1.
                    spring.setEndValue(-1);
                    holder.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spring.setEndValue(0);
                        }
                    }, 400);
                } else {
                    // Below SDK level 11 the anim_zan_scale resource is played on the icon
                    // instead.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_zan_scale);
                    holder.zanView.getIconText().setAnimation(animation);
                    animation.start();
                }
            }
        });
        if (data != null && "1".equals(data.liked)) {
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Needs data.like to be non-null. Numbers are posted 200 ms apart, so 3 likes
                    // show "1", "2", "3" at 200, 400 and 600 ms.
                    int likesNum = data.like.size();
                    for (int i = 1; i <= likesNum; i++) {
                        final String s = i + "";
                        holder.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.zanView.getTextView().setText(s);
                            }
                        }, i * 200);
                    }
                }
            });
        } else {
            // When data is null or not liked, the label goes straight back to the zan string.
            holder.zanView.setText(context.getString(R.string.zan));
        }
    }

    private void loadImage(String url, ImageView imageView, ImageOptions options) {
        // URLs pass through ImageUrlHelper.addOriginalSuffix before loading with the given
        // options.
        imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(url), imageView, options);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored.
        if (listener == null) {
            return;
        }
        // Each case reads back the tags that bindView stored on the clicked view.
        switch (v.getId()) {
            case R.id.timeline_item:
                onItemClick(v);
                break;
            case R.id.tv_close_ad:
                listener.onCloseAdClick(context, (ClassLifeBean) v.getTag());
                break;
            case R.id.text_chatlist_reply:
                int position = (Integer) v.getTag(R.id.tv_close_ad) ;
                listener.onReplyClick(context, (ReplyAdapter) v.getTag(R.id.text_chatlist_reply),
                        (ClassLifeBean) v.getTag(), position);
                break;
            case R.id.text_chatlist_zan:
                listener.onZanClick(context, (ViewHolder) v.getTag(R.id.text_chatlist_zan),
                        (ClassLifeBean) v.getTag());
                break;
            case R.id.imgUserIcon:
                listener.onAvatarClick(context, (ClassLifeBean) v.getTag());
                break;
        }
    }

    /**
     * Feed items go to onFeedItemClick; everything else, including a null tag, goes to onItemOpen.
     */
    private void onItemClick(View v) {
        ClassLifeBean classLifeBean = (ClassLifeBean) v.getTag();
        AppLog.logWarn("点击item" + (classLifeBean != null ? classLifeBean.chatListBean : ""));
        if (classLifeBean != null && classLifeBean.isFeedItem()) {
            listener.onFeedItemClick(context, classLifeBean);
        } else {
            listener.onItemOpen(context, classLifeBean);
        }
    }

    /**
     * Looks up the row's views once per inflated row and sets their fixed look: icon characters
     * and labels for the like and reply buttons, the rounded close button, and a shared minimum
     * width for the like and reply buttons.
     */
    public static class ViewHolder extends BaseViewHolder {
        private RelativeLayout itemLayout;
        private RelativeLayout nameLayout;
        private View typeLineView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView classNameView;
        private TextViewConsume contentView;
        private CustomGridView imagesGrid;
        private TextViewConsume likeListView;
        private CustomListView replyList;
        private LinearLayout replysLayout;
        private TextIconCard zanView;
        private TextIconCard replyView;
        private TextFontRound iconFont;
        private View replyLineView;
        private TextView closeAdView;
        private View adTagView;

        private ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.timeline_item);
            nameLayout = (RelativeLayout) itemView.findViewById(R.id.rel_name);
            typeLineView = itemView.findViewById(R.id.line_item_type);
            avatarView = (ImageView) itemView.findViewById(R.id.imgUserIcon);
            nameView = (TextView) itemView.findViewById(R.id.textUserName);
            classNameView = (TextView) itemView.findViewById(R.id.textClassName);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            contentView = (TextViewConsume) itemView.findViewById(R.id.textContent);
            imagesGrid = (CustomGridView) itemView.findViewById(R.id.chatlist_images);
            likeListView = (TextViewConsume) itemView.findViewById(R.id.text_item_zanlist);
            replyList = (CustomListView) itemView.findViewById(R.id.chatlist_reply_comments);
            replysLayout = (LinearLayout) itemView.findViewById(R.id.lin_chatlist_allreplys);
            zanView = (TextIconCard) itemView.findViewById(R.id.text_chatlist_zan);
            replyView = (TextIconCard) itemView.findViewById(R.id.text_chatlist_reply);
            zanView.setTextFromRes("S", R.string.zan);
            replyView.setTextFromRes("T", R.string.reply);

            iconFont = (TextFontRound) itemView.findViewById(R.id.item_icon_font);
            iconFont.setRectScale(0.4f);
            replyLineView = itemView.findViewById(R.id.line_chatlist_item);

            closeAdView = (TextView) itemView.findViewById(R.id.tv_close_ad);
            adTagView = itemView.findViewById(R.id.tv_ad_tag);
            // The close button gets a rounded background with corner ratio 0.5 and an icon
            // character built by the spaced icon helper.
            RoundedButtonDrawable db = new RoundedButtonDrawable(0xffefeeec, 0xffefeeec);
            db.setCornerRatio(0.5f);
            closeAdView.setBackgroundDrawable(db);
            closeAdView.setText(TextFont.FontHelper.createSpacedIcon(closeAdView.getContext(), '{'));

            int minDimension = (int) itemView.getResources().getDimension(R.dimen.huati_huifu_w);
            zanView.setMinimumWidth(minDimension);
            replyView.setMinimumWidth(minDimension);
        }
    }

    /**
     * On every spring update, scales its target view by mapping spring values 0 to 1 linearly onto
     * scales 1 to 0.5; targetView must be set before the spring moves.
     */
    private class SpringScaleListener extends SimpleSpringListener {

        View targetView;

        @TargetApi(11)
        @Override
        public void onSpringUpdate(Spring spring) {
            float mappedValue = (float) SpringUtil
                    .mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5f);
            targetView.setScaleX(mappedValue);
            targetView.setScaleY(mappedValue);
        }

        public void setTargetView(View target) {
            targetView = target;
        }
    }

    /**
     * Callbacks for taps on a row; it extends PhotoGridAdapter.PhotoClickListener because the same
     * listener object is passed to each PhotoGridAdapter.
     */
    public interface ClassLifeListener extends PhotoGridAdapter.PhotoClickListener {
        void onZanClick(Context context, ViewHolder holder, ClassLifeBean bean);

        void onReplyClick(Context context, ReplyAdapter adapter, ClassLifeBean bean, int position);

        void onItemOpen(Context context, ClassLifeBean bean);

        void onAvatarClick(Context context, ClassLifeBean bean);

        void onCloseAdClick(Context context, ClassLifeBean bean);

        void onFeedItemClick(Context context, ClassLifeBean bean);
    }
}
