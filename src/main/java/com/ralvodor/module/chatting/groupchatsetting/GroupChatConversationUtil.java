/*
 * Keeps the top-chat id set in ConversationCache in step with a ChatMessageInfo and posts that
 * info on the event bus. syncConversationState adds or removes info.content before posting, while
 * postConversationEvent only posts. isConversationRecorded treats a stored top time of 0 as
 * absent.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;

public class GroupChatConversationUtil {
    public static void syncConversationState(ChatMessageInfo info) {
        if (info.selected) {
            ConversationCache.topChatIds.add(info.content);
        } else {
            ConversationCache.topChatIds.remove(info.content);
        }

        EventBusHelper.post(info);
    }

    public static void postConversationEvent(ChatMessageInfo info) {
        EventBusHelper.post(info);
    }

    public static boolean isConversationRecorded(String imId) {
        return ConversationCache.getTopTime(imId) != 0L;
    }

    public static void setConversationFlag(String imId, boolean selected) {
    }
}
