/*
 * Classifies chat SDK messages by the action string in their CMD body, and exchanges read receipts
 * between peers. The action constants are the shared vocabulary: the single-action predicates
 * compare against one of them, and the group predicates test membership in fixed sets of them. A
 * read receipt starts in sendReadReceipt on the reading side, which marks the local message and
 * sends a CMD message carrying that message's fakeID. On the other side, handleReadReceipt marks
 * every conversation message with that fakeID as read. getDisplayAttribute replaces the text of
 * recalled messages with a recall notice.
 */
package com.ralvodor.chat.message;

import android.text.TextUtils;

import com.ralvodor.util.CheckUtil;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * 处理cmd message common class
 */
public class CmdMessageHelper {

    /**
     * Action strings carried in CmdMessageBody.action. Sender and receiver must use identical
     * values, or the predicates below never match.
     */
    public static final String GROUP_MUTE_ALL_ACTION = "group_mute_all_action";
    public static final String FRIENDSHIP_DELETE_ACTION = "friendship_delete_action";
    public static final String FRIENDSHIP_ADD_ACTION = "friendship_add_action";
    public static final String GROUP_UNBAN_ALL_ACTION = "group_unban_all_action";
    public static final String GROUP_CREATE_ACTION = "group_create_action";
    public static final String GROUP_KICKOUT_ACTION = "group_kickout_action";
    public static final String GROUP_EXIT_ACTION = "group_exit_action";
    public static final String GROUP_DISMISS_ACTION = "group_dismiss_action";
    public static final String GROUP_INVITE_ACTION = "group_invite_action";
    public static final String GROUP_ASSIGN_ACTION = "group_assign_action";
    public static final String GROUP_UPDATE_ACTION = "group_update_action";
    public static final String GROUP_MEMBER_UPDATE_ACTION = "group_member_update_action";
    public static final String USER_VERSION_UPGRADE_ACTION = "user_version_upgrade_action";
    public static final String NOTIFY_ACK_ACTION = "notify_ack_action";
    public static final String RECALL_MESSAGE_ACTION = "recall_message_action";
    public static final String SENSITIVE_CHAT_MESSAGE_ACTION = "sensitive_chat_message_action";
    public static final String P2P_CHAT_MUTE_ACTION = "p2p_chat_mute_action";
    public static final String P2P_CHAT_UNMUTE_ACTION = "p2p_chat_unmute_action";

    /**
     * Action of the read-receipt CMD message that sendReadReceipt builds and handleReadReceipt
     * recognises.
     */
    public static final String CHAT_HAS_READ_ACTION = "chat_has_read_action";

