/*
 * Posts, updates and cancels status-bar notifications through one shared instance that holds the
 * application context, so callers may pass any context. Every show method builds the notification
 * with com.ralvodor.notification.NotificationHelper and sets its dismiss flags in notify. It then
 * hands the notification to that helper's NotificationManager under the caller's id, which
 * cancelNotification later uses.
 */
package com.ralvodor.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Posts and cancels the app's status-bar notifications (publish progress, push messages) by id; a tap opens the
 * given intent. Notifications are built by com.ralvodor.notification.NotificationHelper.
 */
public class NotificationHelper {

    /** Id of the publish-progress notification. */
    public static final int baseId = 1000;

    private static NotificationHelper instance;
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the one passed in, so the singleton never
            // holds an activity.
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showNotification(int id, CharSequence title, CharSequence content, Intent intent) {
        notify(id, build(id, title, content, null, intent), false);
    }

    public void showNotificationWithBitmap(int id, CharSequence title, CharSequence content, Bitmap image, Intent intent) {
        notify(id, build(id, title, content, image, intent), false);
    }

    /** A notification the user can't swipe away. */
    public void showOngoingNotification(int id, CharSequence title, CharSequence content, Intent intent) {
        notify(id, build(id, title, content, null, intent), true);
    }

    public void cancelNotification(int id) {
        com.ralvodor.notification.NotificationHelper.getInstance().getNotificationManager(context).cancel(id);
    }

    private Notification build(int id, CharSequence title, CharSequence content, Bitmap image, Intent intent) {
        PendingIntent pi = null;
        if (intent != null) {
            // The notification id doubles as the request code, so each id gets its own pending
            // intent. FLAG_UPDATE_CURRENT replaces its extras when the same id is posted again.
            pi = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return com.ralvodor.notification.NotificationHelper.getInstance()
                .buildNotification(context, true, title, content, image, null, pi);
    }

    private void notify(int id, Notification n, boolean ongoing) {
        // Ongoing notifications survive clear-all and swipes, while the others are removed when
        // tapped.
        if (ongoing) {
            n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        } else {
            n.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        com.ralvodor.notification.NotificationHelper.getInstance().getNotificationManager(context).notify(id, n);
    }
}
