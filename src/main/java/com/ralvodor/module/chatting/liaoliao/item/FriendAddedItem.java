/*
 * Shows a notice that a friend has been added. The friend's nick comes from the
 * "hx_add_friend_nick" attribute, or an empty string if that attribute is absent, and is formatted
 * into a fixed sentence once at construction. bindView fills only the timestamp and that text in
 * the command-style layout.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.easemob.chat.EMMessage;

public class FriendAddedItem extends MessageItem {

    private String noticeText;

    public FriendAddedItem(EMMessage data) {
        super(data);

        noticeText = String.format("你已添加了%s为好友，现在可以开始聊天了。", data.getStringAttribute("hx_add_friend_nick", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_received_cmd;
    }

    @Override
    public void bindView(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Does not call super.bindView, so this row gets no avatar, click listeners or read
        // receipt.
        CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.timestamp, needsTimestamp(position))
                .setText(R.id.timestamp, timestamp)
                .setText(R.id.tv_content, noticeText);
    }

}
