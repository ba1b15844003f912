/*
 * Plays a local file or a remote URI inside a RelativeLayout, wiring a video view, a media
 * controller overlay, a loading spinner and a close view together. playVideo stores the source,
 * resets the controller and calls startPlayback, which installs the prepared and error listeners,
 * sets the source and passes to playFrom to start, seek and arm the progress timer. Two one-second
 * loops drive the UI through a single Handler: a Timer that refreshes play time and progress bar,
 * and progressRunnable, which only runs for online play and toggles the loading overlay. The
 * controller reports user actions through mediaControl, the host hears close, back and completion
 * through VideoPlayCallback, and release stops playback and both loops.
 */
package com.ralvodor.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.LoadingUtil; import com.ralvodor.util.AnimationFactory;
import com.ralvodor.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BabyVideoPlayer extends RelativeLayout {

    /**
     * Message codes for the single handler below; the hide message is sent 4000 ms late by
     * scheduleHide and removed whenever the controller must stay on screen.
     */
    private final int MSG_HIDE_CONTROLLER = 10;

    private final int MSG_UPDATE_PROGRESS = 11;
    private final int MSG_SHOW_LOADING = 12;
    private final int MSG_HIDE_LOADING = 13;

    private Context context;

    private BabyVideoView videoView;
    private BabyMediaController controller;
    /**
     * Local copy of the controller's page type, read by touchListener; it starts as SHRINK.
     */
    private BabyMediaController.PageType pageType = BabyMediaController.PageType.SHRINK;
    private VideoPlayCallback playCallback;
    private ImageView loadingIcon;
    private View backButton, closeView, loadingView;
    /**
     * Non-null only while the one-second progress loop is running, because stopProgressTimer sets
     * it back to null; playFrom checks it to avoid starting a second timer.
     */
    private Timer progressTimer;

    /**
     * When false, scheduleHide returns at once, so the controller stays visible until it is hidden
     * explicitly.
     */
    private boolean autoHide = true;
    /**
     * Gate for progressRunnable; once false, the next run neither samples progress nor posts
     * itself again.
     */
    private boolean progressRunning = true;
    /**
     * Source given to the last successful playVideo call, reused by onReplay to start again from
     * position 0.
     */
    String videoUrl;
    boolean isLocalFile;

    public BabyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BabyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BabyVideoPlayer(Context context) {
        super(context);
        initView(context);
    }



    /**
     * 设置播放回调
     * @param callback
     */
    public void setVideoPlayCallback(VideoPlayCallback callback) {
        // The close click, back action and completion paths call this callback directly, so it has
        // to be set before any of them can happen.
        this.playCallback = callback;
    }

    /**
     * 获取VideoView
     */
    public BabyVideoView getSuperVideoView() {
        return videoView;
    }

    /**
     * 设置显示大小
     * @param pageType
     */
    public void setPageType(BabyMediaController.PageType pageType) {
        // The controller is updated first; the stored copy then changes how touches on the video
        // are handled.
        controller.setPageType(pageType);
        this.pageType = pageType;
    }

    /**
     * 不显示导航条,标题等覆盖层界面
     */
    public void hideControllerNow() {
        controller.hide();
    }

    /**
     * 播放一段视频
     * @param videoUrl  视频地址
     * @param isLocalFile  是否是本地文件
     */
    public void playVideo(String videoUrl, boolean isLocalFile) {
        // A null or empty URL only shows a bottom toast; the previous source, controller and
        // playback are left untouched.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showBottomToast("\u89c6\u9891\u4e3a\u7a7a");
            return;
        }
        this.videoUrl = videoUrl;
        this.isLocalFile = isLocalFile;
        controller.reset();
        startPlayback(videoUrl, isLocalFile, 0);
    }

    /**
     * 暂停视频.
     */
    public void pauseVideo(boolean autoDismissControlUi) {
        videoView.pause();
        // Passing true keeps the controller shown with no pending hide; passing false hides it at
        // once with GONE.
        controller.setPlayState(BabyMediaController.PlayState.PAUSE);
        setControllerVisible(autoDismissControlUi);

    }

    /**
     * 继续播放视频.
     */
    public void resumeVideo() {
        videoView.start();
        controller.setPlayState(BabyMediaController.PlayState.PLAY);
        scheduleHide();
        // Stopping before starting leaves exactly one Timer, so a resume after a pause never
        // doubles the progress updates.
        stopProgressTimer();
        startProgressTimer();
    }

    /**
     * 释放播放
     */
    public void release() {
        //释放要回复controller 状态
        controller.setPlayState(BabyMediaController.PlayState.PAUSE);
        // The controller is set to the paused look and stays visible, because stopping playback
        // produces no completion callback to do it.
        setControllerVisible(true);
        stopProgressTimer();
        videoView.pause();
        videoView.stopPlayback();
        progressRunning = false;
        // Drops any queued progressRunnable so the loading overlay stops being toggled after
        // release.
        handler.removeCallbacks(progressRunnable);
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    /**
     * 设置是否自动隐藏controlUI
     *
     */
    public void setAutoHideController(boolean autoHide) {
        this.autoHide = autoHide;
    }

    private void initView(Context context) {
        this.context = context;
        // Attaches the layout to this view; each findViewById below depends on ids from that
        // layout.
        inflate(context, R.layout.super_vodeo_player_layout, this);

        videoView = (BabyVideoView) findViewById(R.id.video_view);
        backButton = findViewById(R.id.navi_bar_leftbtn);
        backButton.setVisibility(View.VISIBLE);
        controller = (BabyMediaController) findViewById(R.id.controller);
        loadingView =   findViewById(R.id.progressbar);
        closeView =   findViewById(R.id.video_close_view);
        TextView textView = (TextView) closeView.findViewById(R.id.text_back);
        textView.setTextColor( ContextCompat.getColor(context, R.color.white));
        loadingIcon = (ImageView)findViewById(R.id.iv_loading);

        controller.setMediaControl(mediaControl);

        videoView.setOnTouchListener(touchListener);
        // The close view stays invisible until startPlayback runs or rendering starts.
        setCloseButton(false);
        // 开始读取数据先显示loading  MediaPlayer#setOnPreparedListener 回调之后移除loading
        showLoading(false);
        closeView.setOnClickListener(clickListener);
        // The loading view shares clickListener, which acts only on the close view id, so taps on
        // the spinner are taken without any action.
        loadingView.setOnClickListener(clickListener);

    }

    private void setCloseButton(boolean bShow ){
        closeView.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
    }
    private void startPlayback(String videoUrl, boolean isLocalFile, int startPos) {
        // The overlay is shown before a source is set; preparedListener or the error listener
        // removes it again.
        showLoading(startPos > 0);
        setCloseButton(true);

        // Also guards replays started from the controller, which reuse the stored videoUrl.
        if (TextUtils.isEmpty(videoUrl)) {
            AppLog.logErrorTagged("TAG", "videoUrl should not be null");
            return;
        }
        videoView.setOnPreparedListener(preparedListener);
        // Stops both progress loops, hides the loading overlay and shows the paused state;
        // returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                AppLog.logErrorTagged("onError", "====>play on error");
                stopProgressTimer();
                handler.removeCallbacks(progressRunnable);
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                controller.setPlayState(BabyMediaController.PlayState.PAUSE);
                ToastUtils.showBottomToast("\u89c6\u9891\u64ad\u653e\u5931\u8d25");
                return true;
            }
        });
        // Local files are passed as a path, anything else is parsed as a URI.
        if (isLocalFile) {
            videoView.setVideoPath(videoUrl);
        } else {
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
        }
        videoView.setVisibility(View.VISIBLE);
        playFrom(startPos);
    }

    private void playFrom(int startPos) {
        // Only starts a timer when none exists, so repeated replays do not stack timers.
        if (progressTimer == null) {
            startProgressTimer();
        }
        scheduleHide();
        videoView.setOnCompletionListener(completionListener);
        videoView.start();
        // The seek comes after start, and a start position of 0 skips it.
        if (startPos > 0) {
            videoView.seekTo(startPos);
        }
        controller.setPlayState(BabyMediaController.PlayState.PLAY);
    }

    private void updateProgressUi() {
        // Duration and position are both in milliseconds.
        int duration = videoView.getDuration();
        int progress = videoView.getCurrentPosition();
        controller.updatePlayTime(progress, duration);
    }

    private void updateBufferUi() {
        int duration = videoView.getDuration();
        int progress = videoView.getCurrentPosition();
        int bufferProgress = videoView.getBufferPercentage();

        // Skipped until both values are positive, which also keeps duration from being zero.
        // Example: position 30000, duration 120000 gives 30000*100/120000 = 25 percent, sent
        // together with the buffer percentage.
        if (duration > 0 && progress > 0) {
            int viewProgress = (progress * 100 / duration);
            controller.setProgressBar(viewProgress, bufferProgress);
        }
    }

    private void showLoading(Boolean autoStart) {

        loadingView.setVisibility(View.VISIBLE);
        AnimationFactory.setAnimating(loadingIcon, true);
        // The transparent background keeps the video visible behind the spinner.
        loadingView.setBackgroundResource(android.R.color.transparent);
    }


    private void showController() {
        // Cancels a pending hide so an earlier countdown cannot hide a controller that was just
        // shown.
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        controller.setVisibility(View.VISIBLE);
    }

    private void scheduleHide() {
        if(!isAutoHide()) {
            return;
        }
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        // Each call restarts the full four-second countdown.
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 4000);

    }

    private void setControllerVisible(boolean visible) {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        controller.clearAnimation();
        controller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void startProgressTimer() {
        progressTimer = new Timer();
        // The task runs on the Timer's own thread and only sends a message, so the view updates
        // happen on the handler's thread; it first fires at once and then every 1000 ms.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        }, 0, 1000);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }


    /**
     * Built as a field initializer, so it binds to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case MSG_HIDE_CONTROLLER: {
                    controller.hide();
                    break;
                }
                case MSG_UPDATE_PROGRESS: {

                    updateProgressUi();
                    updateBufferUi();
                    break;
                }
                case MSG_SHOW_LOADING: {
                    // The visibility checks mean repeated show or hide messages do not restart the
                    // spinner animation.
                    if(loadingView.getVisibility() != VISIBLE) {
                        loadingView.setVisibility(VISIBLE);
                        AnimationFactory.setAnimating(loadingIcon, true);
                    }

                    break;
                }
                case MSG_HIDE_LOADING: {
                    if(loadingView.getVisibility() == VISIBLE) {
                        loadingView.setVisibility(GONE);
                        AnimationFactory.setAnimating(loadingIcon, false);
                    }
                    break;
                }
                default:break;
            }

            return false;
        }
    });



    /**
     * Host hooks: onCloseClick follows a pause from the close view, onBackClick comes from the
     * controller's back action, and onPlayCompleted follows the completion UI update.
     */
    public interface VideoPlayCallback {
        void onCloseClick();

        void onBackClick();
        void onPlayCompleted();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.video_close_view) {
                // The close button pauses without releasing, so the host decides whether to stop
                // playback.
                videoView.pause();
                playCallback.onCloseClick();
            }

        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            motionEvent.getAction();
            // Returning true consumes touches on the video only in EXPAND mode; in other modes
            // they pass on.
            return pageType == BabyMediaController.PageType.EXPAND;
        }
    };

    private BabyMediaController.MediaControl mediaControl = new BabyMediaController.MediaControl() {
        @Override
        public void onShowController() {
            showController();
        }

        @Override
        public void onReplay(int replayType) {
            // Replay always restarts from position 0 with the stored source, whatever replayType
            // is.
            controller.reset();
            startPlayback(videoUrl, isLocalFile, 0);
        }

        @Override
        public void onPlayTurn() {

            if (videoView.isPlaying()) {

                pauseVideo(true);
            } else {
                resumeVideo();
            }
        }

        @Override
        public void onBack() {
            playCallback.onBackClick();
        }

        @Override
        public void onProgressChange(BabyMediaController.ProgressState state, int progress) {
            // START cancels the pending hide while the user drags, and STOP restarts it. Any other
            // state treats progress as a percentage: 40 with a duration of 90000 gives
            // 40*90000/100 = 36000 ms.
            if (state.equals(BabyMediaController.ProgressState.START)) {
                handler.removeMessages(MSG_HIDE_CONTROLLER);
                AppLog.logErrorTagged("BabyVideoPlayer","if state"+state);
            } else if (state.equals(BabyMediaController.ProgressState.STOP)) {
                scheduleHide();
                AppLog.logErrorTagged("BabyVideoPlayer","else if state"+state);
            } else {
                AppLog.logErrorTagged("BabyVideoPlayer","else state"+state);
                int dest = progress * videoView.getDuration() / 100;
                videoView.seekTo(dest);
                updateProgressUi();
            }
        }

        @Override
        public void onSkip(int seconds) {
        }

    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

            AnimationFactory.setAnimating(loadingIcon, false);
            loadingView.setVisibility(View.GONE);
            // isOnLinePlay is a static flag on the activity; the loading watchdog loop starts only
            // for online play.
            if(BabyVideoPlayActivity.isOnLinePlay)
                handler.post(progressRunnable);

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    switch (what) {
                        // Shows the close button once the first video frame renders; returning
                        // true marks that info as handled.
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            setCloseButton(true);
                            return true;
                    }
                    return false;
                }
            });
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Stops the timer, then shows the controller with no hide pending, so the finished
            // state stays on screen.
            stopProgressTimer();
            setControllerVisible(true);
            controller.completePlay(videoView.getDuration());
            playCallback.onPlayCompleted();
        }
    };

    public void openExternal(String url) {
        try {
            // For online play the MIME type comes from the URL's extension through MimeTypeMap and
            // is null when the extension is unknown.
            if(BabyVideoPlayActivity.isOnLinePlay){
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                newIntent.setDataAndType(Uri.parse(url), mimeType);
                ActivityNavigator.startIntent(getContext(), newIntent);
        }else {
            // Otherwise the type is built from the text after the last dot, for example "clip.mp4"
            // gives "video/mp4". Any exception is caught and dropped, so a failed launch has no
            // visible effect.
            String urltail[] = url.split("\\.");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/" + urltail[urltail.length - 1];
            intent.setDataAndType(Uri.parse(url), type);
            ActivityNavigator.startIntent(getContext(), intent);
        }
        } catch (Exception e) {

        }
    }
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
                if(progressRunning){
                    currentPosition = videoView.getCurrentPosition();//得到当前播放位置
                    videoDuration = videoView.getDuration();//得到播放视频的总长度

                    // Example: a position of 0 with a buffer of 3 percent shows the loading
                    // overlay, while a position of 0 with a buffer of 10 percent hides it. The
                    // runnable posts itself again every 1000 ms while progressRunning is true.
                    int cp = currentPosition * 100 / videoDuration;
                    bufferPercent = videoView.getBufferPercentage();//缓冲进度

                    if(cp  <= 0 && bufferPercent < 5){
                            handler.sendEmptyMessage(MSG_SHOW_LOADING);
                    }else {
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                    handler.postDelayed(progressRunnable, 1000);
                }
        }
    };
    /**
     * Latest values sampled by progressRunnable, in milliseconds for the first two and percent for
     * the buffer.
     */
    int currentPosition;
    int videoDuration;
    int bufferPercent;
    /**
     * An animation listener whose three callbacks all do nothing.
     */
    private class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
