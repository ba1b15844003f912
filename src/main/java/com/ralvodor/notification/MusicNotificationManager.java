/*
 * Builds and posts the single ongoing music-playback notification and remembers what it shows.
 * buildNotification loads a custom RemoteViews layout in a light or dark variant and wires the
 * next, previous, close and play/pause buttons to broadcast intents. It also links a tap on the
 * body to the story detail page and records the title, story id and play state. showNotification
 * posts the result under NOTIFICATION_ID, and players read or change the recorded state through
 * the getters and setters without rebuilding.
 */
package com.ralvodor.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ralvodor.link.Link;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.util.AppRouter;

public class MusicNotificationManager {
    private static MusicNotificationManager instance = null;
    public final static int NOTIFICATION_ID = 10001;//唯一的id，刷新通知栏就是根据此id找到Notification对象
    //====================== 播放状态============================
    public final static int STATE_STOPPED  = 0;
    public final static int STATE_PLAYING  = 1;
    public final static int STATE_PAUSED   = 2;
    //==========================================================
    private Notification 	notification = null;
    private RemoteViews 	remoteViews;//自定义通知栏

    private NotificationManager notificationManager = null;//系统通知栏
    private Context 	context;
    private final int 	REQUEST_CODE = 30000;//设置请求码
    private Intent   	playIntent = null;
    private Intent   	nextIntent = null;
    private Intent   	prevIntent = null;
    private Intent   	stopIntent = null;
    private Intent   	pauseIntent = null;
    private PendingIntent 	contentPendingIntent = null;//点击进入音频详情页

    private String 		storyTitle;
    /**
     * Holds one of the STATE_ constants; buildNotification sets only PLAYING or PAUSED, so STOPPED
     * comes from setState or from the initial zero value.
     */
    private int		 	state;
    private MusicStoryBean.MusicStory musicStory;

    /**
     * Set only by buildNotification, unlike the story object, which is set separately through
     * setMusicStory.
     */
    private long storyId;

    public long getAlbumId() {
        if(musicStory != null) {
            return musicStory.albumId;
        }
        // 0 means no story object has been set.
        return 0;
    }

    public long getStoryId() {
        return storyId;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying(){
        return state == STATE_PLAYING;
    }

    public void setStoryTitle(String t) {
        this.storyTitle = t;
    }

    public void setState(int s) {
        this.state = s;
    }

    public void setMusicStory(MusicStoryBean.MusicStory s){
        this.musicStory = s;
    }
    public MusicStoryBean.MusicStory getMusicStory(){
        return musicStory;
    }

    /**
     * Lazily creates the shared instance on the first call; it has no context until
     * buildNotification stores one.
     */
    public static MusicNotificationManager getInstance(){
        if(instance == null){
            instance = new MusicNotificationManager();
        }
        return instance;
    }


    /**
     * The intents differ only by action string and carry no extras, so the action is what tells
     * the broadcasts apart.
     */
    private void initIntents() {
        playIntent 	= new Intent();  playIntent.setAction("com.ralvodor.audio.play");
        nextIntent 	= new Intent();  nextIntent.setAction("com.ralvodor.audio.next");            stopIntent = new Intent();  stopIntent.setAction("com.ralvodor.audio.stop");
        prevIntent 	= new Intent();  prevIntent.setAction("com.ralvodor.audio.prev");              pauseIntent  = new Intent();  pauseIntent.setAction("com.ralvodor.audio.pause");
    }


    @SuppressLint("NewApi")
    public Notification buildNotification(Context con, long storyId, String title, Bitmap bmp, boolean isPlaying) {
        context 		= con;
        //第1、获取系统通知管理器
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //第2、根据intent的Action为各个点击事件设置PendingIntent对象
        initIntents();

        //第3、加载RemoteViews布局
        boolean isDefaultTextColor = NotificationTextColorHelper.isDefaultTextColor(context);
        // The _black layout is chosen when the default text colour check fails, and the state
        // icons below switch to their _black variants to match.
        remoteViews = new RemoteViews(context.getPackageName(), isDefaultTextColor ? R.layout.bm_layout_music_notification : R.layout.bm_layout_music_notification_black);

        //第四、设置各个PendingIntent点击事件
        PendingIntent  nextPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT); remoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);
        PendingIntent  prevPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT); remoteViews.setOnClickPendingIntent(R.id.iv_previous, prevPendingIntent);
        PendingIntent  stopPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT); remoteViews.setOnClickPendingIntent(R.id.iv_close, stopPendingIntent);
        // The state button sends pause while playing and play while paused; both iv_state and
        // rel_state trigger it.
        PendingIntent  statePendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, isPlaying ? pauseIntent : playIntent, PendingIntent.FLAG_UPDATE_CURRENT); remoteViews.setOnClickPendingIntent(R.id.iv_state, statePendingIntent); remoteViews.setOnClickPendingIntent(R.id.rel_state, statePendingIntent);

        //设置播放|暂停按钮;
        if(isPlaying){
            remoteViews.setImageViewResource(R.id.iv_state, isDefaultTextColor ? R.drawable.bm_icon_music_state_pause : R.drawable.bm_icon_music_state_pause_black);
        }else{
            remoteViews.setImageViewResource(R.id.iv_state, isDefaultTextColor ? R.drawable.bm_icon_music_state_play : R.drawable.bm_icon_music_state_play_black);
        }

        remoteViews.setTextViewText(R.id.tv_title, title);

        //记录通知栏播放的音频信息
        this.storyTitle = title;
        this.storyId = storyId;
        // For example, a call with isPlaying false leaves state at STATE_PAUSED, so isPlaying()
        // then returns false and the button sends the play action.
        this.state 		= isPlaying ? STATE_PLAYING : STATE_PAUSED;

        // Without a bitmap, the cover from the layout itself is kept.
        if (bmp != null) {
            remoteViews.setImageViewBitmap(R.id.iv_cover, bmp);
        }

        //第六、点击进入故事详情页面
        Link link = new Link.LinkBuilder().setFunction("storydetail")
                .putParam("id",String.valueOf(storyId)).build();

        Intent jumpIntent = AppRouter.createIntent(context, link.getLink(), false, "");
        // Opened when the body of the notification is tapped, separately from the button
        // broadcasts.
        contentPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing together with setAutoCancel(false) keeps the notification in place after a
        // tap.
        notification = NotificationHelper.getInstance().createBuilder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)//常驻
                .setContent(remoteViews)
                .build();

        // 正在运行播放音乐
        this.notification.flags = Notification.FLAG_ONGOING_EVENT;

        return this.notification;
    }

    /**
     * Posting relies on notificationManager, which buildNotification fills in first; posting again
     * under the same NOTIFICATION_ID replaces the earlier notification instead of adding another.
     */
    public void showNotification( Context con, long storyId, String title, Bitmap bmp, boolean isPlaying) {
        Notification notification = buildNotification(con, storyId, title, bmp, isPlaying);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
