/*
 * Shared helper that builds notifications on both sides of Android O (API 26). createBuilder
 * returns a NotificationCompat.Builder tied to the "default" channel on API 26 and above,
 * registering that channel on each call, or a builder with default priority below it.
 * buildNotification uses that builder with a custom RemoteViews layout holding the app icon, an
 * optional image, a title and content.
 */
package com.ralvodor.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.skinchange.SkinStyleManager;

public class NotificationHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static NotificationHelper instance;

    private NotificationManager notificationManager;

    /**
     * Public so that other code can post to the same channel; a different id would create a new
     * channel that does not carry over the user's settings for the old one.
     */
    public final String channelId = "default";
    private final String channelName = "Default Channel";
    private final String channelDescription = "this is default channel!";

    private NotificationHelper() {

    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private void createChannel(Context context) {
        // NotificationChannel exists only from API 26, so nothing is registered below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.canBypassDnd();
            /**
             * 通知出现时的闪灯
             */
            notificationChannel.enableLights(true);
            // VISIBILITY_SECRET hides these notifications on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setLightColor(Color.RED);

            /**
             * 桌面launcher的消息角标
             */
            notificationChannel.canShowBadge();
            notificationChannel.enableVibration(true);
            notificationChannel.getAudioAttributes();
            notificationChannel.getGroup();
            // 设置绕过免打扰模式
            notificationChannel.setBypassDnd(true);
            // 设置震动模式
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
            notificationChannel.shouldShowLights();

            // Runs on every createBuilder call; creating a channel whose id already exists does
            // not reset settings the user changed, and only its name and description can be
            // updated.
            getNotificationManager(context).createNotificationChannel(notificationChannel);
        }
    }

    public NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            // Looked up once with whichever context arrives first, then reused.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    public NotificationCompat.Builder createBuilder(Context context) {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Below API 26 there are no channels, so importance is set per notification through
            // priority.
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        return builder;
    }

    public Notification buildNotification(Context context, boolean haveIcon, CharSequence title,
                                          CharSequence content, Bitmap image,
                                          long[] vibrationModes, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = getInstance().createBuilder(context);

        int appIcon = context.getApplicationInfo().icon;
        RemoteViews remoteViews;
        SkinStyleManager.getCachedSkinStyle();

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remote_notification);

        // White text is set when the default text colour check passes; otherwise the layout's own
        // colours stay.
        if (NotificationTextColorHelper.isDefaultTextColor(context)) {
            int color = context.getResources().getColor(R.color.white);
            remoteViews.setTextColor(R.id.tv_title, color);
            remoteViews.setTextColor(R.id.tv_content, color);
        }

        // decodeResource returns null when the icon cannot be decoded as a bitmap, so the icon
        // view is set only on success.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), appIcon);
        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.iv_icon, icon);
        }

        if (image != null) {
            remoteViews.setImageViewBitmap(R.id.iv_image, image);
        }

        // A null title or content leaves that text as the layout defines it.
        if (title != null) {
            remoteViews.setTextViewText(R.id.tv_title, title);
        }


        if (content != null) {
            remoteViews.setTextViewText(R.id.tv_content, content);
        }

        long when = System.currentTimeMillis();


        // setVibrate takes the caller's pattern as given, but on API 26 and above the vibration
        // settings of the channel apply instead.
        builder.setSmallIcon(appIcon)
                .setTicker(content)
                .setWhen(when)
                .setContent(remoteViews)
                .setVibrate(vibrationModes);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }


        return builder.build();
    }

}
