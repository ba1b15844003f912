/*
 * Fills the main body of a timeline entry (title line, avatar, hidden and pinned marks, image grid
 * and rich text body) and routes taps back to the shared action listener. Each bind stores
 * position, timeline and copyText, and the click and long-press callbacks read them later, so
 * those callbacks act on the entry bound most recently. The title and the avatar are both chosen
 * from the entry's type code. Codes 2, 3 and 4 get fixed strings and drawables, and every other
 * code uses the sender's nickname and photo. bindContent chooses between plain expression text and
 * a link-card body, and records the text that a long press hands to onTextClick.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.TextViewConsume;

import java.util.ArrayList;

/**
 * 时间线内容Holder，
 * 提供昵称、头像、图片、文字内容和更多按钮的展示与点击逻辑。
 */
public class TimelineContentHolder extends BaseTimelineHolder implements View.OnClickListener, TextViewConsume.SpanTouchCallback {
    private CommonViewHolder baseHolder;
    private TextView userNameView;
    private ImageView userIconView;
    private TextView contentTextView;
    private TimelineBean timeline;
    private int position;
    private String copyText;
    /**
     * Created once per holder and reused by every bind, so each rebinding does not allocate a new
     * binder.
     */
    private TimelineImageBinder imageGridBinder = new TimelineImageBinder(getContext());
    /**
     * Prefix put in front of both the displayed marker and the copied text when the content is a
     * raw URL.
     */
    private String shareTemplate = "我分享了一个不错的内容，一起来看看吧\n";
    private View contentView;

    /**
     * Looks up the text and icon views once, so bind only writes to cached references.
     */
    public TimelineContentHolder(View itemView) {
        super(itemView);
        baseHolder = CommonViewHolder.getHolder(itemView);
        contentTextView = (TextView) baseHolder.getView(R.id.textContent);
        userNameView = (TextView) baseHolder.getView(R.id.textUserName);
        userIconView = (ImageView) baseHolder.getView(R.id.imgUserIcon);
    }

