/*
 * Plays one video full-screen on a SurfaceView with MediaPlayer. The source is either the local
 * path extra or, when a ClassChatDetailBean extra is given, its video_url with "&df=2" appended.
 * The player is built only after the surface exists: surfaceCreated calls show, which prepares
 * asynchronously, and PreparedListener then records the duration and starts bean videos. Taps
 * toggle pause and play, using playControl's visibility together with isPaused as the state, while
 * progressUpdater refreshes the elapsed time. When opened from recording, restart and use buttons
 * either return to recording or hand the file on.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.Image;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.NameEvent;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import prefs.AppUtils;

/**
 * SurfaceView和MediaPlayer实现视频播放
 */
public class PlayerActivity extends Activity {

    public static final int AUTOSTART = 10001;
    private String videoPath;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer; // 声明 MediaPlayer
    private Button restartButton;
    private android.widget.Button useButton;
    private View playControl;
    private TextView timesText, loadingText;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private int duration = 0;
    /**
     * True whenever the player is not meant to be running, including before the first start. play
     * only calls start when it is true, and progressUpdater stops rescheduling once it is true.
     */
    private boolean isPaused = false;// 标识当前视频是否在播放
    /**
     * Position in ms to resume from. pasueVideo sets it, completion resets it to 0, and show and
     * onPrepared apply it to each new player, so playback resumes there after the surface is
     * recreated.
     */
    private int seekPosition = 0;
    private boolean isRecordEnter = false;// 从录制视频过来
    private boolean isFinishEnter = true;// 播放完成后是否关闭页面
    private boolean canShare;
    private boolean hasBean = false;
    private ClassChatDetailBean bean = null;
    /**
     * While true, surface taps are ignored. It is set only for bean playback and cleared in
     * onPrepared.
     */
    private boolean isLoading = false;
    /**
     * Set by the error listener so the completion callback skips the auto-finish. MediaPlayer also
     * calls that callback after an error the listener does not handle. The flag is cleared at the
     * end of the completion callback.
     */
    private boolean playError = false;
    private boolean autostart = false;
    private boolean isHuati;

