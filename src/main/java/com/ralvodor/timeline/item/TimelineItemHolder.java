/*
 * Binds the main body of a timeline entry: a title and avatar chosen by chat type, the hide,
 * pinned and more controls, the image grid and the text content. Text is shown either as plain
 * text with expressions or, when fcontent is present, as linked text built from a link bean.
 * Content that is a bare URL is rewritten into a share line. Taps on the item, the avatar and the
 * more button pass a rapid-click guard and interceptClick before going to the inherited
 * actionListener. A long press on a text span reports the text kept in plainContent.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;

import java.util.ArrayList;

public class TimelineItemHolder extends BaseTimelineHolder implements View.OnClickListener, TextViewConsume.SpanTouchCallback {

    private TextView textContent;
    private TextView userNameView;
    private View contentTextView;
    private ImageView userIconView;
    private String plainContent; // 当前被操作的动态中的纯文本
    private int position; // 事件作用对象
    private TimelineBean bean;

    public interface ItemClickListener {

        void onItemClick(Context context, TimelineBean bean);

        void onMoreClick(Context context, TimelineBean bean, int position);

        void onUserIconClick(Context context, TimelineBean bean);

        void onHideClick(Context context, TimelineBean bean, int position);

        void onExtraClick(Context context, TimelineBean bean);
    }

    /**
     * Prefix placed before content that is only a URL, both in the shown text and in plainContent.
     */
    private String defaultShareText = "我分享了一个不错的内容，一起来看看吧\n";

    private CommonViewHolder viewHolder;
    /**
     * Field initializers run after the super constructor, so getContext() is usable here.
     */
    private TimelineImageBinder chatImagesRenderer = new TimelineImageBinder(getContext());

    public TimelineItemHolder(View itemView) {
        super(itemView);
        viewHolder = CommonViewHolder.getHolder(itemView);

        textContent = (TextView) viewHolder.getView(R.id.textContent);
        userNameView = (TextView) viewHolder.getView(R.id.textUserName);
        userIconView = (ImageView) viewHolder.getView(R.id.imgUserIcon);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.bean = bean;

        ClassChatItemDataBean dataBean = bean.chatListBean.data;
        ClassChatListBean chatListBean = bean.chatListBean;
        int type = chatListBean.type;

        // Types 2, 3 and 4 get fixed titles; all other types show the poster's nick.
        userNameView.setText(resolveTitle(dataBean, type));
        // Types 103, 104 and 105 allow a two-line title; all others are cut to one line.
        userNameView.setMaxLines((type == 103 || type == 104 || type == 105) ? 2 : 1);

        //显示操作按钮
        boolean disableHide = actionListener == null || !actionListener.canManage() || !"3".equals(dataBean.status);
        if (bean.isLiveItem() && !"3".equals(dataBean.videoStatus)) {
            disableHide = true;
        }
        // Each clickable view carries the bean as a tag and routes to onClick.
        viewHolder
                .setVisible(R.id.tv_item_hide, !disableHide)
                .setVisible(R.id.tv_live_top, bean.isLiveItem() && "1".equals(dataBean.liveTop))
                .setVisible(R.id.timeline_item_more, actionListener != null && actionListener.canShowMore(bean))
                .setTag(R.id.timeline_item_more, bean)
                .setOnClickListener(R.id.timeline_item_more, this)
                .setTag(R.id.timeline_item, bean)
                .setOnClickListener(R.id.timeline_item, this)
                .setTag(R.id.imgUserIcon, bean)
                .setOnClickListener(R.id.imgUserIcon, this);

        // Kept so the long-press callback reports the text view the span came from.
        contentTextView = textContent;

        bindUserIcon(viewHolder, dataBean, type);

        chatImagesRenderer.bindImages(viewHolder.getView(R.id.chatlist_images), bean, true, actionListener, this, position);

        bindContent(textContent, dataBean);

        // New-recipe entries only follow links; the others also report long presses on spans back
        // to this holder.
        if (bean.isNewRecipe()) {
            textContent.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        } else {
            textContent.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance()
                    .setCallback(this)
            );
        }
    }

    /**
     * Types 2, 3 and 4 load a drawable resource id and the others load the poster's photo URL with
     * a thumbnail suffix; icon is an Object so loadImage takes either.
     */
    private void bindUserIcon(CommonViewHolder viewHolder, ClassChatItemDataBean dataBean, int type) {
        Object icon;
        switch (type) {
            case 2:
                icon = R.drawable.timeline_icon_tongzhi;
                break;
            case 3:
                icon = R.drawable.timeline_icon_kecheng;
                break;
            case 4:
                icon = R.drawable.timeline_icon_shipu;
                break;
            default:
                icon = ImageUrlHelper.addThumbnailSuffix(dataBean.photo);
                break;
        }
        loadImage(icon, userIconView);
    }

    private CharSequence resolveTitle(ClassChatItemDataBean dataBean, int type) {
        switch (type) {
            case 2:
                return getContext().getString(R.string.timeline_notice);
            case 3:
                return getContext().getString(R.string.timeline_homework);
            case 4:
                return getContext().getString(R.string.timeline_mealPlan);
            default:
                return dataBean.nick;
        }
    }

    private void bindContent(TextView textContent, ClassChatItemDataBean dataBean) {
        // Without fcontent the raw content is shown with expressions, or the view is hidden when
        // content is empty; plainContent takes content in both cases, even when it is empty or
        // null.
        if (TextUtils.isEmpty(dataBean.fcontent)) {
            String content;
            if (!TextUtils.isEmpty(dataBean.content)) {
                textContent.setVisibility(View.VISIBLE);
                content = dataBean.content;
                ExpressionUtil.getInstance(getContext()).setExpressionText(textContent, content);
            } else {
                textContent.setVisibility(View.GONE);
                content = dataBean.content;
            }
            plainContent = content;
        } else {
            textContent.setVisibility(View.VISIBLE);

            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(dataBean.links);
            linkBean.ilinks = dataBean.ilinks;
            linkBean.ititle = dataBean.ititle;
            linkBean.ficon = dataBean.ficon;
            linkBean.ftitle = dataBean.ftitle;
            String result = "";
            // URL content becomes the share prefix followed by fcontent when that starts with
            // "#L", otherwise by the fixed "#L0#" token; an empty title list gets one fixed label
            // and an empty link list gets the URL itself.
            if (StringUtils.isUrl(dataBean.content)) {
                result = defaultShareText;
                result += (dataBean.fcontent != null && dataBean.fcontent.startsWith("#L")) ? dataBean.fcontent : "#L0#";
                if (CheckUtil.isCollectionEmpty(linkBean.ftitle)) {
                    linkBean.ftitle = new ArrayList<String>();
                    linkBean.ftitle.add("网页链接");
                }
                if (CheckUtil.isCollectionEmpty(linkBean.links)) {
                    linkBean.links = new ArrayList<String>();
                    linkBean.links.add(dataBean.content);
                }
                plainContent = defaultShareText + dataBean.content;
            } else {
                // Otherwise fcontent is rendered with the supplied links, while plainContent stays
                // the raw content.
                result = dataBean.fcontent;
                plainContent = dataBean.content;
            }
            ExpressionUtil.getInstance(getContext()).setLinkBeanText(textContent, result, linkBean);
        }
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }

        // interceptClick may consume the tap for this position before it is dispatched by view id.
        if (actionListener.interceptClick(this, this.position)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.timeline_item) {
            actionListener.onItemClick(getContext(), bean);
        } else if (id == R.id.imgUserIcon) {
            actionListener.onUserIconClick(getContext(), bean);
        } else if (id == R.id.timeline_item_more) {
            actionListener.onMoreClick(getContext(), bean, position);
        }
    }

    @Override
    public void onSpanClick(View view, int start, int end) {
    }

    @Override
    public void onSpanLongClick(View view, int start, int end) {
        // Passes the text view, the plain text and the span's start and end on; nothing happens
        // when there is no listener.
        if (actionListener != null) {
            actionListener.onContentLongClick(contentTextView, plainContent, start, end);
        }
    }

}
