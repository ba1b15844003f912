/*
 * Stand-in for the Easemob chat SDK 2.x (not served): the chat manager. It logs the account in against the
 * backend stand-in, keeps the account's conversations (in memory and in a local SQLite store), sends messages
 * through the backend (which queues them for the recipient or the group's members) and, while logged in,
 * polls the backend for incoming messages, stores them and tells the registered event listeners.
 */
package com.easemob.chat;

import android.content.Context;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();
    static final long POLL_MILLIS = 300;

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<Object[]> eventListeners = new CopyOnWriteArrayList<>();
    private final List<Object> connectionListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "easemob-send");
        t.setDaemon(true);
        return t;
    });
    private EMChatOptions chatOptions = new EMChatOptions();
    private ChatStore store = new ChatStore();
    private volatile String currentUser;
    private volatile boolean connected;
    private Thread poller;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    ChatStore store() {
        return store;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        this.chatOptions = options;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    // ---- login ----

    public void login(final String user, final String password, final EMCallBack callback) {
        final Context context = EMChat.getInstance().context();
        if (context == null) {
            throw new IllegalStateException("SDK is not initialized");
        }
        sender.execute(() -> {
            if (callback != null) callback.onProgress(0, "login");
            try {
                ChatTransport.post("easemob/user/login", "username", user, "password", password);
            } catch (EaseMobException e) {
                if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            synchronized (EMChatManager.this) {
                if (!user.equals(currentUser)) {
                    stopPolling();
                    store.close();
                    conversations.clear();
                    store = new ChatStore(context, user);
                    currentUser = user;
                }
                connected = true;
                startPolling();
            }
            for (Object l : connectionListeners) {
                if (l instanceof ConnectionListener) ((ConnectionListener) l).onConnected();
                if (l instanceof EMConnectionListener) ((EMConnectionListener) l).onConnected();
            }
            if (callback != null) callback.onSuccess();
        });
    }

    public synchronized void logout() {
        stopPolling();
        connected = false;
        currentUser = null;
        conversations.clear();
        store.close();
        store = new ChatStore();
        for (Object l : connectionListeners) {
            if (l instanceof ConnectionListener) ((ConnectionListener) l).onDisConnected("logout");
            if (l instanceof EMConnectionListener) ((EMConnectionListener) l).onDisconnected(-1);
        }
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) callback.onSuccess();
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(Object listener) {
        connectionListeners.remove(listener);
    }

    // ---- conversations ----

    /** Reads the account's stored messages back into its conversations. */
    public synchronized void loadAllConversations() {
        conversations.clear();
        for (Object[] row : store.loadAll()) {
            EMMessage m = (EMMessage) row[1];
            conversationFor((String) row[0], EMConversation.typeOf(m.chatType)).addInMemory(m);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : new ArrayList<>(conversations.values())) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    private synchronized EMConversation conversationFor(String id, EMConversation.EMConversationType type) {
        EMConversation c = conversations.get(id);
        if (c == null) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
        }
        return c;
    }

    public EMConversation getConversation(String id) {
        if (id == null) return null;
        EMConversation c = conversations.get(id);
        if (c != null) return c;
        boolean group = EMGroupManager.getInstance().getGroup(id) != null;
        return conversationFor(id, group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
    }

    public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
        if (id == null) return null;
        return conversationFor(id, type);
    }

    public boolean clearConversation(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) return false;
        c.clear();
        return true;
    }

    public boolean deleteConversation(String id) {
        EMConversation c = conversations.remove(id);
        if (c == null) return false;
        store.deleteConversation(id);
        return true;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : new ArrayList<>(conversations.values())) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) return m;
        }
        return null;
    }

    static String conversationIdOf(EMMessage m) {
        if (m.chatType != EMMessage.ChatType.Chat) return m.to;
        return m.direct == EMMessage.Direct.RECEIVE ? m.from : m.to;
    }

    /** Stores a message without sending it. */
    public void saveMessage(EMMessage message) {
        saveMessage(message, true);
    }

    /** Synchronized with loadAllConversations, so a message polled while the app reloads is not added to a dropped conversation. */
    public synchronized void saveMessage(EMMessage message, boolean notify) {
        if (message.from == null && message.direct == EMMessage.Direct.SEND) message.from = currentUser;
        conversationFor(conversationIdOf(message), EMConversation.typeOf(message.chatType)).addMessage(message);
    }

    public void importMessage(EMMessage message, boolean notify) {
        saveMessage(message, notify);
    }

    public void updateMessageBody(EMMessage message) {
        EMConversation c = conversations.get(conversationIdOf(message));
        if (c != null && c.getMessage(message.msgId) != null) {
            c.addMessage(message);
        }
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
        updateMessageBody(message);
    }

    /** Attachments are never held back here, so fetching only reports the message as changed. */
    public void asyncFetchMessage(EMMessage message) {
        notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventMessageChanged, message));
    }

    public void activityResumed() {
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + EMChat.getInstance().packageName();
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return "easemob.deliverymsg." + EMChat.getInstance().packageName();
    }

    // ---- sending ----

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.direct = EMMessage.Direct.SEND;
        if (message.from == null) message.from = currentUser;
        message.status = EMMessage.Status.INPROGRESS;
        if (message.type != EMMessage.Type.CMD) {
            saveMessage(message);
        }
        sender.execute(() -> {
            try {
                deliver(message);
                if (callback != null) callback.onSuccess();
                if (message.messageStatusCallBack != null) message.messageStatusCallBack.onSuccess();
            } catch (EaseMobException e) {
                if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
                if (message.messageStatusCallBack != null) message.messageStatusCallBack.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        message.direct = EMMessage.Direct.SEND;
        if (message.from == null) message.from = currentUser;
        message.status = EMMessage.Status.INPROGRESS;
        if (message.type != EMMessage.Type.CMD) {
            saveMessage(message);
        }
        deliver(message);
    }

    private void deliver(EMMessage message) throws EaseMobException {
        if (!connected) {
            message.status = EMMessage.Status.FAIL;
            updateMessageBody(message);
            throw new EaseMobException(-1001, "not connected");
        }
        try {
            JSONObject reply = ChatTransport.post("easemob/msg/send", "username", currentUser,
                    "msg", message.toJson().toString());
            message.msgTime = reply.optLong("time", message.msgTime);
            message.status = EMMessage.Status.SUCCESS;
            message.progress = 100;
            updateMessageBody(message);
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            updateMessageBody(message);
            throw e;
        }
    }

    /** Tells the sender that its message was read here. */
    public void ackMessageRead(String to, String msgId) throws EaseMobException {
        EMMessage m = getMessage(msgId);
        if (m != null) {
            m.unread = false;
            updateMessageBody(m);
        }
        if (connected) {
            ChatTransport.post("easemob/msg/ack", "username", currentUser, "to", to, "msgId", msgId);
        }
    }

    // ---- events ----

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        eventListeners.add(new Object[]{listener, events == null ? null : Arrays.asList(events)});
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Object[] e : eventListeners) {
            if (e[0] == listener) eventListeners.remove(e);
        }
    }

    void notifyListeners(EMNotifierEvent event) {
        for (Object[] e : eventListeners) {
            @SuppressWarnings("unchecked")
            List<EMNotifierEvent.Event> filter = (List<EMNotifierEvent.Event>) e[1];
            if (filter == null || filter.contains(event.getEvent())) {
                ((EMEventListener) e[0]).onEvent(event);
            }
        }
    }

    // ---- receiving ----

    private void startPolling() {
        final String user = currentUser;
        poller = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted() && user.equals(currentUser)) {
                try {
                    pollOnce(user);
                } catch (EaseMobException e) {
                    // the backend was away: try again on the next round
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "easemob-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void stopPolling() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private void pollOnce(String user) throws EaseMobException {
        JSONObject reply = ChatTransport.post("easemob/msg/poll", "username", user);
        JSONArray list = reply.optJSONArray("messages");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o == null || !user.equals(currentUser)) continue;
                EMMessage m = EMMessage.fromJson(o);
                m.direct = EMMessage.Direct.RECEIVE;
                m.status = EMMessage.Status.SUCCESS;
                m.unread = true;
                m.isAcked = false;
                if (m.type == EMMessage.Type.CMD) {
                    notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, m));
                } else {
                    saveMessage(m);
                    notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
                }
            }
        }
        JSONArray acks = reply.optJSONArray("acks");
        if (acks != null) {
            for (int i = 0; i < acks.length(); i++) {
                EMMessage m = getMessage(acks.optString(i));
                if (m != null) {
                    m.isAcked = true;
                    updateMessageBody(m);
                    notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventReadAck, m));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "EMChatManager{user=" + currentUser + ", connected=" + connected + ", conversations=" + conversations.size() + "}";
    }
}