    @Override
    public void bind(int pos, TimelineBean timelineBean) {
        position = pos;
        timeline = timelineBean;
        ClassChatItemDataBean data = timelineBean.chatListBean.data;
        int type = timelineBean.chatListBean.type;
        CharSequence nickText = resolveTitle(data, type);

        userNameView.setText(nickText);
        // Type codes 103, 104 and 105 let the title wrap to two lines, and every other type is cut
        // to one line.
        userNameView.setMaxLines(type == 103
                || type == 104
                || type == 105 ? 2 : 1);

        // The hidden mark shows only for a manager and only when status is "3". For live items,
        // videoStatus must also be "3".
        boolean showHiddenMark = actionListener != null && actionListener.isManager()
                && "3".equals(data.status) && (!timelineBean.isLiveItem() || "3".equals(data.videoStatus));
        // Each clickable view is tagged with the bound entry and shares this holder as its
        // listener, and onClick tells them apart by view id.
        baseHolder
                .setVisible(R.id.tv_item_hide, showHiddenMark)
                .setVisible(R.id.tv_live_top, timelineBean.isLiveItem() && "1".equals(data.liveTop))
                .setVisible(R.id.timeline_item_more, actionListener != null && actionListener.isDeletable(timelineBean))
                .setTag(R.id.timeline_item_more, timeline).setOnClickListener(R.id.timeline_item_more, this)
                .setTag(R.id.timeline_item, timeline).setOnClickListener(R.id.timeline_item, this)
                .setTag(R.id.imgUserIcon, timeline).setOnClickListener(R.id.imgUserIcon, this);
        // Kept as the anchor view handed to onTextClick when a span is long-pressed.
        contentView = contentTextView;
        bindIcon(baseHolder, data, type);
        imageGridBinder.bindImages(baseHolder.getView(R.id.chatlist_images), timelineBean, true, actionListener, this, position);
        bindContent(contentTextView, data);

        // New-style recipe entries get plain link handling with no long-press callback. Every
        // other entry registers this holder, so onSpanLongClick can fire.
        if (timelineBean.isNewRecipe()) // 新版食谱
        {
            contentTextView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        } else {
            contentTextView.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance().setCallback(this));
        }
    }

    /**
     * icon is an Object because it holds either a drawable resource id for codes 2, 3 and 4 or a
     * thumbnail URL string for all other codes, and loadImage receives either one.
     */
    private void bindIcon(CommonViewHolder baseHolder, ClassChatItemDataBean data, int type) {
        Object icon;
        switch (type) {
            case 2: // 通知类消息的头像固定
                icon = R.drawable.timeline_icon_tongzhi;
                break;
            case 3: // 固定头像
                icon = R.drawable.timeline_icon_kecheng;
                break;
            case 4: // 固定头像
                icon = R.drawable.timeline_icon_shipu;
                break;
            default:   // 普通消息使用用户头像
                icon = ImageUrlHelper.addThumbnailSuffix(data.photo);
                break;
        }
        loadImage(icon, userIconView);
    }

    /**
     * Uses the same type codes as bindIcon, so a fixed title always comes with its matching fixed
     * avatar.
     */
    private CharSequence resolveTitle(ClassChatItemDataBean data, int type) {
        switch (type) {
            case 2: // 通知
                return getContext().getString(R.string.timeline_notice);

            case 3: // 作业
                return getContext().getString(R.string.timeline_homework);

            case 4: // 食谱
                return getContext().getString(R.string.timeline_mealPlan);
            default:
                return data.nick;
        }
    }

    /**
     * With an empty fcontent, content is shown as expression text, or the view is hidden when
     * content is empty too, and copyText takes content as it is. Otherwise a link bean is built
     * from the item's link fields and rendered with fcontent or a share marker.
     */
    private void bindContent(TextView textView, ClassChatItemDataBean data) {
        final String content;
        if (TextUtils.isEmpty(data.fcontent)) {
            if (!TextUtils.isEmpty(data.content)) {
                textView.setVisibility(View.VISIBLE);
                ExpressionUtil.getInstance(getContext()).setExpressionText(textView, data.content);
            } else {
                textView.setVisibility(View.GONE);
            }
            copyText = data.content;
        } else {
            textView.setVisibility(View.VISIBLE);
            ExpressionUtil.LinkBean mLinkBean = new ExpressionUtil.LinkBean(data.links);
            mLinkBean.ilinks = data.ilinks;
            mLinkBean.ititle = data.ititle;
            mLinkBean.ficon = data.ficon;
            mLinkBean.ftitle = data.ftitle;

            // 原始url
            if (StringUtils.isUrl(data.content)) {
                // fcontent is kept as the marker only when it starts with "#L". For example,
                // fcontent "abc" gives the text shareTemplate + "#L0#".
                String icon = data.fcontent == null || !data.fcontent.startsWith("#L") ? "#L0#" : data.fcontent;
                content = shareTemplate + icon;// 缺省使用#L0#
                // A raw URL with no titles or links gets a default "网页链接" title and the URL itself
                // as its only link, so the card has something to show and open.
                if (CheckUtil.isCollectionEmpty(mLinkBean.ftitle)) { // 没有标题时默认显示网页链接
                    mLinkBean.ftitle = new ArrayList<>();
                    mLinkBean.ftitle.add("网页链接");
                }
                if (CheckUtil.isCollectionEmpty(mLinkBean.links)) // 没有links时使用content字段
                {
                    mLinkBean.links = new ArrayList<>();
                    mLinkBean.links.add(data.content);
                }
                // For a shared URL the long-press copy holds the share sentence plus the URL, not
                // the marker that is displayed.
                copyText = shareTemplate + data.content;
            } else {
                content = data.fcontent;
                copyText = data.content;
            }
            ExpressionUtil.getInstance(getContext()).setLinkBeanText(textView, content, mLinkBean);
        }
    }

    /**
     * A rapid repeat tap is dropped first. Then onHolderClick may consume the tap, and only if it
     * does not is the tap dispatched by view id.
     */
    @Override
    public void onClick(View view) {

        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (actionListener.onHolderClick(this, position)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.timeline_item) {
            actionListener.onItemClick(getContext(), timeline);
        } else if (id == R.id.imgUserIcon) {
            actionListener.onUserIconClick(getContext(), timeline);
        } else if (id == R.id.timeline_item_more) {
            actionListener.onMoreClick(getContext(), timeline, position);
        }
    }

    /**
     * Passes the content view, the text recorded by bindContent and the pressed span's start and
     * end offsets.
     */
    @Override
    public void onSpanLongClick(View span, int start, int end) {
        if (actionListener != null) {
            actionListener.onTextClick(contentView, copyText, start, end);
        }
    }

    /**
     * Single taps on spans are deliberately ignored here.
     */
    @Override
    public void onSpanClick(View span, int start, int end) {}

    /**
     * Callbacks for taps on a content entry. Each receives a Context and the bound entry, and the
     * image and more callbacks also receive a position.
     */
    public interface ContentActionListener {
        void onVideoClick(Context c, TimelineBean timeline);

        void onUserIconClick(Context c, TimelineBean timeline);

        void onItemClick(Context c, TimelineBean timeline);

        void onImageClick(Context c, TimelineBean timeline, int position);

        void onMoreClick(Context c, TimelineBean timeline, int position);
    }
}
