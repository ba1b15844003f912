/*
 * Binds a shared-link entry: author name and avatar, a link card with text, an optional notice and
 * a logo, and optional extra text that supports long-press selection. bind splits the post content
 * into display text and a trailing URL, stores that URL as a tag on the card, and onClick hands it
 * to actionListener.onLinkClick. Taps on the row, avatar and more button reach other
 * actionListener callbacks after the rapid-click and intercept checks, while long presses on the
 * extra text forward their offsets through onSpanLongClick.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * 链接holder
 *
 */
public class TimelineLinkHolder extends BaseTimelineHolder implements OnClickListener,
        TextViewConsume.SpanTouchCallback {

    private int position;
    private TimelineBean timelineBean;

    private CommonViewHolder viewHelper;
    private ImageView userIconView;
    private TextView contentTextView;
    private View contentView;

    /**
     * Passed as both resource arguments of displayWithRes when the logo loads.
     */
    private int iconRes = R.drawable.timeline_link_icon;

    public TimelineLinkHolder(View itemView) {
        super(itemView);
        viewHelper = CommonViewHolder.getHolder(itemView);
        userIconView = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        contentTextView = (TextView) viewHelper.getView(R.id.textContent);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;

        ClassChatItemDataBean data = bean.chatListBean.data;
        loadImage(data.photo, userIconView);
        // The hide marker shows only for admins on a post whose status is "3"; the more button
        // only when actionListener allows it for this bean.
        viewHelper.setText(R.id.textUserName, data.nick).setImageUrl(R.id.iv_link_icon, data.photo)
                .setVisible(R.id.tv_item_hide, actionListener != null && actionListener.isAdmin() && "3".equals(data.status))
                .setVisible(R.id.timeline_item_more, actionListener != null && actionListener.canShowMore(bean))
                .setTag(R.id.timeline_item, bean)
                .setOnClickListener(R.id.timeline_item, this)
                .setOnClickListener(R.id.timeline_item_more, this)
                .setOnClickListener(R.id.imgUserIcon, this);

        this.contentView = contentTextView;

        String url = "";
        // Only the first picture and first link are used; empty lists leave both as empty strings.
        if (!CheckUtil.isCollectionEmpty(data.vpics)) {
            url = data.vpics.get(0);
        }

        String linkUrl = "";
        if (!CheckUtil.isCollectionEmpty(data.links)) {
            linkUrl = data.links.get(0);
        }

        String tagUrl;
        String content = data.content;
        if (content != null) {
            int p1 = content.lastIndexOf("http://");
            if (p1 == -1) {
                p1 = content.lastIndexOf("https://");
            }
            if (p1 == -1) {
                p1 = content.lastIndexOf("ibeiliao://");
            }
            tagUrl = p1 != -1 ? content.substring(p1) : "";
            if (p1 != -1) {
                content = content.substring(0, p1).replaceAll("\n", "");
            }
        } else {
            // With no content, the first link becomes the tag only if StringUtils.isUrl accepts
            // it, and a placeholder string is shown.
            tagUrl = StringUtils.isUrl(linkUrl) ? linkUrl : "";
            content = getContext().getString(com.ralvodor.sharelibrary.R.string.timeline_link_empty);
        }

        // 文本消息
        viewHelper.setText(R.id.tv_link_text, content)
                .setMaxLines(R.id.tv_link_text, TextUtils.isEmpty(data.extraNotifyContent) ? 2 : 1)
                .setText(R.id.tv_notice_text, data.extraNotifyContent).setVisible(R.id.tv_notice_text, !TextUtils.isEmpty(data.extraNotifyContent))
                .setTag(R.id.container, R.id.tv_tag, tagUrl).setOnClickListener(R.id.container, this);

        ImageView logoView = (ImageView) viewHelper.getView(R.id.iv_link_icon);
        ImageLoaders.displayWithRes(getContext(), iconRes, iconRes, ImageUrlUtil.formatUrl(url), logoView);

        // The extra text view is hidden entirely when extraContent is empty, so long presses can
        // only come from a non-empty body.
        if (!TextUtils.isEmpty(data.extraContent)) {
            contentTextView.setVisibility(View.VISIBLE);
            ExpressionUtil.getInstance(getContext()).setExpressionText(contentTextView, data.extraContent);
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        contentTextView.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance().setCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped and actionListener may veto by position before any tap is routed
        // by view id.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (actionListener.interceptClick(this, position)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.timeline_item) {
            actionListener.onItemClick(getContext(), timelineBean);
        } else if (id == R.id.container) {
            // Sends the URL stored on the card's tag during bind, which may be empty.
            actionListener.onLinkClick(getContext(), timelineBean,
                    (String) v.getTag(R.id.tv_tag));
        } else if (id == R.id.imgUserIcon) {
            actionListener.onUserIconClick(getContext(), timelineBean);
        } else if (id == R.id.timeline_item_more) {
            actionListener.onMoreClick(getContext(), timelineBean, position);
        }
    }

    @Override
    public void onSpanLongClick(View textView, int start, int end) {
        if (actionListener != null) {
            // Passes the raw extraContent with the selected offsets, so the listener can cut the
            // pressed part from that string.
            actionListener.onLinkTextConsume(contentView, timelineBean.chatListBean.data.extraContent, start, end);
        }

    }

    @Override
    public void onSpanClick(View textView, int start, int end) {

    }
}
