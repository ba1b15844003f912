/*
 * Static helpers that read and write chat SDK message state. They cover type tests, body
 * accessors, attribute reads that swallow errors, local persistence, status marks and
 * notifier-event checks. Several of them cooperate through attributes and preferences. markRevoked
 * sets hx_revoke_type, which isRevoked and CmdMessageHelper.getDisplayAttribute read.
 * applyP2pMuteAction writes the per-peer em_ignore_notification preference, which
 * shouldIgnoreNotification consults when MessageSender builds outgoing messages.
 */
package com.ralvodor.chat.message;

import android.text.TextUtils;

import com.ralvodor.bean.HuanxinKefuMsgTypeBean;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import prefs.LocalPrefs;

import java.io.File;
import java.util.List;

public class MessageUtils {

    static public boolean isTextMessage(EMMessage message) {
        return message != null && message.getType() == EMMessage.Type.TXT;
    }

    static public boolean isImageMessage(EMMessage message) {
        return message != null && message.getType() == EMMessage.Type.IMAGE;
    }

    static public boolean isVoiceMessage(EMMessage message) {
        return message != null && message.getType() == EMMessage.Type.VOICE;
    }

    /**
     * The type attribute is read with default -1, so a message without it matches none of these
     * numbered checks.
     */
    static public boolean isType9Message(EMMessage msg) {
        return 9 == msg.getIntAttribute("type", -1);
    }

    static public boolean isType10Message(EMMessage msg) {
        return 10 == msg.getIntAttribute("type", -1);
    }

    static public boolean isType11Message(EMMessage msg) {
        return 11 == msg.getIntAttribute("type", -1);
    }

    static public boolean isType12Message(EMMessage msg) {
        return 12 == msg.getIntAttribute("type", -1);
    }

    static public boolean isType13Message(EMMessage msg) {
        return 13 == msg.getIntAttribute("type", -1);
    }

    public static void sendMessage(EMMessage message, EMCallBack callback) {
        EMChatManager.getInstance().sendMessage(message, callback);
    }

    static public String getMessageId(EMMessage message) {
        if (message == null)
            return "";
        else
            return message.getMsgId();
    }

    /**
     * Precondition: a non-null body must be an ImageMessageBody. Prefers a local file that still
     * exists, then the thumbnail URL, then the original remote URL, which may itself be empty.
     */
    static public String getImagePath(EMMessage message) {
        if (message == null || message.getBody() == null)
            return "";

        ImageMessageBody body = (ImageMessageBody) message.getBody();
        // local
        String localUrl = body.getLocalUrl();
        if ((!TextUtils.isEmpty(localUrl) && new File(localUrl).exists())) {
            return localUrl;
        }

        // thumb remoteUrl
        String thumbRemoteUrl = body.getThumbnailUrl();
        if (!TextUtils.isEmpty(thumbRemoteUrl)) {
            return thumbRemoteUrl;
        }
        // origin remoteUrl
        return body.getRemoteUrl();
    }

    /**
     * The voice accessors cast without checking, so the body must be a VoiceMessageBody.
     */
    static public int getVoiceLength(EMMessage message) {
        return ((VoiceMessageBody) message.getBody()).getLength();
    }

    static public String getVoiceLocalUrl(EMMessage message) {
        return ((VoiceMessageBody) message.getBody()).getLocalUrl();
    }

    static public String getVoiceRemoteUrl(EMMessage message) {
        return ((VoiceMessageBody) message.getBody()).getRemoteUrl();
    }

    /**
     * Group and chat-room messages are keyed by their recipient, the group id. One-to-one messages
     * are keyed by their sender, so a message received from peer P lands in conversation P.
     */
    static public String getConversationId(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                || message.getChatType() == EMMessage.ChatType.ChatRoom ? message.getTo()
                : message.getFrom();
    }

    /**
     * Used across these classes after attribute changes such as hasRead or hx_revoke_type, to
     * write the stored copy back through the SDK.
     */
    static public void updateMessage(EMMessage message) {
        EMChatManager.getInstance().updateMessageBody(message);
    }

