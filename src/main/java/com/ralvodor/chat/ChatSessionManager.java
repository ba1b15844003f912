/*
 * Process-wide singleton: init stores the application context and registers one
 * ChatMessageListener with EMChatManager, setNotifyFormatter supplies the notification texts, and
 * setCurrentChatId marks the conversation on screen. notifyNewMessage drops messages of that
 * conversation or flagged to be ignored, counts distinct conversations and messages, and posts one
 * notification under CHAT_NOTIFY_ID that each new message replaces. clearAll removes it and resets
 * the counts. Nothing is shown until both init and setNotifyFormatter have been called.
 */
package com.ralvodor.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ralvodor.chat.message.MessageUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Chat sessions on the device: registers the chat message listener with the SDK, remembers which
 * conversation is open on screen and raises the new-message notification (texts from the
 * NotifyTextProvider) for messages of other conversations.
 */
public class ChatSessionManager {

    /** Notification id of chat messages; other ids are the push message types. */
    public static final int CHAT_NOTIFY_ID = 341;
    /**
     * Channel used on Android 8.0 and later; creating it again with the same id on each message
     * adds no second channel.
     */
    private static final String CHANNEL_ID = "chat_message";

    /** Texts and the launch intent of a chat notification. */
    public interface NotifyTextProvider {
        String buildContentText(EMMessage message);

        String buildSummaryText(EMMessage message, int sessionCount, int msgCount);

        String getTitle(EMMessage message);

        Intent buildIntent(EMMessage message);

        String buildTickerText(EMMessage message);

        String getSenderName(EMMessage message);

        int getDefaults(EMMessage message);
    }

    private static final ChatSessionManager instance = new ChatSessionManager();

    private Context context;
    private NotifyTextProvider notifyFormatter;
    private ChatMessageListener messageListener;
    /**
     * Never null, since setCurrentChatId maps null to "", so the empty string means no
     * conversation is open.
     */
    private String currentChatId = "";
    /**
     * Conversation ids notified since the last clearAll; its size decides between single and
     * summary text.
     */
    private final Set<String> notifiedSessions = new HashSet<>();
    private int notifiedCount;

    public static ChatSessionManager getInstance() {
        return instance;
    }

    /**
     * The listener is built only once, but registerEventListener runs on every call to init.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (messageListener == null) {
            messageListener = new ChatMessageListener(this.context);
        }
        EMChatManager.getInstance().registerEventListener(messageListener);
    }

    public void setNotifyFormatter(NotifyTextProvider formatter) {
        this.notifyFormatter = formatter;
    }

    public void setCurrentChatId(String chatId) {
        this.currentChatId = chatId == null ? "" : chatId;
    }

    public String getCurrentChatId() {
        return currentChatId;
    }

    /** Raises (or updates) the chat notification, unless the message's conversation is open. */
    public synchronized void notifyNewMessage(EMMessage message) {
        // Before init, without a formatter, or for a null message, nothing is counted or shown.
        if (context == null || notifyFormatter == null || message == null) {
            return;
        }
        String conversationId = MessageUtils.getConversationId(message);
        if (!TextUtils.isEmpty(currentChatId) && currentChatId.equals(conversationId)) {
            return;
        }
        // A message whose em_ignore_notification is 1 is neither counted nor shown; other values
        // and a missing attribute (default 0) go on.
        if (message.getIntAttribute("em_ignore_notification", 0) == 1) {
            return;
        }
        // The counts grow before the NotificationManager check, so a message is counted even if no
        // manager is found.
        notifiedSessions.add(conversationId);
        notifiedCount++;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Example: after messages from conversations A, A, B the set holds 2 ids and the count is
        // 3, so buildSummaryText(message, 2, 3) is used; with only A it stays buildContentText.
        String content = notifiedSessions.size() > 1
                ? notifyFormatter.buildSummaryText(message, notifiedSessions.size(), notifiedCount)
                : notifyFormatter.buildContentText(message);
        Intent intent = notifyFormatter.buildIntent(message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code with FLAG_UPDATE_CURRENT keeps one PendingIntent, whose extras
        // the newest message's intent replaces.
        PendingIntent pending = PendingIntent.getActivity(context, CHAT_NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to the platform chat icon when the application declares no icon (id 0).
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notifyFormatter.getTitle(message))
                .setContentText(content)
                .setTicker(notifyFormatter.buildTickerText(message))
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setDefaults(notifyFormatter.getDefaults(message))
                .setContentIntent(pending);
        // The fixed id makes each call replace the chat notification already shown instead of
        // adding another.
        nm.notify(CHAT_NOTIFY_ID, builder.build());
    }

    /** Removes the chat notification and forgets its counts. */
    public synchronized void clearAll() {
        notifiedSessions.clear();
        notifiedCount = 0;
        clearType(CHAT_NOTIFY_ID);
    }

    /** Removes the notification of one type (its notification id). */
    public void clearType(int type) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(type);
        }
    }
}
