/*
 * Row for a "leave message" card whose title, content, tail text and link come from JSON in the
 * "ln" attribute. Which layout it uses, sent or received, is chosen by comparing the sender openid
 * with the user's own openid rather than by message direction. Tapping the card opens the url
 * through AppRouter. On every bind, a received card sends a read receipt through CmdMessageHelper.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.view.View;

import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.easemob.chat.EMMessage;

import org.json.JSONObject;

public class LeaveMessageItem extends MessageItem {

    /**
     * Stays false when the sender openid is missing, differs from the user's own openid, or the
     * comparison throws.
     */
    private boolean isSentByMe = false;
    private String title;
    private String content;
    private String tailText;
    private String url;

    public LeaveMessageItem(EMMessage data) {
        super(data);

        try {
            isSentByMe = senderOpenId != null && CheckUtil.isEqual(senderOpenId, ownOpenId);
            String ln = data.getStringAttribute("ln", "");
            // An empty or malformed "ln" makes this throw; the catch then leaves all four text
            // fields null.
            JSONObject jsonObject = new JSONObject(ln);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            tailText = jsonObject.optString("tail_text");
            url = jsonObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return isSentByMe ? R.layout.im_sent_leave : R.layout.im_received_leave;
    }

    @Override
    public void bindView(ViewHolder holder) {
        super.bindView(holder);

        EMMessage msg = getData();
        viewHelper.setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.tv_tail_text, tailText)
                .setOnClickListener(R.id.rel_content, this);

        if (ackView != null) {
            // The read label shows only when the avatar is not clickable, sending succeeded and
            // the chat is not a group; otherwise it is hidden but still takes up space.
            ackView.setVisibility(!clickableAvatar && data.status == EMMessage.Status.SUCCESS
                    && chatType != EMMessage.ChatType.GroupChat ? View.VISIBLE : View.INVISIBLE);
            ackView.setText(MessageUtils.isMessageRead(msg) ? R.string.text_ack_msg : R.string.text_ack_msg_unread);
        }

        if (!isSentByMe) {
            // Sent on every bind of a received card; nothing here records that a receipt was
            // already sent.
            CmdMessageHelper.sendReadReceipt(msg);
        }
    }

    public boolean isSelfMessage() {
        return isSentByMe;
    }

    @Override
    public void onClick(View v) {
        // When a presenter is bound, the base handler also runs onContentClick for this id before
        // the url is opened.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.rel_content) {
            AppRouter.createIntent(v.getContext(), url);
        }
    }

}