    /**
     * Precondition: the body must be a CmdMessageBody, because the cast is unchecked and any other
     * body type throws ClassCastException. The same holds for each single-action predicate that
     * has no isCmdMessage guard.
     */
    public static boolean isGroupMuteAllAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, GROUP_MUTE_ALL_ACTION);
    }

    public static boolean isGroupUnbanAllAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, GROUP_UNBAN_ALL_ACTION);
    }

    public static boolean isGroupKickoutAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, GROUP_KICKOUT_ACTION);
    }

    public static boolean isGroupAssignAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, GROUP_ASSIGN_ACTION);
    }

    public static boolean isGroupUpdateAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, GROUP_UPDATE_ACTION);
    }

    public static boolean isNotifyAckAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, NOTIFY_ACK_ACTION);
    }

    public static boolean isSensitiveChatMessageAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, SENSITIVE_CHAT_MESSAGE_ACTION);
    }

    /**
     * 获取消息文本,撤回的消息返回撤回提示
     */
    public static String getMessageText(EMMessage message) {
        // Delegates with the "message" key, so a missing attribute yields an empty string rather
        // than an exception.
        return getDisplayAttribute(message, "message");
    }

    /**
     * 撤回的消息返回撤回提示,否则返回指定的属性值
     */
    public static String getDisplayAttribute(EMMessage message, String key) {
        try {
            // A message counts as recalled when it is itself a recall CMD message, or when
            // markRevoked has set hx_revoke_type on it.
            if (isRecallMessageAction(message) || message.getBooleanAttribute("hx_revoke_type", false)) {
                // The actor is "我" for messages this device sent and "对方" for received one-to-one
                // messages. Otherwise it is the sender's hx_nick, so a received group message with
                // hx_nick N gives N followed by "撤回了一条消息".
                return String.format("%s撤回了一条消息", message.direct == EMMessage.Direct.SEND ?
                        "我" : (message.getChatType() == EMMessage.ChatType.Chat ? "对方" : message.getStringAttribute("hx_nick", "")));
            } else {
                // getStringAttribute without a default throws when the key is absent; the catch
                // below turns that into an empty string.
                return message.getStringAttribute(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns -1 for non-CMD messages and also when the attribute is missing or unreadable, so
     * callers cannot tell a stored -1 from absence.
     */
    public static int getCmdIntAttribute(EMMessage message, String key) {
        if (message.getBody() instanceof CmdMessageBody) {
            try {
                return message.getIntAttribute(key);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * True for any of the ten group actions listed below. Null messages, non-CMD bodies and empty
     * or null actions give false.
     */
    public static boolean isGroupNoticeAction(EMMessage message) {
        if (!isCmdMessage(message))
            return false;

        CmdMessageBody body = (CmdMessageBody) message.getBody();

        if (TextUtils.isEmpty(body.action))
            return false;
        else return TextUtils.equals(body.action, GROUP_MUTE_ALL_ACTION)
                || TextUtils.equals(body.action, GROUP_UNBAN_ALL_ACTION)
                || TextUtils.equals(body.action, GROUP_CREATE_ACTION)
                || TextUtils.equals(body.action, GROUP_KICKOUT_ACTION)
                || TextUtils.equals(body.action, GROUP_EXIT_ACTION)
                || TextUtils.equals(body.action, GROUP_DISMISS_ACTION)
                || TextUtils.equals(body.action, GROUP_INVITE_ACTION)
                || TextUtils.equals(body.action, GROUP_ASSIGN_ACTION)
                || TextUtils.equals(body.action, GROUP_UPDATE_ACTION)
                || TextUtils.equals(body.action, GROUP_MEMBER_UPDATE_ACTION);
    }

    public static boolean isFriendshipDeleteAction(EMMessage message) {
        if (!isCmdMessage(message))
            return false;

        CmdMessageBody body = (CmdMessageBody) message.getBody();

        if (TextUtils.isEmpty(body.action))
            return false;
        else return TextUtils.equals(body.action, FRIENDSHIP_DELETE_ACTION);
    }

    public static boolean isFriendshipAddAction(EMMessage message) {
        if (!isCmdMessage(message))
            return false;

        CmdMessageBody body = (CmdMessageBody) message.getBody();

        if (TextUtils.isEmpty(body.action))
            return false;
        else return TextUtils.equals(body.action, FRIENDSHIP_ADD_ACTION);
    }

    /**
     * Guard shared by the null-tolerant predicates. instanceof is false for a null body, so such
     * messages are rejected as well.
     */
    private static boolean isCmdMessage(EMMessage message) {
        if (message == null)
            return false;
        if (!(message.getBody() instanceof CmdMessageBody))
            return false;

        return true;
    }


    /**
     * Narrower than isGroupNoticeAction: only the five actions that change who is in a group.
     * Mute, unban, dismiss, assign and update are left out.
     */
    public static boolean isGroupMembershipAction(EMMessage message) {
        if (!isCmdMessage(message))
            return false;
        CmdMessageBody body = (CmdMessageBody) message.getBody();

        if (TextUtils.isEmpty(body.action))
            return false;
        else return TextUtils.equals(body.action, GROUP_CREATE_ACTION)
                || TextUtils.equals(body.action, GROUP_KICKOUT_ACTION)
                || TextUtils.equals(body.action, GROUP_EXIT_ACTION)
                || TextUtils.equals(body.action, GROUP_INVITE_ACTION)
                || TextUtils.equals(body.action, GROUP_MEMBER_UPDATE_ACTION);
    }

    /**
     * Accepts any body type: non-CMD messages give false, which lets getDisplayAttribute call it
     * on ordinary chat messages.
     */
    public static boolean isRecallMessageAction(EMMessage emMessage) {
        if (!(emMessage.getBody() instanceof CmdMessageBody)) {
            return false;
        }
        CmdMessageBody body = (CmdMessageBody) emMessage.getBody();
        return TextUtils.equals(body.action, RECALL_MESSAGE_ACTION);
    }

    public static boolean isUserVersionUpgradeAction(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        return TextUtils.equals(body.action, USER_VERSION_UPGRADE_ACTION);
    }

    /**
     * The same ten group actions as isGroupNoticeAction, plus the recall action.
     */
    public static boolean isGroupOrRecallAction(EMMessage message) {
        if (!isCmdMessage(message))
            return false;

        CmdMessageBody body = (CmdMessageBody) message.getBody();
        if (TextUtils.isEmpty(body.action))
            return false;
        else return TextUtils.equals(body.action, GROUP_MUTE_ALL_ACTION)
                || TextUtils.equals(body.action, GROUP_UNBAN_ALL_ACTION)
                || TextUtils.equals(body.action, GROUP_CREATE_ACTION)
                || TextUtils.equals(body.action, GROUP_KICKOUT_ACTION)
                || TextUtils.equals(body.action, GROUP_EXIT_ACTION)
                || TextUtils.equals(body.action, GROUP_DISMISS_ACTION)
                || TextUtils.equals(body.action, GROUP_INVITE_ACTION)
                || TextUtils.equals(body.action, GROUP_ASSIGN_ACTION)
                || TextUtils.equals(body.action, GROUP_UPDATE_ACTION)
                || TextUtils.equals(body.action, GROUP_MEMBER_UPDATE_ACTION)
                || TextUtils.equals(body.action, RECALL_MESSAGE_ACTION);
    }


    /**
     * Returns true whenever the action is the read-receipt action, even if no local message
     * matches. Any other action, a missing fakeID attribute or a non-CMD body returns false.
     */
    public static boolean handleReadReceipt(EMMessage message) {
        try {
            CmdMessageBody body = (CmdMessageBody) message.getBody();
            if (CheckUtil.isEqual(body.action, CHAT_HAS_READ_ACTION)) {
                // fakeID was read by sendReadReceipt from the "ln" object of the message the peer
                // read, and echoed back here.
                String fakeID = message.getStringAttribute("fakeID");
                // For a one-to-one chat, the conversation id is the receipt's sender, which is the
                // peer that read the message.
                EMConversation conversation = EMChatManager.getInstance().getConversation(MessageUtils.getConversationId(message));
                List<EMMessage> messages = conversation.getAllMessages();
                // Every message whose "ln" fakeID matches is marked and persisted, so several
                // messages sharing one id are all marked.
                for (EMMessage emMessage : messages) {
                    if (CheckUtil.isEqual(fakeID, getFakeId(emMessage))) {
                        emMessage.setAttribute("hasRead", 1);
                        MessageUtils.updateMessage(emMessage);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Called on the reading side. Returns true only when a receipt was actually sent.
     */
    public static boolean sendReadReceipt(EMMessage message) {
        try {
            String fakeId = getFakeId(message);
            // Messages without a fakeID, and messages already marked hasRead 1, are skipped.
            // Repeated calls for one message therefore send at most one receipt.
            if (!TextUtils.isEmpty(fakeId) && MessageUtils.getIntAttributeSafe(message, "hasRead") != 1) {
                // Marked before sending, so a later call is stopped by the check above whatever
                // happens to this send.
                message.setAttribute("hasRead", 1);
                MessageUtils.updateMessage(message);

                EMMessage readMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                // The receipt goes to the read message's conversation id, with the same chat type.
                // That is its sender for one-to-one chats, or the group for group chats.
                readMessage.setReceipt(MessageUtils.getConversationId(message));
                readMessage.setChatType(message.getChatType());

                CmdMessageBody cmdBody = new CmdMessageBody(CHAT_HAS_READ_ACTION);
                readMessage.addBody(cmdBody);
                // Carries the fakeID that handleReadReceipt on the other side matches against the
                // "ln" objects of its messages.
                readMessage.setAttribute("fakeID", fakeId);
                readMessage.setAttribute("hasRead", 1);
                EMChatManager.getInstance().sendMessage(readMessage, null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads fakeID from the JSON "ln" attribute. optString gives an empty string when the key is
     * absent. A missing or non-JSON "ln" attribute ends in the catch and yields null.
     */
    private static String getFakeId(EMMessage message) {
        try {
            JSONObject object = message.getJSONObjectAttribute("ln");
            return object.optString("fakeID");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
