/*
 * Wraps a platform VideoView in a FrameLayout with inflated top and bottom controller bars, a
 * buffering spinner, a play/pause button, a seek bar and a first-play button. Playback begins in
 * play(), which needs a data source. On a non-Wi-Fi connection with the warning still on, it shows
 * a confirm dialog instead. Otherwise playVideo binds the MediaPlayer listeners and starts the
 * VideoView. Listeners and two java.util.Timers post message codes to a Handler created with the
 * view, so view changes run on that Handler's thread: progress every 500 ms, and a
 * hide-controllers message after 3 s. The host receives events through VideoListener, must forward
 * pause(), resume() and release() from its lifecycle, and applies orientation changes that this
 * view only requests.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.ByteFormatUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.easemob.util.NetUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频定制播放器
 */
public class BeiliaoVideoView extends FrameLayout {

    private static final String TAG = BeiliaoVideoView.class.getSimpleName();

    /**
     * Message codes handled by handler; timer threads and media listeners post these rather than
     * touching views themselves.
     */
    private static final int MSG_START_PLAYBACK = 1;
    private static final int MSG_TOGGLE_CONTROLLER = 3;
    private static final int MSG_SWITCH_LANDSCAPE = 4;
    private static final int MSG_SWITCH_PORTRAIT = 5;
    private static final int MSG_UPDATE_PROGRESS = 6;
    private static final int MSG_HIDE_CONTROLLER = 7;

    private VideoView videoView;
    private RelativeLayout topController;
    private RelativeLayout bottomController;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView fullScreenButton;
    private ProgressBar bufferProgressBar;
    private ImageView playPauseButton;
    private SeekBar progressSeekBar;
    private ImageView firstPlayButton;

    /**
     * Besides driving progress updates, a non-null value acts as a flag: bufferingListener only
     * updates the seek bar while this timer is running.
     */
    private Timer progressTimer = null;
    private Timer hideTimer = null;

    /**
     * Fallback returned by getDuration while VideoView reports -1; it is -1 until resetProgress
     * sets it to 0, and nothing else assigns it.
     */
    private int cachedDuration = -1;
    /**
     * Byte size shown in the mobile-data dialogs; 0 selects the message without a size.
     */
    private long mediaSize;
    /**
     * Set by errorListener and cleared by each playVideo, so completionListener skips its
     * end-of-video handling after an error.
     */
    private boolean hasError = false;
    /**
     * Also lets MEDIA_INFO_BUFFERING_END hide the spinner while the video is not playing.
     */
    private boolean pausedByUser = false;//标识用户点击过暂停

    /**
     * Only written by readCurrentState, which reads it through reflection.
     */
    private int currentState = 0;// 获取VideoView的当前状态
    /**
     * Captured by pause() and sought back to by resume(); the host can also read or preset it.
     */
    private int resumePosition = 0;// 暂停时的位置
    private boolean wasPlaying = false;// 原来是否是播放的状态
    private String dataSource;
    /**
     * Becomes true on the first MSG_START_PLAYBACK; until then resume() starts playback even if
     * nothing was playing at pause time.
     */
    private boolean started = false;
    /**
     * Set by pause() and cleared by resume() or consumed in onPrepared, so a pause that arrives
     * before preparation finishes keeps the video paused instead of starting it.
     */
    private boolean pendingPause = false;

    // 是否允许在非wifi环境下播放
    PlayPermission playPermission;

    /**
     * Optional host callbacks; every call site checks it for null.
     */
    VideoListener videoListener;

    /**
     * 进度条与视频的同步逻辑
     */
    private Handler handler = new Handler() {
        // Runs each message code on the handler's thread so timer-thread posts can safely change
        // views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // First start after preparation: hides the spinner, shows the pause icon, clears
                // the VideoView background and starts both timers.
                case MSG_START_PLAYBACK:
                    started = true;
                    bufferProgressBar.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.bm_icon_baby_video_pause);
                    playPauseButton.setVisibility(View.VISIBLE);
                    videoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    videoView.start();
                    // Order matters: startProgressTimer cancels both timers first, so the hide
                    // timer must be created after it or it would be cancelled at once.
                    startProgressTimer();
                    startHideTimer();

