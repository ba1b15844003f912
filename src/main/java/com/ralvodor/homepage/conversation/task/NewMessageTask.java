/*
 * Maps one {event, context} array to a list row. It reads the chat message out of the event, picks
 * the chat id and title by chat type and direction, and hands the half-filled row to the shared
 * builder. Any throwable is reported and becomes an exception row, so the stream is not broken.
 */
package com.ralvodor.homepage.conversation.task;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.homepage.conversation.refresh.ConversationItemBuilder;
import com.ralvodor.tracker.support.CryptoUtil;

import rx.functions.Func1;

/**
 * Builds the conversation list row for a new (or offline) chat message from an {event, context}
 * pair: the row of the group or of the other user, titled with the group's name or the sender's
 * nick, merged into the list cache by ConversationItemBuilder. A failure gives an item marked as
 * an exception, as the other refresh tasks do.
 */
public class NewMessageTask implements Func1 {

    private final ConversationItemBuilder builder = new ConversationItemBuilder();

    @Override
    public Object call(Object o) {
        Object[] params = (Object[]) o;
        // Read before the try so the catch block can still report with it.
        Context context = (Context) params[1];
        try {
            EMNotifierEvent event = (EMNotifierEvent) params[0];
            EMMessage message = (EMMessage) event.getData();
            if (message == null) {
                // An event without a message gives null instead of a row.
                return null;
            }
            boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
            ConversationItem item = new ConversationItem();
            if (isGroup) {
                // For a group message the recipient is the group, so the group id becomes the chat
                // id.
                item.chatid = message.getTo();
                EMGroup group = EMGroupManager.getInstance().getGroup(item.chatid);
                if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                    item.title = group.getGroupName();
                }
            } else {
                // In a one-to-one chat the row belongs to the other user: the recipient of a sent
                // message, or the sender of a received one.
                item.chatid = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    // Only received messages set a title, from the hx_nick attribute, or an empty
                    // string when it is missing.
                    item.title = message.getStringAttribute("hx_nick", "");
                }
            }
            return builder.buildItem(context, message, isGroup, item, false);
        } catch (Throwable e) {
            CryptoUtil.reportThrowable(context, e);
            ConversationItem exceptionItem = new ConversationItem();
            exceptionItem.exception = 1;
            return exceptionItem;
        }
    }
}
