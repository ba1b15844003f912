/*
 * Builds and shows the media notification for an AudioService, and marks whether the service runs
 * in the foreground. Both show paths store the story in the shared MusicNotificationManager, then
 * load its thumbnail asynchronously. They act only when the load finishes, with a null bitmap if
 * it fails. Playing makes the service foreground. Pausing keeps the notification but drops
 * foreground status, and hiding removes both. Each path posts a CountEvent (1 for playing, 0
 * otherwise).
 */
package com.ralvodor.sharelibrary.audio;

import android.app.Notification;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvodor.event.CountEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.util.AppLog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantemex.ImageLoaders;

public class AudioNotifier {
    public AudioNotifier() {
    }

    public static void showPlayingNotification(AudioService service, MusicStoryBean.MusicStory story) {
        MusicNotificationManager nm = MusicNotificationManager.getInstance();
        nm.setMusicStory(story);
        // Width and height of 0 are passed straight to the loader; success and failure both reach
        // startForegroundNotice, so the notification still appears without artwork.
        ImageLoaders.loadBitmapInto(service.getApplicationContext(), story.thumbnail, 0, 0, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                startForegroundNotice(service, story.storyId, story.title, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                startForegroundNotice(service, story.storyId, story.title, null);
            }
        });
    }

    /**
     * The fixed id 10001 ties this notification to the service's foreground state, so later
     * stopForeground calls act on it.
     */
    private static void startForegroundNotice(Service service, long storyId, String title, Bitmap thumb) {
        service.startForeground(10001, buildNotification(service, storyId, title, thumb, true));
        AppLog.logErrorTagged("AudioService", "Show Audio playing notification");
        EventBusHelper.post(new CountEvent(1));
    }

    /**
     * The boolean selects the playing or paused look; this path always passes true.
     */
    private static Notification buildNotification(Service service, long storyId, String title, Bitmap bitmap, boolean playing) {
        MusicNotificationManager instance = MusicNotificationManager.getInstance();
        return instance.buildNotification(service.getApplicationContext(), storyId, title, bitmap, playing);
    }

    /**
     * Shares the asynchronous thumbnail flow of showPlayingNotification, so a pause shown right
     * after play may land before or after the playing notice, depending on load timing.
     */
    public static void showPausedNotification(AudioService service, MusicStoryBean.MusicStory story) {
        MusicNotificationManager nm = MusicNotificationManager.getInstance();
        nm.setMusicStory(story);
        ImageLoaders.loadBitmapInto(service.getApplicationContext(), story.thumbnail, 0, 0, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                updatePausedNotice(service, story.storyId, story.title, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                updatePausedNotice(service, story.storyId, story.title, null);
            }
        });
    }

    /**
     * stopForeground(true) also removes the notification; the manager state is reset to 0 first.
     */
    public static void hideNotification(AudioService service) {
        MusicNotificationManager nm = MusicNotificationManager.getInstance();
        nm.setState(0);
        service.stopForeground(true);
        EventBusHelper.post(new CountEvent(0));
        AppLog.logErrorTagged("AudioService", "Show Audio stop notification");
    }

    private static void updatePausedNotice(Service service, long storyId, String title, Bitmap thumb) {
        MusicNotificationManager nm = MusicNotificationManager.getInstance();
        nm.showNotification(service, storyId, title, thumb, false);
        // Passing false leaves the notification visible while allowing the system to stop the
        // service, so the paused notice can be dismissed.
        service.stopForeground(false);
        EventBusHelper.post(new CountEvent(0));
        AppLog.logErrorTagged("AudioService", "Show Audio pausing notification");
    }
}
