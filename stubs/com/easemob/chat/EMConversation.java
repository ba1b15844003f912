/*
 * Stand-in for the Easemob chat SDK 2.x (not served): one conversation (a peer or a group) and its messages,
 * oldest first, with the unread count. Changes are written through to the chat manager's local store.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String userName;
    private final EMConversationType type;
    final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) return EMConversationType.GroupChat;
        if (chatType == EMMessage.ChatType.ChatRoom) return EMConversationType.ChatRoom;
        return EMConversationType.Chat;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public boolean getIsGroup() {
        return isGroup();
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public int getAllMsgCount() {
        return getMsgCount();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** Marks every message read and clears the count. */
    public void resetUnreadMsgCount() {
        List<EMMessage> changed = new ArrayList<>();
        synchronized (this) {
            unreadMsgCount = 0;
            for (EMMessage m : messages) {
                if (m.unread) {
                    m.unread = false;
                    changed.add(m);
                }
            }
        }
        for (EMMessage m : changed) {
            EMChatManager.getInstance().store().save(m, userName);
        }
    }

    public void markAllMessagesAsRead() {
        resetUnreadMsgCount();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized int getMessagePosition(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(message.msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds (or replaces) a message, keeping time order, and stores it. */
    public void addMessage(EMMessage message) {
        addInMemory(message);
        EMChatManager.getInstance().store().save(message, userName);
    }

    synchronized void addInMemory(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(message.msgId)) {
                EMMessage old = messages.get(i);
                if (old.unread && !message.unread) unreadMsgCount--;
                if (!old.unread && message.unread) unreadMsgCount++;
                messages.set(i, message);
                return;
            }
        }
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).msgTime > message.msgTime) {
            at--;
        }
        messages.add(at, message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
            unreadMsgCount++;
        }
    }

    public void removeMessage(String msgId) {
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgId.equals(msgId)) {
                    EMMessage m = messages.remove(i);
                    if (m.unread && m.direct == EMMessage.Direct.RECEIVE) unreadMsgCount--;
                    break;
                }
            }
        }
        EMChatManager.getInstance().store().delete(msgId);
    }

    /** Up to pageSize messages older than startMsgId (all of them are in memory here), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(startMsgId)) {
                end = i;
                break;
            }
        }
        int start = Math.max(0, end - pageSize);
        return new ArrayList<>(messages.subList(start, end));
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    public void clear() {
        synchronized (this) {
            messages.clear();
            unreadMsgCount = 0;
        }
        EMChatManager.getInstance().store().deleteConversation(userName);
    }

    @Override
    public String toString() {
        return "conversation{" + userName + ", " + type + ", " + getMsgCount() + " msgs, " + unreadMsgCount + " unread}";
    }
}
