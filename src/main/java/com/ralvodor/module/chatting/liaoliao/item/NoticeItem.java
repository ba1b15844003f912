/*
 * Renders a notice as a timestamp plus one line of text in a fixed layout. bindView fills both
 * fields, and getNoticeText supplies the line so subclasses can change it.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.tree.item.TreeItem;

import java.util.Date;

/**
 * A notice in the chat (type 300): its time and its text body as a centered grey line, no avatar.
 */
public class NoticeItem extends TreeItem<EMMessage> {

    public NoticeItem(EMMessage data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_chatting_notice_item;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // The timestamp is formatted from the message's send time in milliseconds, and the line
        // comes from getNoticeText.
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.timestamp, DateUtils.getTimestampString(new Date(data.getMsgTime())))
                .setText(R.id.tv_notice, getNoticeText());
    }

    /**
     * Non-text bodies give an empty line. Being protected, subclasses such as MpErItem and
     * SemanticTipItem can override it, although the shown ones inherit it.
     */
    protected CharSequence getNoticeText() {
        return data.getBody() instanceof TextMessageBody ? ((TextMessageBody) data.getBody()).getMessage() : "";
    }
}
