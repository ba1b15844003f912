/*
 * Binds a feed entry in the class-life list with the poster's avatar, nickname and content, with
 * expressions rendered into the text. Taps on the timeline area go to the callback's onFeedClick.
 * The close button calls onCloseAd, removes the item from the adapter's data and refreshes the
 * list. The callback and adapter arrive through init, and onClick ignores taps until a callback is
 * present.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageLoaders;

public class ClassLifeFeedHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView closeAdView;
    private TextViewConsume contentView;

    private final View timelineView;
    /**
     * Raw type, taken from init, whose data list is what the close action edits.
     */
    private RecyclerViewAdapter adapter;
    private ChatListActions.ActionCallback callback;

    public ClassLifeFeedHolder(View itemView) {
        super(itemView);

        avatarView = (ImageView) itemView.findViewById(R.id.imgUserIcon);
        nameView = (TextView) itemView.findViewById(R.id.textUserName);
        contentView = (TextViewConsume) itemView.findViewById(R.id.textContent);
        closeAdView = (TextView) itemView.findViewById(R.id.tv_close_ad);

        // 收起广告
        RoundedButtonDrawable builder = new RoundedButtonDrawable(0xFFEFEEEC, 0xFFEFEEEC);
        builder.setCornerRatio(0.5f);
        closeAdView.setBackgroundDrawable(builder);
        closeAdView.setText(TextFont.FontHelper.createSpacedIcon(closeAdView.getContext(), '{'));

        // 点击事件
        avatarView.setOnClickListener(this);
        closeAdView.setOnClickListener(this);

        timelineView = itemView.findViewById(R.id.timeline_item);
        timelineView.setOnClickListener(this);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... data) {
        // Only a first extra that is an ActionCallback is kept; otherwise taps do nothing.
        if (data != null && data.length > 0 && data[0] instanceof ChatListActions.ActionCallback) {
            this.callback = (ChatListActions.ActionCallback) data[0];
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        // The item is stored on both clickable views so onClick can read it back without a field.
        timelineView.setTag(item);
        closeAdView.setTag(item);
        ClassChatItemDataBean bean = item.chatListBean.data;
        nameView.setText(bean.nick);
        ExpressionUtil.getInstance(getContext()).setExpressionText(contentView, bean.fcontent);
        // The photo url passes through ImageUrlUtil.formatUrl before loading.
        ImageLoaders.displayImage(getContext(), ImageUrlUtil.formatUrl(bean.photo), avatarView);
    }

    @Override
    public void onClick(View v) {
        if (callback == null)
            return;

        switch (v.getId()) {
            case R.id.timeline_item:
                callback.onFeedClick(v.getContext(), (ClassLifeBean) v.getTag());
                break;

            case R.id.tv_close_ad:
                // The callback is told first, then the item removes itself from the adapter's
                // data, then the whole list is redrawn; the cast relies on the tag set in bind.
                ClassLifeBean tag = (ClassLifeBean) v.getTag();
                callback.onCloseAd(v.getContext(), tag);
                tag.removeFrom(adapter.getData());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
