/*
 * Binds a timeline entry that carries a chat message into a list row. bind stores the bean, fills
 * the message text and toggles row sections from the bean's corner flags, and onClick hands that
 * stored bean to the inherited actionListener through onMessageClick.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;

/**
 * 描述：首页聊天消息
 */
public class ChatMessageHolder extends BaseTimelineHolder  implements View.OnClickListener {


    private TimelineBean timelineBean;

    public ChatMessageHolder(View view) {
        super(view);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.timelineBean = bean;
        ClassChatListBean msg = bean.chatListBean;
        // The text falls back to empty when either the chat bean or its data is null, so a bean
        // without a message still binds.
        CharSequence content = "";
        if(msg!=null&& msg.data !=null){
            content = msg.data.content;
        }

        CommonViewHolder holder = CommonViewHolder.getHolder(itemView);
        boolean isFirst2= bean.isCornerTop;

        // isCornerBottom picks exactly one of rel_container and view_bottom to show, and both send
        // their clicks to onClick.
        holder.setText(R.id.textMesContent, content)
                .setVisible(R.id.tv_icon_top_msg, isFirst2)
                .setVisible(R.id.rel_container, !bean.isCornerBottom)
                .setVisible(R.id.view_bottom, bean.isCornerBottom)
                .setTag(R.id.rel_container, msg)
                .setOnClickListener(R.id.rel_container, this)
                .setOnClickListener(R.id.view_bottom, this);
    }

    @Override
    public void onClick(View v) {
        actionListener.onMessageClick(getContext(), timelineBean);
    }


    public interface MessageClickListener {
        void onMessageClick(Context context, TimelineBean bean);
    }
}
