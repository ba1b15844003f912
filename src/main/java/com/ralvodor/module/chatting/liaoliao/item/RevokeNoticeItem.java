/*
 * Centre notice row for a recalled message or another text notice. The text is fixed in the
 * constructor, and bindView fills only the timestamp and that text without calling super.bindView.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.easemob.chat.EMMessage;

public class RevokeNoticeItem extends MessageItem {

    private String noticeText;

    public RevokeNoticeItem(EMMessage data) {
        super(data);

        // A true "hx_revoke_type" builds a recall sentence naming "me" for sent messages, "the
        // other side" in a one-to-one chat, or the "hx_nick" attribute otherwise. Otherwise the
        // text is the raw "message" attribute, which is null when that attribute is absent.
        if (data.getBooleanAttribute("hx_revoke_type", false)) {
            String nick = data.direct == EMMessage.Direct.SEND ? "我" :
                    (data.getChatType() == EMMessage.ChatType.Chat ? "对方" : data.getStringAttribute("hx_nick", ""));
            noticeText = String.format("%s撤回了一条消息", nick);
        } else {
            noticeText = data.getStringAttribute("message", null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_received_cmd;
    }

    @Override
    public void bindView(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.timestamp, needsTimestamp(position))
                .setText(R.id.timestamp, timestamp)
                .setText(R.id.tv_content, noticeText);
    }

}