                    break;
                case MSG_UPDATE_PROGRESS:
                    // Passing 0 leaves the secondary (buffered) progress unchanged, because
                    // updateProgressUi only sets it for values above 0.
                    setProgressController(0);
                    break;
                case MSG_SWITCH_LANDSCAPE:
                    switchToLandscape();
                    break;
                case MSG_SWITCH_PORTRAIT:
                    switchToPortrait();
                    break;
                case MSG_TOGGLE_CONTROLLER:
                    // The bottom controller's visibility is the toggle state.
                    if (bottomController.getVisibility() == View.VISIBLE) {
                        hideControllers();
                    } else {
                        showControllers();
                    }
                    break;
                case MSG_HIDE_CONTROLLER:
                    hideControllers();
                    break;
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error unhandled, and by MediaPlayer's contract the
            // completion callback then follows; hasError makes completionListener ignore it.
            hasError = true;
            bufferProgressBar.setVisibility(View.GONE);
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!hasError) {
                // Treats it as a real end only when the position is within 1000 ms of the
                // duration, e.g. duration 60000 with position 59200 counts, position 30000 does
                // not.
                if (mp.getDuration() != -1 && mp.getCurrentPosition() >= (mp.getDuration() - 1000)) {
                    if (videoListener != null) {
                        videoListener.onPlayCompleted();
                    }
                    cancelTimers();
                    playPauseButton.setImageResource(R.drawable.bm_icon_baby_video_play);
                    showControllers();
                    // After playback ends in landscape the host is asked to return to portrait.
                    if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        if (videoListener != null) {
                            videoListener.setRequestedPortrait();
                        }
                    }
                }
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // Buffering start shows the spinner and hides the play/pause button so they never
                // overlap.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    if (playPauseButton.getVisibility() == View.VISIBLE) {
                        playPauseButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // On buffering end the spinner is hidden only if playing or paused by the
                    // user; the button then follows the bottom controller's visibility.
                    if (videoView.isPlaying() || pausedByUser) {
                        bufferProgressBar.setVisibility(View.GONE);
                        playPauseButton.setVisibility(bottomController.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    }
                    break;
            }

            // Returning true marks every info event as handled.
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Each prepare either consumes a pending pause or posts MSG_START_PLAYBACK to finish
            // starting.
            if (pendingPause) {// pause消息比MSG_START_PLAYBACK早
                videoView.pause();
                pendingPause = false;
            } else {
                handler.sendEmptyMessage(MSG_START_PLAYBACK);
            }
            // Only the first prepared MediaPlayer is kept and given the info and buffering
            // listeners; later preparations keep the stored instance.
            if (mediaPlayer == null) {
                mediaPlayer = mp;
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            }
        }
    };

    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Buffer percentages are ignored while controllers are hidden (progressTimer null) or
            // when 0.
            if (progressTimer != null && percent > 0) {
                setProgressController(percent);
            }
        }
    };

    /**
     * 显示或隐藏controller的toggle
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Toggles controllers on ACTION_DOWN only, and returns false so the touch is not
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.sendEmptyMessage(MSG_TOGGLE_CONTROLLER);
            }
            return false;
        }
    };

    /**
     * Every constructor inflates and wires the controls through initViews.
     */
    public BeiliaoVideoView(@NonNull Context context) {
        super(context);
        initViews();
    }


    public BeiliaoVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BeiliaoVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化Controller控件
     */
    private void initViews() {
        final Context context = getContext();
        // Attaching to this view is what lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.bm_baby_video_view, this, true);

        videoView = (VideoView) findViewById(R.id.surfaceview);
        topController = (RelativeLayout) findViewById(R.id.top_media_controller);
        bottomController = (RelativeLayout) findViewById(R.id.bottom_media_controller);
        currentTimeText = (TextView) findViewById(R.id.tv_current);
        durationText = (TextView) findViewById(R.id.tv_duration);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        bufferProgressBar = (ProgressBar) findViewById(R.id.image_buffer);
        // A failure to tint the spinner is printed and ignored so setup continues.
        try {
            bufferProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color._ffe100), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing marks pausedByUser; resuming follows the same network rule as play(),
                // otherwise the resume dialog asks first.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.bm_icon_baby_video_play);
                    pausedByUser = true;
                    if (videoListener != null) {
                        videoListener.onPauseClicked();
                    }
                } else {
                    // Playback is allowed on Wi-Fi, without a permission object, or once the
                    // mobile warning has been disabled.
                    if (NetUtils.isWifiConnection(context) || playPermission == null || !playPermission.isWarnOnMobile()) {
                        videoView.start();
                        playPauseButton.setImageResource(R.drawable.bm_icon_baby_video_pause);
                        pausedByUser = false;
                        if (videoListener != null) {
                            videoListener.onPlayClicked();
                        }
                    } else {
                        showResumeMobileDataDialog();
                    }
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the host to rotate; the layout change happens later in
                // onConfigurationChanged.
                int orientation = getScreenOrientation();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (videoListener != null) {
                        videoListener.setRequestedLandScape();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.setRequestedPortrait();
                    }
                }
            }
        });

        progressSeekBar = (SeekBar) findViewById(R.id.progress);
        // Seek bar tinting is applied only on API 16 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            progressSeekBar.getThumb().setColorFilter(getResources().getColor(R.color._ffe100), PorterDuff.Mode.SRC_ATOP);
            progressSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color._d8d8d8), PorterDuff.Mode.SRC_ATOP);
        }
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView == null) return;

                // Reads progress as a percentage, matching setProgressController, e.g. progress 25
                // on a 120000 ms video seeks to 30000 ms.
                float ratio = (float) seekBar.getProgress() / 100;
                try {
                    // A failing seek is printed and ignored, and the listener is then not told.
                    videoView.seekTo((int) (videoView.getDuration() * ratio));
                    if (videoListener != null) {
                        videoListener.onProgressChanged(ratio);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        firstPlayButton = (ImageView) findViewById(R.id.image_frist_play);
        firstPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // First play needs any network; without one a toast is shown and nothing starts.
                if (!NetUtils.hasNetwork(context)) {
                    ToastUtils.showBottomToast(context.getString(R.string.network_unavailable));
                    return;
                }
                if (videoListener != null) {
                    videoListener.onPlayClicked();
                }
                play();
            }
        });
        // The bottom controller starts hidden, so the first touch toggle shows the controllers.
        bottomController.setVisibility(GONE);
        // Each view gets its own PlayPermission, but its flag is static, so disabling the warning
        // affects every instance.
        playPermission = new PlayPermission();
    }

    private void bindListeners() {
        // Called from playVideo before each new source is set.
        videoView.setOnTouchListener(touchListener);// listener对应player实例化的Listener
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void play() {
        // Does nothing without a data source or context; on mobile with the warning on it shows
        // the dialog instead of playing.
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (NetUtils.isWifiConnection(context) || playPermission == null || !playPermission.isWarnOnMobile()) {
            startPlaybackFromStart();
        } else {
            showMobileDataDialog();
        }
    }

    private void showMobileDataDialog() {
        final Context context = getContext();

        final DialogConfirmBean bean = new DialogConfirmBean();
        // Sizes under 1 MB are raised to 1 MB, overwriting mediaSize, e.g. 300000 becomes 1048576.
        if (mediaSize > 0 && mediaSize < 1024 * 1024) {// sizes 显示不了，取1M
            mediaSize = 1024 * 1024;
        }
        // Only exactly 0 picks the message without a size.
        if (mediaSize == 0) {
            bean.mContent = context.getString(R.string.bm_tip_play_video_in_no_wifi);
        } else {
            bean.mContent = context.getString(R.string.bm_tip_play_video_in_no_wifi_2, ByteFormatUtils.formatSize(mediaSize));
        }
        bean.mTitle = context.getString(R.string.tip);

        final ConfirmDialog dialog = new ConfirmDialog(context, bean);

        dialog.rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming turns off the warning for all instances and then loads the video from
                // the start.
                if (playPermission != null) {
                    playPermission.disableMobileWarning();
                }
                startPlaybackFromStart();
                dialog.dismiss();
            }
        });
        dialog.leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 暂停状态时继续播放，根据用户选择进行网络检测
     */
    private void showResumeMobileDataDialog() {
        final Context context = getContext();

        final DialogConfirmBean bean = new DialogConfirmBean();
        // Unlike showMobileDataDialog, no 1 MB rounding is applied, and confirming resumes the
        // current player with start() rather than reloading the source.
        if (mediaSize == 0) {
            bean.mContent = context.getString(R.string.bm_tip_play_video_in_no_wifi);
        } else {
            bean.mContent = context.getString(R.string.bm_tip_play_video_in_no_wifi_2, ByteFormatUtils.formatSize(mediaSize));
        }
        bean.mTitle = context.getString(R.string.tip);

        final ConfirmDialog dialog = new ConfirmDialog(context, bean);

        dialog.rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playPermission != null) {
                    playPermission.disableMobileWarning();
                }
                videoView.start();
                playPauseButton.setImageResource(R.drawable.bm_icon_baby_video_pause);
                pausedByUser = false;
                if (videoListener != null) {
                    videoListener.onPlayClicked();
                }
                dialog.dismiss();
            }
        });
        dialog.leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 首次播放和在非WIFI的环境下，用户点继续播放，会调用。
     */
    private void startPlaybackFromStart() {
        // onPlay fires before the source is loaded and the first-play button is hidden.
        if (videoListener != null) {
            videoListener.onPlay();
        }
        firstPlayButton.setVisibility(View.GONE);
        playVideo(dataSource);
    }

    public void setDataSource(String path) {
        // Stored only; play() later requires it to be non-empty.
        dataSource = path;
    }


    /**
     * Resets the UI and error flag, rebinds listeners and sets the source; start() here lets
     * VideoView begin once prepared, and onPrepared then posts MSG_START_PLAYBACK.
     */
    private void playVideo(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        bufferProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
        resetProgress();
        hasError = false;
        videoView.requestFocus();
        try {
            bindListeners();
            File mediaSource = new File(path);
            // An existing regular file is passed as a URI from ConfigUtil.getFileUube; any other
            // string goes to setVideoPath.
            if (mediaSource.isFile()) {
                videoView.setVideoURI(ConfigUtil.getFileUube(getContext(), mediaSource));
            } else {
                videoView.setVideoPath(path);
            }
            videoView.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait post a switch; any other reported orientation leaves the
        // layout unchanged.
        int orientation = getScreenOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.sendEmptyMessage(MSG_SWITCH_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handler.sendEmptyMessage(MSG_SWITCH_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in landscape asks the host for portrait and returns false without calling the
        // superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoListener != null) {
                videoListener.setRequestedPortrait();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取视频的当前时间
     */
    public int getMediaCurrentPostion() {
        // Returns 0 when there is no VideoView.
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取当前PlayState状态
     */
    private void readCurrentState() {
        try {
            // Reads VideoView's private state field via reflection; if the field is absent or
            // inaccessible the error is printed and currentState keeps its previous value.
            @SuppressWarnings("JavaReflectionMemberAccess") Field targetField = VideoView.class.getDeclaredField("mCurrentState");//判断当前的播放状态
            targetField.setAccessible(true);
            currentState = targetField.getInt(videoView);
            Log.e(TAG, "mCurrentState: " + currentState);
            switch (currentState) {

            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 视频全屏布局
     */
    public void switchToLandscape() {

        // Fills the parent in landscape and swaps the full-screen button to the shrink icon.
        if (videoListener != null) {
            videoListener.onScreenLandScape();
        }
        fullScreenButton.setImageResource(R.drawable.bm_icon_video_full_shrink);

        setVideoLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 视频正常布局
     */
    public void switchToPortrait() {

        if (videoListener != null) {
            videoListener.onScreenPortrait();
        }
        // Portrait height is a fixed 200 dp converted to pixels.
        int height = DisplayUtil.dipToPx(getContext(), 200.0F);

        fullScreenButton.setImageResource(R.drawable.bm_icon_baby_video_full_screen);
        setVideoLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public RelativeLayout getTopController() {
        // Exposes the top bar so the host can place its own views in it.
        return topController;
    }

    /**
     * @return Configuration.ORIENTATION_LANDSCAPE Configuration.ORIENTATION_PORTRAIT;
     */
    private int getScreenOrientation() {
        // Callers treat any value other than portrait as landscape when toggling.
        return getResources().getConfiguration().orientation;
    }

    /**
     * 设置布局
     */
    private void setVideoLayout(int width, int height) {
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Alignment rules are added only for the full-screen case; otherwise the params keep only
        // the given size.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        videoView.setLayoutParams(params);
        videoView.requestFocus();

    }

    /**
     * 实时更新播放进度
     * 在播放暂停的时候也调用该方法，以保证缓冲也被视频所覆盖掉。
     */
    private void updateProgressUi(int currentPosition, int duration, int progress, int secondaryProgress) {
        // Negative progress, e.g. from a -1 duration, is clamped to 0.
        progressSeekBar.setProgress(progress <= 0 ? 0 : progress);
        // The buffer bar is only updated by positive values, so the 0 sent by progress ticks never
        // clears it.
        if (secondaryProgress > 0) {
            progressSeekBar.setSecondaryProgress(secondaryProgress);
        }
        currentTimeText.setText(formatTime(currentPosition));
        durationText.setText(formatTime(duration));
    }


    /**
     * 隐藏controller
     */
    private void hideControllers() {
        topController.setVisibility(GONE);
        bottomController.setVisibility(GONE);
        playPauseButton.setVisibility(INVISIBLE);
        // Hiding also stops both timers, so progress text freezes until controllers are shown
        // again.
        cancelTimers();
    }

    private void showControllers() {
        // Cancels both timers first so the hide countdown restarts at 3 s from this show.
        cancelTimers();
        topController.setVisibility(VISIBLE);
        bottomController.setVisibility(VISIBLE);
        // The play/pause button stays hidden while the buffering spinner is visible.
        playPauseButton.setVisibility(bufferProgressBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        playPauseButton.setImageResource(videoView.isPlaying() ? R.drawable.bm_icon_baby_video_pause : R.drawable.bm_icon_baby_video_play);
        startProgressTimer();
        startHideTimer();
    }

    public int getDuration() {
        // VideoView reports -1 before preparation; cachedDuration is returned instead, 0 after any
        // playVideo and -1 before.
        int duration = videoView.getDuration();
        if (duration == -1) {
            return cachedDuration;
        }
        return duration;
    }

    /**
     * 初始化控件的progress
     */
    private void resetProgress() {
        // Clearing the fallback to 0 makes getDuration report 0 during loading.
        cachedDuration = 0;
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        currentTimeText.setText("00:00");
        durationText.setText("00:00");
    }

    /**
     * 视频播放进度与进度条UI的同步
     */
    private void startProgressTimer() {
        // First post is immediate, then every 500 ms, from the timer's own thread.
        cancelTimers();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                } catch (IllegalStateException e) {// java.lang.IllegalStateException
                    e.printStackTrace();
                }
            }
        }, 0, 500);
    }

    /**
     * controller等ui的显隐
     */
    private void startHideTimer() {
        // Posts MSG_HIDE_CONTROLLER after 3000 ms; hideControllers, run by that message, cancels
        // this timer.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
            }
        }, 3000, 1);
    }

    private void cancelTimers() {
        // Nulling both fields lets later checks, including bufferingListener's, see the timers as
        // stopped.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * 根据当前播放的时间和全部时间，设置进度的大小
     *
     * @param bufferPercentage bufferPercentage， seekBar.SecondaryProgress
     */
    private void setProgressController(int bufferPercentage) {
        // Computes the played percentage, e.g. position 15000 of 60000 gives 25, and passes the
        // buffer percentage through.
        if (videoView == null) {
            return;
        }

        // If reading the player throws, the defaults show 0 progress and a duration of -1.
        int currentPosition = 0;
        int duration = -1;

        try {
            currentPosition = videoView.getCurrentPosition();
            duration = getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A duration of 0 is replaced by 1 to avoid dividing by zero; -1 yields a negative value
        // that updateProgressUi clamps to 0.
        int currLength = duration == 0 ? 1 : duration;

        updateProgressUi(currentPosition, duration, (currentPosition * 100) / currLength, bufferPercentage);
    }

    /**
     * 格式化时间显示
     */
    private String formatTime(int milli) {
        // Non-positive values and values of 24 hours or more show 00:00.
        if (milli <= 0 || milli >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // E.g. 3725000 ms gives 1:02:05 and 65000 ms gives 01:05; hours appear only when above 0.
        int totalSeconds = milli / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        final StringBuilder mFormatBuilder = new StringBuilder();
        final java.util.Formatter mFormatter = new java.util.Formatter(mFormatBuilder, Locale.getDefault());

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void pause() {
        // Setting pendingPause first covers a pause that arrives before onPrepared, which then
        // pauses instead of starting.
        pendingPause = true;
        // Records whether playback was running and where, for resume().
        wasPlaying = videoView != null && videoView.isPlaying();
        try {
            if (videoView != null) {
                videoView.pause();
                pausedByUser = true;
                resumePosition = getMediaCurrentPostion();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        // Clears any pending pause so a later onPrepared starts playback normally.
        pendingPause = false;
        try {
            if (videoView != null) {
                // Seeks back to the saved position, or to 0 when none was saved.
                videoView.seekTo(resumePosition > 0 ? resumePosition : 0);
                Log.e(TAG, "onResume:");
                // Restarts only if it was playing at pause time or has never started.
                if (wasPlaying || !started) {
                    videoView.start();
                    pausedByUser = false;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Reads VideoView's internal state for logging after the resume attempt.
        readCurrentState();
    }

    public void release() {
        // Stops the timers and drops queued messages so nothing updates views after playback is
        // stopped.
        cancelTimers();
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public int getResumePostion() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        // Used as the seek target on the next resume().
        this.resumePosition = resumePosition;
    }

    // 标记VideoView是否允许在非WIFI环境中进行播放
    static class PlayPermission {
        /**
         * Static, so it is shared by every instance; nothing sets it back to true, so once
         * disabled it stays off for the process.
         */
        private static boolean warnOnMobile = true;

        boolean isWarnOnMobile() {
            return warnOnMobile;
        }

        void disableMobileWarning() {
            warnOnMobile = false;
        }
    }

    public interface VideoListener {
        /**
         * Receives the seek ratio, the seek bar progress divided by 100.
         */
        void onProgressChanged(float position);

        void onPlayCompleted();

        void onScreenLandScape();

        void onScreenPortrait();

        void onPauseClicked();

        void onPlayClicked();

        void onPlay();

        /**
         * The two request methods ask the host to rotate; this view adapts its layout in
         * onConfigurationChanged.
         */
        void setRequestedPortrait();

        void setRequestedLandScape();
    }
}
