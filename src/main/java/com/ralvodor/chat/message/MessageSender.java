/*
 * Builds outgoing one-to-one chat messages and local-only notices. Messages sent to the server get
 * sender profile attributes from local preferences through fillSenderAttributes. They are
 * persisted again on success through MessageUtils.updateMessage. The placeholder and the friend
 * notice are only written to local storage, marked as sent.
 */
package com.ralvodor.chat.message;

import com.ralvodor.sharelibrary.bean.message.MpLnBean;
import com.ralvodor.util.GsonUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import prefs.LocalPrefs;

public class MessageSender {

    /**
     * Maps a message chat type to the matching conversation type. Any other type returns null
     * without a lookup.
     */
    public static EMConversation getConversationByChatType(String conversationId, EMMessage.ChatType type) {
        EMConversation conversation = null;
        if (type == EMMessage.ChatType.Chat) {
            conversation = EMChatManager.getInstance().getConversationByType(conversationId,
                    EMConversation.EMConversationType.Chat);
        } else if (type == EMMessage.ChatType.GroupChat) {
            conversation = EMChatManager.getInstance().getConversationByType(conversationId,
                    EMConversation.EMConversationType.GroupChat);
        } else if (type == EMMessage.ChatType.ChatRoom) {
            conversation = EMChatManager.getInstance().getConversationByType(conversationId,
                    EMConversation.EMConversationType.ChatRoom);
        }
        return conversation;
    }

    /**
     * Gives a one-to-one chat a stored message when it has none, so the conversation exists
     * locally.
     */
    public static void ensureChatConversation(String id) {
        EMConversation conversation = MessageSender.getConversationByChatType(id, EMMessage.ChatType.Chat);
        if (conversation == null || conversation.getLastMessage() == null) {
            EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            emMessage.setReceipt(id);
            emMessage.setChatType(EMMessage.ChatType.Chat);
            TextMessageBody txtBody = new TextMessageBody("");
            emMessage.addBody(txtBody);
            // Time 0 places the empty placeholder before any real message in time order.
            emMessage.setMsgTime(0L);
            emMessage.setAttribute("type", 8000);
            // Stored as successfully sent and not unread, so it adds nothing to the unread count.
            MessageUtils.markSentAndSave(emMessage);
        }
    }

    public static void sendFriendAddedNotice(String id, String nick) {
        EMConversation conversation = MessageSender.getConversationByChatType(id, EMMessage.ChatType.Chat);
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setReceipt(id);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        String smsBody = String.format("你已添加了%s为好友，现在可以开始聊天了。", nick);
        TextMessageBody txtBody = new TextMessageBody(smsBody);
        emMessage.addBody(txtBody);
        // hx_add_friend_nick keeps the raw nickname beside the formatted notice text.
        emMessage.setAttribute("hx_add_friend_nick", nick);
        emMessage.setAttribute("type", 16);
        // Unlike markSentAndSave, this leaves the unread flag as created and passes true as the
        // save flag.
        MessageUtils.markSentAndSaveWithFlag(emMessage, true);
    }

    public static void sendLinkMessage(String memberId, String tailText, String title, String img, String url) {
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(memberId);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("type", 14);

        // Must run after setReceipt and setChatType, because the notification check inside it
        // reads the recipient and the chat type.
        fillSenderAttributes(message);

        // The "ln" JSON attribute holds the link card; the text body is the plain-text fallback
        // "[链接]title\nurl".
        String link = GsonUtil.toJson(new MpLnBean(tailText, title, url, img));
        // For example, title T and url U give the body "[链接]T\nU".
        String content = "[链接]" + title + "\n" + url;

        message.setAttribute("ln", link);
        TextMessageBody body = new TextMessageBody(content);
        message.addBody(body);
        MessageUtils.sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    // Persists the message again once the server accepts it. Errors and progress
                    // are ignored.
                    MessageUtils.updateMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    public static void sendTextMessage(String toMemberId, String message) {
        final EMMessage txtMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        txtMsg.setReceipt(toMemberId);
        txtMsg.setChatType(EMMessage.ChatType.Chat);
        // Same order rule as in sendLinkMessage: recipient and chat type are set first so the mute
        // check sees them.
        fillSenderAttributes(txtMsg);
        TextMessageBody body = new TextMessageBody(message);
        txtMsg.addBody(body);
        MessageUtils.sendMessage(txtMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    MessageUtils.updateMessage(txtMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * Adds openid, nickname and avatar from preferences, each defaulting to an empty string. Also
     * sets em_ignore_notification when the recipient was muted through
     * MessageUtils.applyP2pMuteAction.
     */
    private static void fillSenderAttributes(EMMessage txtMsg) {
        txtMsg.setAttribute("hx_openid", LocalPrefs.getString("openid", ""));
        txtMsg.setAttribute("hx_nick", getCurrentUserName());
        txtMsg.setAttribute("hx_avtar", LocalPrefs.getString("photo", ""));
        if (MessageUtils.shouldIgnoreNotification(txtMsg)) {
            txtMsg.setAttribute("em_ignore_notification", 1);
        }
    }

    private static String getCurrentUserName() {
        return LocalPrefs.getString("userName", "");
    }
}
