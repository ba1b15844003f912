/*
 * Holds the chat list's shared state as static synchronized collections that list tasks and
 * screens read and change directly: the rows, the pinned ids with their pin times, the muted ids
 * and the checked group ids. Each setter ignores a null chat id, and each getter treats a null id
 * as absent. A single call on one of these collections is atomic, but walking the row list needs
 * its lock held, as clearUnread does.
 */
package com.ralvodor.homepage.conversation.cache;

import com.ralvodor.homepage.conversation.item.ConversationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the conversation list shared by the chat parts: the conversations the user set
 * to "do not disturb" (no new-message notification), the conversations pinned to the top (with the
 * time they were pinned), the list rows themselves (pinned rows first) and the group chats whose
 * info was checked with the server.
 */
public class ConversationCache {

    /**
     * Chat ids muted through setInterruptionFree; it is a HashSet, so muting an id twice keeps one
     * entry.
     */
    public static final Set<String> interruptionFreeIds = Collections.synchronizedSet(new HashSet<String>());

    /** The rows of the conversation list; the first topChatIds.size() rows are the pinned ones. */
    public static final List<ConversationItem> conversationItems =
            Collections.synchronizedList(new ArrayList<ConversationItem>());

    /** Chat ids pinned to the top of the list. */
    public static final Set<String> topChatIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** Group ids whose group info was confirmed by the server. */
    public static final Set<String> verifiedGroupIds = Collections.synchronizedSet(new HashSet<String>());

    /** When true the list is reloaded from the server instead of the local conversations. */
    public static boolean syncWithServer;

    /** Time each pinned chat was pinned at. */
    private static final Map<String, Long> topTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * Null is never stored, so a null id reads as not muted without touching the set.
     */
    public static boolean isInterruptionFree(String chatId) {
        return chatId != null && interruptionFreeIds.contains(chatId);
    }

    public static void setInterruptionFree(String chatId, boolean interruptionFree) {
        if (chatId == null) {
            return;
        }
        if (interruptionFree) {
            interruptionFreeIds.add(chatId);
        } else {
            interruptionFreeIds.remove(chatId);
        }
    }

    /** The time the chat was pinned to the top, 0 when it is not pinned. */
    public static long getTopTime(String chatId) {
        // An id with no entry and a null id both give 0, the same value setTopTime uses to unpin.
        Long time = chatId == null ? null : topTimes.get(chatId);
        return time == null ? 0L : time;
    }

    /** Pins the chat with the given time, or unpins it with 0. */
    public static void setTopTime(String chatId, long time) {
        if (chatId == null) {
            return;
        }
        // 0 removes the entry, so a pin time of exactly 0 cannot be stored; it would read back as
        // unpinned.
        if (time != 0L) {
            topTimes.put(chatId, time);
        } else {
            topTimes.remove(chatId);
        }
    }

    /** Sets the unread count of the chat's row to 0. */
    public static void clearUnread(String chatId) {
        if (chatId == null) {
            return;
        }
        // A synchronized list locks only single calls, so iterating must hold its lock or another
        // thread could add or remove rows mid-loop. Every row with this chat id is cleared, not
        // just the first one.
        synchronized (conversationItems) {
            for (ConversationItem item : conversationItems) {
                if (chatId.equals(item.chatid)) {
                    item.unreadCount = 0;
                }
            }
        }
    }
}
