/*
 * Turns a chat SDK notifier event carrying a command message into a conversation row, running as
 * an RxJava Func1 over an Object[] of the event and a Context. Only group or recall commands are
 * handled. The row is keyed by the group id for group chats and by the sender otherwise, given a
 * title and the command's display text, then passed to buildItem with isEvent true so that text is
 * not replaced by a summary. A group rename also renames the locally held EMGroup.
 */
package com.ralvodor.homepage.conversation.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.tracker.support.CryptoUtil;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import rx.functions.Func1;

public class NotifierEventTask extends ConversationItemBuilder implements Func1 {

    @Override
    public Object call(Object o) {
        return refresh((Object[]) o);
    }

    /**
     * 这里是根据不同透传消息生成不同的Conversationitem对象
     */
    public ConversationItem buildFromEvent(EMNotifierEvent emevent, Context context) {
        // Returns null for a missing event or message, for a command that is neither a group nor a
        // recall action, and for a recall that does not target the conversation's last message. In
        // each of these cases the list is left untouched.
        if (emevent == null) {
            return null;
        }
        EMMessage emmessage = (EMMessage) emevent.getData();
        if (emmessage == null) {
            return null;
        }
        boolean isgroup = false;
        if (!CmdMessageHelper.isGroupOrRecallAction(emmessage)) {
            return null;
        } else {
            if (emmessage.getChatType() == EMMessage.ChatType.GroupChat) {
                isgroup = true;
            }
            ConversationItem conversationItem = new ConversationItem();
            if (isgroup) {
                EMGroup group = EMGroupManager.getInstance().getGroup(emmessage.getTo());
                conversationItem.chatid = emmessage.getTo();
                CmdMessageBody cmdbody = (CmdMessageBody) emmessage.getBody();
                // A rename whose group_name is empty leaves title unset. buildItem then restores
                // the cached title for a row already in the list.
                if (cmdbody != null && cmdbody.action.equals("group_update_action")) {
                    String title = CmdMessageHelper.getDisplayAttribute(emmessage,
                            "group_name");
                    if (!TextUtils.isEmpty(title)) {
                        conversationItem.title = title;
                        conversationItem.newtitle = title;
                        //设置了新名字，就更新本地群组名称
                        if (group != null) {
                            group.setGroupName(conversationItem.title.toString());
                        }
                    }
                } else {
                    if (group != null) {
                        if (!TextUtils.isEmpty(group
                                .getGroupName())) {
                            conversationItem.title = group.getGroupName();
                        }
                    }
                }

                conversationItem.content = CmdMessageHelper
                        .getMessageText(emmessage);

            } else {
                conversationItem.chatid = emmessage.getFrom();
                conversationItem.title = emmessage.getStringAttribute(
                        "hx_nick", "");
                conversationItem.content = CmdMessageHelper
                        .getMessageText(emmessage);
            }
            if (CmdMessageHelper.isRecallMessageAction(emmessage)) { // 如果是撤回消息，走到这里
                EMConversation emconversation = EMChatManager.getInstance()
                        .getConversation(conversationItem.chatid);
                if (emconversation == null) {
                    return null;
                }
                EMMessage lastMsg = emconversation.getLastMessage();
                if (lastMsg == null) {
                    return null;
                }

                // 将撤回消息的消息id与lastMsg的消息id作比较，相等走下面
                String msgid = emmessage.getStringAttribute("msgId", null);
                if (!lastMsg.getMsgId().equals(msgid)) {
                    return null;
                }
            }

            // For a row already in the list, buildItem replaces showidentify with the cached
            // value, so this line only affects new rows.
            if (ConversationCache.interruptionFreeIds.contains(conversationItem.chatid)) {
                conversationItem.showidentify = true;
            }
            return super.buildItem(context, emmessage, isgroup, conversationItem, true);
        }
    }

    /**
     * A null from buildFromEvent is passed on as is; only a Throwable becomes an item with
     * exception = 1.
     */
    public ConversationItem refresh(Object[] params) {
        ConversationItem targetItem = null;
        try {
            EMNotifierEvent emevent = (EMNotifierEvent) params[0];
            Context context = (Context) params[1];
            targetItem = buildFromEvent(emevent, context);
        } catch (Throwable e) {
            CryptoUtil.reportThrowable((Context) params[1], e);
            ConversationItem exceptionItem = new ConversationItem();
            exceptionItem.exception = 1;
            return exceptionItem;
        }
        return targetItem;
    }
}