    /**
     * Both sender getters return an empty string when the attribute is missing; the SDK signals
     * that case with EaseMobException.
     */
    static public String getSenderNick(EMMessage message) {
        try {
            return message.getStringAttribute("hx_nick");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return "";
    }

    static public String getSenderOpenId(EMMessage message) {
        try {
            return message.getStringAttribute("hx_openid");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return "";
    }

    static public boolean isSentByMe(EMMessage message) {
        return message.direct == EMMessage.Direct.SEND;
    }

    /**
     * Marks a locally built message as successfully sent, acknowledged and not unread before
     * saving it.
     */
    public static void markSentAndSave(EMMessage message) {
        message.status = EMMessage.Status.SUCCESS;
        message.setAcked(true);
        message.setUnread(false);
        EMChatManager.getInstance().saveMessage(message);
    }

    /**
     * Same as markSentAndSave, but leaves the unread flag untouched and forwards needFlag to the
     * SDK save.
     */
    public static void markSentAndSaveWithFlag(EMMessage message, boolean needFlag) {
        message.status = EMMessage.Status.SUCCESS;
        message.setAcked(true);
        EMChatManager.getInstance().saveMessage(message, needFlag);
    }

    public static boolean isAdminId(String id) {
        return TextUtils.equals("admin", id);
    }

    public static boolean isSendFailed(EMMessage message) {
        // Any status other than SUCCESS or INPROGRESS counts as failed.
        return message.status != EMMessage.Status.SUCCESS && message.status != EMMessage.Status.INPROGRESS;
    }

    /**
     * Handles a recall notice, whose msgId attribute names the recalled message. That message is
     * looked up in the conversation keyed by the sender for one-to-one chats, or by the recipient
     * otherwise. A missing message or conversation ends in the logged catch.
     */
    public static void markRevoked(EMMessage message) {
        try {
            String msgId = message.getStringAttribute("msgId", null);
            String conversionId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            EMConversation conversation = EMChatManager.getInstance().getConversation(conversionId);
            EMMessage revokedMsg = conversation.getMessage(msgId);
            revokedMsg.setAttribute("hx_revoke_type", true);
            MessageUtils.updateMessage(revokedMsg);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    /**
     * Stores the peer's mute state under em_ignore_notification plus the sender id. Any other
     * action leaves the preference unchanged.
     */
    public static void applyP2pMuteAction(EMMessage message) {
        try {
            CmdMessageBody body = (CmdMessageBody) message.getBody();
            if (CmdMessageHelper.P2P_CHAT_MUTE_ACTION.equals(body.action)) {
                LocalPrefs.putBoolean("em_ignore_notification" + message.getFrom(), true);
            } else if (CmdMessageHelper.P2P_CHAT_UNMUTE_ACTION.equals(body.action)) {
                LocalPrefs.putBoolean("em_ignore_notification" + message.getFrom(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads that preference keyed by the recipient, and only for one-to-one chats. Group messages
     * and null messages are never ignored.
     */
    public static boolean shouldIgnoreNotification(EMMessage txtMsg) {
        return txtMsg != null
                && txtMsg.getChatType() == EMMessage.ChatType.Chat
                && LocalPrefs.getBoolean("em_ignore_notification" + txtMsg.getTo(), false);
    }

    public static String getStringAttributeSafe(EMMessage message, String attrName) {
        try {
            return message.getStringAttribute(attrName);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isRevoked(EMMessage message) {
        return message.getBooleanAttribute("hx_revoke_type", false);
    }

    /**
     * Joins the menu title and each option with newlines, e.g. title T with options a and b gives
     * "T\na\nb". Returns null when the msgtype attribute is absent, fails to parse, or has no
     * choice.
     */
    public static String buildKefuMenuText(EMMessage message) {
        String labelText = null;
        try {
            String type = message.getStringAttribute("msgtype", null);
            HuanxinKefuMsgTypeBean typeBean = GsonUtil.fromJson(type, HuanxinKefuMsgTypeBean.class);
            if (typeBean == null)
                return null;

            StringBuilder menu = new StringBuilder();
            menu.append(typeBean.choice.title);
            List<String> menus = typeBean.choice.list;
            if (menus != null) {
                for (int i = 0; i < menus.size(); i++) {
                    String str = menus.get(i);
                    menu.append("\n");
                    menu.append(str);
                }
            }
            labelText = menu.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labelText;
    }

    public static boolean isMessageRead(EMMessage message) {
        if (MessageUtils.getIntAttributeSafe(message, "type") == 302) {//自定义的已读未读
            return MessageUtils.getIntAttributeSafe(message, "hasRead") == 1;
        }
        // Messages of any other type fall back to the SDK acknowledgement flag.
        return message.isAcked;
    }

    public static int getIntAttributeSafe(EMMessage message, String key) {
        return getIntAttributeWithFallback(message, key, -1);
    }

    /**
     * Tries the int form first. When that yields the fallback, the attribute is read again as a
     * string and parsed, so a value stored as the string "1" can still read as 1. A non-numeric
     * string or any other exception returns the fallback.
     */
    public static int getIntAttributeWithFallback(EMMessage message, String key, int fallbackValue) {
        try {
            int value = message.getIntAttribute(key, fallbackValue);
            if (value == fallbackValue)
                return Integer.parseInt(message.getStringAttribute(key, String.valueOf(fallbackValue)));
            return value;
        } catch (Exception e) {
            return fallbackValue;
        }
    }


    /**
     * These three tests each compare the SDK notifier event carried by the app event against one
     * event kind.
     */
    public static boolean isNewCmdEvent(ChatNewMessageEvent messageEvent) {
        return messageEvent.getEMNotifierEvent().getEvent() == EMNotifierEvent.Event.EventNewCMDMessage;
    }

    public static boolean isNewMessageEvent(ChatNewMessageEvent messageEvent) {
        return messageEvent.getEMNotifierEvent().getEvent() == EMNotifierEvent.Event.EventNewMessage;
    }

    public static boolean isReadAckEvent(ChatNewMessageEvent messageEvent) {
        return messageEvent.getEMNotifierEvent().getEvent() == EMNotifierEvent.Event.EventReadAck;
    }

    /**
     * Only an int approved attribute equal to 1 counts; a missing attribute reads as 0.
     */
    public static boolean isApproved(EMMessage message) {
        return message.getIntAttribute("approved", 0) == 1;
    }
}