    @Override
    public void onBackPressed() {
        // Pauses a running video first, then releases the player before the activity closes.
        if (View.GONE == playControl.getVisibility() && !isPaused) {
            playControl.setVisibility(View.VISIBLE);
            pasueVideo();
        }
        relaseMedioPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so its share flows receive their callbacks.
        UMShareAPI.get(PlayerActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableLowProfile();
        setContentView(R.layout.activity_player);
        Window window = getWindow();
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("path");
        isRecordEnter = getIntent().getBooleanExtra("isRecordEnter", false);
        isFinishEnter = getIntent().getBooleanExtra("isFinish", true);
        isHuati=getIntent().getBooleanExtra("ishuati", false);
        canShare = getIntent().getBooleanExtra("canshare", false);
        autostart = getIntent().getBooleanExtra("autostart", false);
        this.bean = getIntent().getParcelableExtra("bean");
        // A bean switches to remote mode: loading text is shown, taps are ignored and the play
        // control is hidden until preparation finishes.
        if (bean != null) {
            hasBean = true;
        }
        // 控制按钮
        playControl = findViewById(R.id.play);
        playControl.setOnClickListener(new ClickListener());
        totalTimeText = (TextView) findViewById(R.id.total_time);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        timesText = (TextView) findViewById(R.id.times);
        if (isRecordEnter) {
            findViewById(R.id.tab).setVisibility(View.VISIBLE);
        }
        restartButton = (Button) findViewById(R.id.restart);
        restartButton.setOnClickListener(new ClickListener());
        useButton = (Button) findViewById(R.id.use);
        useButton.setOnClickListener(new ClickListener());
        loadingText = (TextView) findViewById(R.id.loading);
        if (hasBean) {
            loadingText.setText("正在加载视频...");
            loadingText.setVisibility(View.VISIBLE);
            isLoading = true;
            playControl.setVisibility(View.GONE);
        }
        if (autostart) {
            playControl.setVisibility(View.GONE);
        }
        // Restart and use only make sense after recording, so they are hidden otherwise.
        if (!isRecordEnter) {
            restartButton.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);
        }
        surfaceView = (SurfaceView) findViewById(R.id.play_view);
        surfaceView.setFocusable(false);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps are ignored while loading. A hidden control with isPaused false means the
                // video is playing, so the tap pauses and shows the control; any other state hides
                // the control and plays. Returning false does not consume the event.
                if (!isLoading) {
                    if (View.GONE == playControl.getVisibility() && !isPaused) {
                        playControl.setVisibility(View.VISIBLE);
                        pasueVideo();
                    } else {
                        playControl.setVisibility(View.GONE);
                        play();
                    }
                }
                return false;
            }
        });
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // 当SurfaceView销毁时，将MediaPlayer关闭
                if (mediaPlayer != null) {
                    mediaPlayer.release(); // 关闭MediaPlayer
                    mediaPlayer = null;
                }
                surfaceHolder = null;
            }

            // SurfaceView创建之后会触发该方法
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                show();
                // 延迟500ms后自动播放
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (autostart) {
                            isPaused = true;
                            playControl.setVisibility(View.GONE);
                            play();
                        }
                    }
                }, 500);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

    }

    private void enableLowProfile() {
        // LOW_PROFILE弱化statusBar和NavBar
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Low profile dims the status and navigation bars without hiding them.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
    }

    /**
     * Creates a new player for the current surface each time it runs and starts asynchronous
     * preparation; playback starts later from onPrepared or play. Until play runs, the times label
     * is shown instead of the current time. totalTimeText ends up showing the file size, from
     * bean.video_size for remote videos or the local file length, because the second setText
     * replaces the duration text; play writes the duration back.
     */
    public void show() {
        timesText.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.GONE);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playError = true;
                    return false;// 返回true不再弹出默认的播放失败提示
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player rewinds to the start and is marked paused. The play
                    // control reappears only for videos shorter than 30 minutes, that is under
                    // 1,800,000 ms.
                    seekPosition = 0;
                    if (duration < 30 * 60 * 1000) {
                        playControl.setVisibility(View.VISIBLE);
                    }
                    mediaPlayer.seekTo(seekPosition);
                    currentTimeText.setText("00:00");
                    isPaused = true;
                    // Without an error and with isFinishEnter, the player is released and the
                    // activity closes. When opened with isFinish false, the player stays at the
                    // start for replay.
                    if (!playError) {
                        if (isFinishEnter) {
                            if (View.GONE == playControl.getVisibility() && !isPaused) {
                                playControl.setVisibility(View.VISIBLE);
                                pasueVideo();
                            }
                            relaseMedioPlayer();
                            finish();
                        }
                        AppLog.logDebug("video over+++isRecordEnter==" + isRecordEnter);
                    }
                    playError = false;
                }
            });
            mediaPlayer.setDataSource(hasBean ? bean.video_url + "&df=2" : videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnPreparedListener(new PreparedListener());
            mediaPlayer.prepareAsync();
            mediaPlayer.seekTo(seekPosition);
            duration = mediaPlayer.getDuration();
            isPaused = true;

            int minute = duration / 1000 / 60;
            int second = duration / 1000 % 60;
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMinimumFractionDigits(2);
            totalTimeText.setText(format(minute) + ":" + format(second));
            long videoSize = hasBean ? Long.parseLong(bean.video_size) : new File(videoPath).length();
            totalTimeText.setText(AppUtils.formatFileSize(videoSize) + "");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 准备完成回调
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Clears the surface background so video frames can show through.
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
            // Duration is reliable only after preparation, so it is read again here and the saved
            // seek position is reapplied to this player. Bean videos start at once; local files
            // wait for a tap or autostart.
            mp.seekTo(seekPosition);
            duration = mp.getDuration();
            isPaused = true;
            isLoading = false;
            if (hasBean) {
                playControl.setVisibility(View.GONE);
                play();
            }
            loadingText.setVisibility(View.GONE);
        }
    }

    // 开始播放并更新播放时间
    public void play() {
        // Writes the total duration as mm:ss. For example, 125,300 ms gives 125 s, so minute 2,
        // second 5 and "02:05". Only a paused player is started; if it is already playing, only
        // another progressUpdater post happens. When mediaPlayer is null after surfaceDestroyed,
        // only the flags and labels change.
        currentTimeText.setVisibility(View.VISIBLE);
        timesText.setVisibility(View.GONE);
        int minute = duration / 1000 / 60;
        int second = duration / 1000 % 60;
        int milliSecond = duration % 1000;
        milliSecond /= 10;
        totalTimeText.setText(format(minute) + ":" + format(second));
        if (isPaused) {
            if (mediaPlayer != null) mediaPlayer.start(); // 开始播放
            isPaused = false;
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 正在播放
            }
        }
        handler.post(progressUpdater);
    }

    private Handler handler = new Handler();
    /**
     * Reschedules itself every 800 ms while playing and stops on its first run after isPaused
     * becomes true. It shows whole seconds: a position of 65,400 ms gives 65 s and "01:05".
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                handler.postDelayed(this, 800);
                int timerProgress = 0;
                if (mediaPlayer != null) {
                    timerProgress = mediaPlayer.getCurrentPosition() / 1000;
                    int minute = timerProgress / 60;
                    int second = timerProgress % 60;
                    currentTimeText.setText(format(minute) + ":" + format(second));
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // Pauses a running video when leaving the screen, so seekPosition keeps the spot. The
        // control is shown, so returning needs a tap to resume.
        if (View.GONE == playControl.getVisibility() && !isPaused) {
            playControl.setVisibility(View.VISIBLE);
            pasueVideo();
        }
        super.onPause();
    }

    private final class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.restart:
                    // Reuses the incoming intent and its extras, retargeted at RecordVideoActivity
                    // with the current path, then closes the player.
                    restartButton.setFocusable(false);
                    Intent intent = getIntent();
                    intent.setClass(PlayerActivity.this, RecordVideoActivity.class);
                    intent.putExtra("path", videoPath);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.use:
                    // Pauses first if the video is playing, then asks for a media scan of the file
                    // when it exists on disk.
                    if (View.GONE == playControl.getVisibility() && !isPaused) {
                        playControl.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(PlayerActivity.this,"event_click_take_video_use");
                        pasueVideo();
                    }
                    if (videoPath != null && new File(videoPath).exists()) {
                        StorageUtils.scanMediaFile(videoPath, getBaseContext());
                    }
                    // With INTENT_SELECT_PUBLISH present, the clip is wrapped as a single video
                    // Image, added to MediaSelection and passed to PublishInClassActivity on the
                    // reused intent. Otherwise the path is posted as a NameEvent through
                    // EventBusHelper.
                    if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
                        ArrayList<Image> images = new ArrayList<Image>();
                        Image image = new Image(null, false, videoPath, "video", true);
                        image.isVideo = true;
                        images.add(image);
                        MediaSelection.addImage(image);
                        Intent intent2 = getIntent();
                        intent2.setClass(getApplicationContext(), PublishInClassActivity.class);
                        intent2.putExtra("selectImages", images);
                        intent2.putExtra("isrecord", true);
                        startActivity(intent2);
                    } else {
                        EventBusHelper.post(new NameEvent(videoPath));
                    }
                    finish();
                    break;
                case R.id.play:
                    if (View.GONE == playControl.getVisibility() && !isPaused) {
                        playControl.setVisibility(View.VISIBLE);
                        pasueVideo();
                    } else {
                        playControl.setVisibility(View.GONE);
                        play();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pads one-digit values with a leading zero, so 7 becomes "07" and 12 stays "12". Values of
     * 100 or more are not cut.
     */
    public String format(int x) {
        String s = "" + x;
        if (s.length() == 1) s = "0" + s;
        return s;
    }

    /**
     * Acts only on a playing player. It saves the position to seekPosition and sets isPaused,
     * which also stops progressUpdater.
     */
    public void pasueVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            seekPosition = mediaPlayer.getCurrentPosition();
            isPaused = true;
        }
    }

    /**
     * 释放资源
     */
    public void relaseMedioPlayer() {
        // Nulled after release so later calls such as play and pasueVideo skip the released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
