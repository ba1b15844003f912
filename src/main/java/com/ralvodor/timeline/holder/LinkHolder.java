/*
 * Renders a link-type timeline message. The constructor caches the avatar and extra-text views.
 * bind splits the message content into a title and a trailing URL, fills the name, icon, notice
 * and extra text, and tags the container with that URL. onClick first passes a rapid-click guard
 * and gives the listener's onHolderClick a chance to take the click. It then reads the tag back
 * and routes the click by view id to the inherited actionListener. Long presses on spans inside
 * the extra text are forwarded as text clicks.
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
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

/**
 * 描述：链接消息
 */
public class LinkHolder extends BaseTimelineHolder implements View.OnClickListener ,TextViewConsume.SpanTouchCallback {

    private ImageView avatarView;
    private int position;
    private TimelineBean timelineBean;
    private TextView extraText;
    private int iconSize = R.drawable.timeline_link_icon;
    private CommonViewHolder viewHelper;
    private View clickTarget;

    public LinkHolder(View view) {
        super(view);
        viewHelper = CommonViewHolder.getHolder(view);
        avatarView = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        extraText = (TextView) viewHelper.getView(R.id.textContent);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;
        // chatListBean and its data are dereferenced without a null check, so every bean routed to
        // this holder must carry both.
        ClassChatItemDataBean data = bean.chatListBean.data;
        loadImage(data.photo, avatarView); // 加载用户头像

        viewHelper.setText(R.id.textUserName, data.nick) // 人名
            .setImageUrl(R.id.iv_link_icon, data.photo) // 链接图标
            .setVisible(R.id.tv_item_hide, actionListener!=null&&actionListener.isHideEnabled() && "3".equals(data.status))
            .setVisible(R.id.timeline_item_more, actionListener!=null&&actionListener.isDeletable(bean))
            .setTag(R.id.timeline_item, bean)
            .setOnClickListener(R.id.timeline_item, this)
            .setOnClickListener(R.id.timeline_item_more, this)
            .setOnClickListener(R.id.imgUserIcon, this);
        clickTarget=extraText;
        // 链接标题或者最后一条信息
        String lastImage = !CheckUtil.isCollectionEmpty(data.vpics) ? data.vpics.get(0) : "";
        String b_url = !CheckUtil.isCollectionEmpty(data.links) ? data.links.get(0) : "";
        String title = data.content;
        String oriUrl = "";
        if (title != null) {
            int start = data.content.lastIndexOf("http://");
            if (start == -1) {
                start = data.content.lastIndexOf("https://");
            }
            if (start == -1) {
                start = data.content.lastIndexOf("appscheme://");
            }
            oriUrl = (start == -1 ? "" : data.content.substring(start));
            title = start == -1 ? data.content : data.content.substring(0, start).replaceAll("\n", "");
        } else {
            oriUrl = StringUtils.isUrl(b_url) ? b_url : "";
            title = getContext().getString(com.ralvodor.sharelibrary.R.string.timeline_link_empty);
        }

        viewHelper.setText(R.id.tv_link_text, title)
            .setMaxLines(R.id.tv_link_text, TextUtils.isEmpty(data.extraNotifyContent)?2:1)// 如果有辅助文字提示，标题限一行
            .setText(R.id.tv_notice_text, data.extraNotifyContent)
            .setVisible(R.id.tv_notice_text,!TextUtils.isEmpty(data.extraNotifyContent))
            .setTag(R.id.container, R.id.tv_tag, oriUrl).setOnClickListener(R.id.container, this);

        ImageView ivIcon = (ImageView) viewHelper.getView(R.id.iv_link_icon);
        // The link icon is loaded again here from the thumbnail of the first vpics entry, after
        // setImageUrl above set it from the user photo.
        ImageLoaders.displayWithRes(getContext(),iconSize,iconSize,ImageUrlHelper.addThumbnailSuffix(lastImage),ivIcon);

        if(!TextUtils.isEmpty(data.extraContent)){
            extraText.setVisibility(View.VISIBLE);
            ExpressionUtil.getInstance(getContext()).setExpressionText(extraText,data.extraContent);
        }else{
            extraText.setVisibility(View.GONE);
        }

        // Each bind sets this holder as the callback of the shared LongPressLinkMovement instance
        // used by extraText.
        extraText.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance().setCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()){
            return;
        }
        // If onHolderClick returns true, the click is consumed and the per-view dispatch is
        // skipped.
        if(actionListener.onHolderClick(this,position)){
            return;
        }

        // Each handled id maps to one listener method; any other id is ignored.
        int id = v.getId();
        if (id == R.id.timeline_item) {
            actionListener.onItemClick(getContext(), timelineBean);
        } else if (id == R.id.container) {
            actionListener.onLinkClick(getContext(), timelineBean, (String) v.getTag(R.id.tv_tag));
        } else if (id == R.id.imgUserIcon) {
            actionListener.onUserIconClick(getContext(),timelineBean);
        } else if (id == R.id.timeline_item_more) {
            actionListener.onMoreClick(getContext(),timelineBean, position);
        }
    }

    @Override
    public void onSpanClick(View v, int type, int position) {

    }

    @Override
    public void onSpanLongClick(View v, int type, int position) {
        // The text passed is the bean's extraContent, the same string that bind shows in
        // extraText, which is recorded as clickTarget.
        if(actionListener!=null){
            actionListener.onTextClick(clickTarget,timelineBean.chatListBean.data.extraContent,type,position);
        }
    }
}
