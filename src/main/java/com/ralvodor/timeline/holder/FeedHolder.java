/*
 * Shows a feed row: an avatar, a nick, an optional tab label, an image grid and text that is
 * either plain expression text or link text. The constructor wires the avatar, close button and
 * row container to onClick. bind refreshes the data and tags the container and close button with
 * the bean, and onClick later reads the bean back from those tags. Deleting through the close
 * button notifies the listener, then removes the bean from the adapter's data and refreshes the
 * list.
 */
package com.ralvodor.timeline.holder;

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

public class FeedHolder extends BaseTimelineHolder implements View.OnClickListener {
    private ImageView avatar;
    private TextView nameView;
    private ImageView closeButton;
    private TextView tabView;

    private TextViewConsume contentView;

    private View itemContainer;

    private int position;

    private TimelineImageBinder imageGridHelper;

    /**
     * Listeners are set once here, so rebinding a recycled holder only changes tags and content.
     */
    public FeedHolder(View root) {
        super(root);
        imageGridHelper = new TimelineImageBinder(getContext());
        avatar = (ImageView) root.findViewById(R.id.imgUserIcon);
        nameView = (TextView) root.findViewById(R.id.textUserName);
        contentView = (TextViewConsume) root.findViewById(R.id.textContent);
        closeButton = (ImageView) root.findViewById(R.id.iv_close);
        tabView = (TextView) root.findViewById(R.id.tv_ad_flag);
        avatar.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        itemContainer = root.findViewById(R.id.timeline_item);
        itemContainer.setOnClickListener(this);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;

        CommonViewHolder helper = CommonViewHolder.getHolder(itemView);
        //图片的处理
        imageGridHelper.bindImages(helper.getView(R.id.chatlist_images), bean, true, actionListener, this, position);
        // onClick relies on these tags: the container and the close button each carry the bean,
        // and an avatar click reads the container's tag because the avatar has none.
        itemContainer.setTag(bean);
        closeButton.setTag(bean);

        final ClassChatItemDataBean item = bean.chatListBean.data;
        nameView.setText(item.nick);
        loadImage(item.photo, avatar);
        setContent(contentView, item);
        // An empty tab hides the label with GONE, so it takes no space.
        if (!TextUtils.isEmpty(item.tab)) {
            tabView.setVisibility(View.VISIBLE);
            tabView.setText(item.tab);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    private void setContent(TextView textView, ClassChatItemDataBean item) {

        // With no fcontent, the plain content goes through expression parsing. Otherwise the link
        // fields are copied into a LinkBean and fcontent is shown as link text.
        if(TextUtils.isEmpty(item.fcontent)){

            ExpressionUtil.getInstance(getContext()).setExpressionText(textView,
                    item.content);
        } else {

            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(item.links);
            linkBean.ilinks = item.ilinks;
            linkBean.ititle = item.ititle;
            linkBean.ficon = item.ficon;
            linkBean.ftitle = item.ftitle;
            ExpressionUtil.getInstance(getContext()).setLinkBeanText(textView, item.fcontent, linkBean);
        }
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }

        // forbidden the list item click
        if (actionListener.onHolderClick(this, position)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.timeline_item) {

            actionListener.onFeedClick(v.getContext(), (TimelineBean) v.getTag());

        } else if (viewId == R.id.iv_close) {

            // The listener receives the bean and position before the bean is removed from the
            // adapter's data. The refresh then redraws the shortened list.
            TimelineBean data = (TimelineBean) v.getTag();
            actionListener.onDeleteItem(v.getContext(), data, position);
            data.removeFrom(adapter.getData());
            adapter.notifyDataSetChanged();
        } else if (viewId == R.id.imgUserIcon) {
            // The bean comes from the container's tag, set in bind.
            actionListener.onUserIconClick(v.getContext(), (TimelineBean) itemContainer.getTag());
        }
    }

    /**
     * Implemented through TimelineActionListener for the row click and the close button.
     */
    public interface FeedListener {
        void onDeleteItem(Context ctx, TimelineBean data, int position);

        void onFeedClick(Context context, TimelineBean data);
    }
}
