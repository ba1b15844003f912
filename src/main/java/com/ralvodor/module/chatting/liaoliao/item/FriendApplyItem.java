/*
 * Shows a chat notice saying the other user requires friend verification, and ends the notice with
 * a tappable link phrase. The constructor reads the nickname and openid from the message
 * attributes, builds the text once and colors the link, and bindView reuses that text on every
 * bind. Tapping the link runs openChatWith, which checks the presenter and then either shows a
 * failure dialog or sends a friend request to the stored openid.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.easemob.chat.EMMessage;

public class FriendApplyItem extends MessageItem {

    private String openId;
    private String applyText;
    private SpannableStringBuilder applyMessage;

    public FriendApplyItem(EMMessage message) {
        super(message);
        // Both attributes default to an empty string, so a message without them still builds a
        // notice, with a blank name.
        String nick = message.getStringAttribute("hx_add_friend_nick", "");
        openId = message.getStringAttribute("hx_openid", "");
        applyText = String.format("%s 开启了好友验证，你还不是她（他）的好友。请先发送好友验证请求，对方验证通过后，才能聊天。发送好友验证",nick);
        // lastIndexOf is needed because the link phrase also appears earlier inside the sentence.
        // Since the phrase is appended at the very end, the last match is always the trailing
        // link; pos + 6 covers its six characters.
        int pos = applyText.lastIndexOf("发送好友验证");
        applyMessage = new SpannableStringBuilder(applyText);

        // This span supplies the link color, because ApplyLinkSpan overrides updateDrawState
        // without calling super and so applies no link color of its own.
        applyMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), pos, pos + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyMessage.setSpan(new ApplyLinkSpan(), pos, pos + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.im_send_friend_apply;
    }

    @Override
    public void bindView(ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        // Whether the timestamp is shown depends on the adapter position, through needsTimestamp.
        CommonViewHolder.getHolder(holder.itemView).setVisible(R.id.timestamp, needsTimestamp(pos)).setText(R.id.timestamp, timestamp)
                .setText(R.id.tv_content, applyMessage);
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Turns a tap on the span into a friend request for the openId captured in the constructor.
     */
    private class ApplyLinkSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {
            openChatWith(widget.getContext(), openId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default underline; the color comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
    }


    /**
     * The result depends only on the presenter. With no presenter, or when canSendMessage(false)
     * refuses, nothing happens; a service chat shows the send-failure dialog; any other chat calls
     * addFriend with the given openId.
     */
    public void openChatWith(Context ctx, String openId) {
        if (presenter == null) {
            return;
        }
        if (!presenter.canSendMessage(false)) {
            return;
        }
        if (presenter.isServiceChat()) {
            presenter.showSendFailDialog();
        } else {
            presenter.addFriend(openId);

        }
    }
}
