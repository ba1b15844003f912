/*
 * Sets a message count on a notification by reflection. It reads the extraNotification field
 * declared by the notification's own class and calls setMessageCount(int) on it; any exception is
 * caught and printed.
 */
package com.ralvodor.sharelibrary.badge;

import android.app.Notification;

public class NotificationBadgeHelper {
    public static void applyMessageCount(Notification notification, int count) {
        try {
            Object obj = notification.getClass().getDeclaredField("extraNotification").get(notification);
            obj.getClass().getDeclaredMethod("setMessageCount", new Class[]{int.class}).invoke(obj, new Object[]{count});
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
