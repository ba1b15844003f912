package com.ralvodor.homepage.conversation.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * In-memory state of the conversation list shared by the chat parts: the conversations the user set
 * to "do not disturb" (no new-message notification).
 */
public class ConversationCache {

    public static final Set<String> interruptionFreeIds = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isInterruptionFree(String chatId) {
        return chatId != null && interruptionFreeIds.contains(chatId);
    }
}
