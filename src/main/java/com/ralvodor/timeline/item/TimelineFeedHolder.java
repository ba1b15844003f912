/*
 * Displays a feed post in the timeline: avatar and nickname, text, an image area filled by
 * TimelineImageBinder, and an optional tab label. The text is plain with expressions, or linked
 * content when fcontent is set. The bean is tagged on both the item and the close button, and
 * onClick reads it back from those tags. Item, close and avatar clicks each go to the action
 * listener after the rapid-click and intercept checks, and a close also removes the bean from the
 * adapter's data.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.TextViewConsume;

/**
 * 班级圈-信息流
 */
public class TimelineFeedHolder extends BaseTimelineHolder implements View.OnClickListener {

    private TextViewConsume content;
    private ImageView userIcon;
    private TextView userName;
    private ImageView closeIcon;

    private int position;
    private View timelineItem;
    private TimelineImageBinder updater;
    private TextView adFlag;

    public TimelineFeedHolder(View itemView) {
        super(itemView);

        updater = new TimelineImageBinder(getContext());

        userIcon = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        userName = (TextView) itemView.findViewById(R.id.textUserName);
        content = (TextViewConsume) itemView.findViewById(R.id.textContent);
        closeIcon = (ImageView) itemView.findViewById(R.id.iv_close);
        adFlag = (TextView) itemView.findViewById(R.id.tv_ad_flag);

        userIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        this.timelineItem = itemView.findViewById(R.id.timeline_item);
        this.timelineItem.setOnClickListener(this);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        // The binder receives the listener as it stands at bind time, together with this holder
        // and the position, so init must run before bind for the image area to get a listener.
        updater.bindImages(CommonViewHolder.getHolder(itemView).getView(R.id.chatlist_images), bean, true, actionListener, this, position);
        timelineItem.setTag(bean);
        closeIcon.setTag(bean);

        ClassChatItemDataBean data = bean.chatListBean.data;

        userName.setText(data.nick);

        loadImage(data.photo, userIcon);

        bindContent(content, data);

        if (!TextUtils.isEmpty(data.tab)) {
            adFlag.setVisibility(View.VISIBLE);
            adFlag.setText(data.tab);
        } else {
            adFlag.setVisibility(View.GONE);
        }
    }

    private void bindContent(TextView textView, ClassChatItemDataBean bean) {
        // An empty fcontent selects the plain expression path. Otherwise the link fields are
        // copied into a LinkBean and fcontent is rendered with them.
        if (TextUtils.isEmpty(bean.fcontent)) {
            ExpressionUtil.getInstance(getContext()).setExpressionText(textView, bean.content);
        } else {
            // 带链接的内容
            ExpressionUtil.LinkBean link = new ExpressionUtil.LinkBean(bean.links);
            link.ilinks = bean.ilinks;
            link.ititle = bean.ititle;
            link.ficon = bean.ficon;
            link.ftitle = bean.ftitle;

            ExpressionUtil.getInstance(getContext()).setLinkBeanText(textView, bean.fcontent, link);
        }
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick())
            return;

        if (actionListener.interceptClick(this, position)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.timeline_item) {
            actionListener.onItemClick(v.getContext(), (TimelineBean) v.getTag());
        } else if (id == R.id.iv_close) {
            TimelineBean bean = (TimelineBean) v.getTag();
            // The listener is told before the bean is removed, and the whole list is redrawn
            // afterwards.
            actionListener.onItemClose(v.getContext(), bean, position);
            bean.removeFrom(adapter.getData());
            adapter.notifyDataSetChanged();
        } else if (id == R.id.imgUserIcon) {
            // The avatar carries no tag of its own, so the bean is read from the item view's tag
            // set in bind.
            actionListener.onUserIconClick(v.getContext(), (TimelineBean) timelineItem.getTag());
        }
    }

    public interface TimelineFeedActions {
        void onItemClick(Context context, TimelineBean bean);

        void onItemClose(Context context, TimelineBean bean, int position);
    }

}
