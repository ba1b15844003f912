/*
 * Base video player view that drives the shared MediaPlayerManager and reports outcomes to a
 * PlayerListener. When the surface appears it either hands off to the subclass's initSurface or
 * wires this view as the player's callbacks through setupPlayer. onPrepared then schedules the 500
 * ms progress timer, shows the controls, applies any saved seek position and starts playback. A
 * main-thread Handler (handler2) runs delayed work such as the progress refresh, buffering
 * timeout, loading toast and load timeout, and the prepared, timedOut, buffering and playFinished
 * flags decide whether each queued message still acts. Each constructor registers the new instance
 * as MediaPlayerManager.playerView.
 */
package cn.zenvabex.bc.player.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenvabex.bc.view.BCView;
import cn.zenvabex.bc.widget.CustomerPlayerStateView;

import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BCPlayerAbstractVideoView extends BCView implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    /**
     * Delay between a buffering-start info event and MSG_BUFFER_TIMEOUT: 20000 ms is 20 seconds of
     * unbroken buffering before an error is reported.
     */
    protected static final int BUFFER_TIMEOUT_MS = 20000;
    /**
     * Message codes handled by handler2; clearMessages removes all seven of them.
     */
    protected static final int MSG_CHECK_NETWORK = 1;
    protected static final int MSG_REFRESH_PROGRESS = 2;
    protected static final int MSG_PLAY_ERROR = 3;
    protected static final int MSG_SEEK = 4;
    protected static final int MSG_BUFFER_TIMEOUT = 5;
    protected static final int MSG_LOADING_TOAST = 6;
    protected static final int MSG_ERROR_TIMEOUT = 7;
    protected int videoHeight;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected BCPlayerAbstractVideoView.PlayerListener listener;
    protected CustomerPlayerStateView stateView;
    /**
     * Mode 1 fits the surface to the screen height; any other value fits it to videoHeight in dp.
     * The mode is reapplied on prepare and on every video size change.
     */
    protected int screenMode = 0;
    /**
     * The Timer and task exist once per view. timerScheduled stops the same TimerTask from being
     * scheduled twice, which Timer rejects with IllegalStateException.
     */
    protected Timer progressTimer = new Timer();
    /**
     * When true, surfaceCreated goes straight to setupPlayer instead of the subclass's
     * initSurface.
     */
    protected boolean isContinue = false;
    protected boolean playFinished = false;
    /**
     * Set in onPrepared. While it is false, the loading toast can still show and MSG_ERROR_TIMEOUT
     * can still report an error.
     */
    protected boolean prepared = false;
    /**
     * Set once an error has been reported, so a later MSG_LOADING_TOAST shows nothing.
     */
    protected boolean timedOut = false;
    protected boolean timerScheduled = false;
    /**
     * Makes progressTask skip onTimerTick without cancelling the Timer.
     */
    protected boolean timerStopped = false;
    protected boolean detached = false;
    /**
     * Runs on the Timer's own background thread every 500 ms, so onTimerTick is called off the
     * main thread.
     */
    protected TimerTask progressTask = new TimerTask() {
        public void run() {
            if(!BCPlayerAbstractVideoView.this.timerStopped) {
                BCPlayerAbstractVideoView.this.onTimerTick();
            }

        }
    };
    /**
     * Once a surface has been destroyed, any later surfaceCreated rebinds through setupPlayer
     * instead of initSurface.
     */
    private boolean surfaceDestroyed = false;
    /**
     * True from BUFFERING_START until BUFFERING_END; MSG_BUFFER_TIMEOUT acts only while it is
     * still true.
     */
    private boolean buffering = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so these
     * cases run on that thread.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_CHECK_NETWORK:
                // An impression is reported only if the shared player is playing when the message
                // is handled.
                if (MediaPlayerManager.isPlaying()) {
                    BCPlayerAbstractVideoView.this.reportImpression();
                }
                break;
            case MSG_REFRESH_PROGRESS:
                BCPlayerAbstractVideoView.this.refreshControls();
                break;
            case MSG_PLAY_ERROR:
                // Pending toast and load-timeout messages are dropped, so the error is reported
                // once and no loading toast follows it.
                handler2.removeMessages(MSG_LOADING_TOAST);
                handler2.removeMessages(MSG_ERROR_TIMEOUT);
                timedOut = true;
                BCPlayerAbstractVideoView.this.notifyPlayError();
                break;
            case MSG_SEEK:
                seekToSavedPosition();
                break;
            case MSG_BUFFER_TIMEOUT:
                // A timeout that arrives after BUFFERING_END does nothing. Unlike the load
                // timeout, this path does not set timedOut.
                if(buffering) {
                    handler2.removeMessages(MSG_LOADING_TOAST);
                    handler2.removeMessages(MSG_ERROR_TIMEOUT);
                    BCPlayerAbstractVideoView.this.notifyPlayError();
                }
                break;
            case MSG_LOADING_TOAST:
                // Removing its own code first drops any duplicate queued toasts. The toast ("video
                // loading, please wait") shows only while still loading: not prepared, not
                // finished, no error reported, and not disabled in MediaPlayerManager.
                handler2.removeMessages(MSG_LOADING_TOAST);
                if( !prepared && !playFinished && !timedOut
                        && !MediaPlayerManager.isLoadingToastDisabled()){
                    Toast.makeText(context, "视频加载中，请稍候", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_ERROR_TIMEOUT: // 资源一直没准备好 判定为超时
                // onPrepared removes this message, so it can only act while preparation is still
                // pending.
                if (!prepared){
                    handler2.removeMessages(MSG_LOADING_TOAST);
                    handler2.removeMessages(MSG_ERROR_TIMEOUT);
                    timedOut = true;
                    BCPlayerAbstractVideoView.this.notifyPlayError();
                }
                break;
            }
        }
    };
    public BCPlayerAbstractVideoView(Context context) {
        super(context);
        // The most recently constructed view is the one other code reaches through
        // MediaPlayerManager.playerView, as BCFeedMediaView does to stop the previous player.
        MediaPlayerManager.playerView = this;
    }

    public BCPlayerAbstractVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MediaPlayerManager.playerView = this;
    }

    public void setIsContinue(boolean isContinue){
        this.isContinue = isContinue;
    }

    /**
     * The value is in dp; applyScreenMode converts it with dip2px. Zero makes applyScreenMode do
     * nothing.
     */
    public void setVideoHeight(int videoHeight){
        this.videoHeight = videoHeight;
    }

    @Override
    protected int getContentLayout() {
        return getLayoutId();
    }

    /**
     * 添加播放器布局
     */
    @Override
    public void bindAd() {
        // The BCView binding runs before the subclass inflates its player content.
        super.bindAd();
        inflateContent();
    }


    public void setListener(BCPlayerAbstractVideoView.PlayerListener listener){
        this.listener = listener;
    }

    /**
     * timerStopped is set first so a tick already running skips onTimerTick. The cancelled Timer
     * and task are nulled, and startProgressTimer does not create new ones.
     */
    public void stopProgressTimer() {
        try {
            this.timerStopped = true;
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
                this.progressTimer = null;
            }
            if (this.progressTask != null) {
                this.progressTask.cancel();
                this.progressTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears timerStopped so ticks resume. The Timer is scheduled only on the first call; later
     * calls, including ones after stopProgressTimer, only flip the flag.
     */
    public void startProgressTimer() {
        this.timerStopped = false;
        try {
            if (!timerScheduled) {
                timerScheduled = true;
                this.progressTimer.schedule(progressTask, 0, 500);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Does nothing until the player reports non-zero video dimensions. The seek-complete listener
     * restarts playback and reschedules the progress refresh 2 s later. A positive saved position
     * is sought 10 ms after start and then reset to 0, so it applies once; for example,
     * seekPosition 15000 leads to seekTo(15000) and then 0.
     */
    protected void seekToSavedPosition() {
        int width = MediaPlayerManager.getVideoWidth();
        int height = MediaPlayerManager.getVideoHeight();
        if (height != 0 && width != 0) {
            MediaPlayerManager.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {
                    MediaPlayerManager.start();
                    BCPlayerAbstractVideoView.this.handler2.removeMessages(MSG_REFRESH_PROGRESS);
                    BCPlayerAbstractVideoView.this.handler2.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 2000L);
                }
            });
            MediaPlayerManager.start();
            if (MediaPlayerManager.seekPosition > 0) {
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        MediaPlayerManager.seekTo(MediaPlayerManager.seekPosition);
                        MediaPlayerManager.seekPosition = 0;
                    }
                }, 10L);
            }
        }
    }

    /**
     * Pending MSG_CHECK_NETWORK is dropped so no impression is reported for paused playback.
     */
    public void pausePlayback(){
        try {
            MediaPlayerManager.pause();
            handler2.removeMessages(MSG_CHECK_NETWORK);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        // setupPlayer's startProgressTimer may already have scheduled the timer. The null checks
        // skip scheduling once stopProgressTimer has discarded the Timer and task.
        if(!timerScheduled && this.progressTimer != null && this.progressTask != null) {
            timerScheduled = true;
            this.progressTimer.schedule(progressTask, 0, 500);
        }
        this.prepared = true;
        handler2.removeMessages(MSG_LOADING_TOAST);
        handler2.removeMessages(MSG_ERROR_TIMEOUT);
        setControlViewVisibility(View.VISIBLE);
        // The seek is posted rather than called, so it runs after onPrepared returns, by which
        // time start() below has run.
        handler2.sendEmptyMessage(MSG_SEEK);
        handler2.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 2000L);
        if(listener != null){
            listener.onPrepared();
        }
        MediaPlayerManager.start();
        // Layout is fitted here because the video dimensions are known only after prepare.
        applyScreenMode(screenMode);
    }

    public void setHeight(int height){
        this.videoHeight = height;
    }

    /**
     * Centres the surface horizontally with equal side margins. Mode 1 example: a 1280x720 video
     * (ratio 1.78) on a 1080 px screen height gives imgWidth 1920, and a 2340 px screen width
     * gives margins of (2340-1920)/2 = 210. Mode 0 example: videoHeight 200 dp at density 3 is 600
     * px, giving imgWidth 1066 and margins of (1080-1066)/2 = 7 on a 1080 px wide screen.
     */
    public void applyScreenMode(int mode) {
        if (videoHeight == 0) return;
        int mVideoHeight = MediaPlayerManager.getVideoHeight();
        int mVideoWidth = MediaPlayerManager.getVideoWidth();
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int imgHeight, imgWidth, newWidth;
        int screenWidth = NetworkTypeUtil.getScreenWidth();
        int screenHeight = NetworkTypeUtil.getScreenHeight();
        if (mode == 1) {
            float ratio = (float) mVideoWidth / mVideoHeight;
            imgWidth = (int) (screenHeight * ratio);
            newWidth = (screenWidth - imgWidth) / 2;
            lp.setMargins(newWidth, 0, newWidth, 0);
            surfaceView.setLayoutParams(lp);
        } else {
            // Mode 0 scales from the configured dp height converted to pixels, then centres the
            // result against the screen width.
            if (videoHeight == 0) return;
            float ratio = (float) mVideoWidth / mVideoHeight;
            imgWidth = (int) (ResourceUtil.dip2px(context, videoHeight) * ratio);
            newWidth = (screenWidth - imgWidth) / 2;
            lp.setMargins(newWidth, 0, newWidth, 0);
            surfaceView.setLayoutParams(lp);
        }
    }
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Stops impression checks, tells the listener, then stops the progress timer for good on
        // this view.
        handler2.removeMessages(MSG_CHECK_NETWORK);
        if (listener != null) {
            listener.onCompletion();
        }
        stopProgressTimer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A first-time surface without isContinue goes to the subclass's initSurface; a recreated
        // surface or a continued playback binds the player directly.
        if(surfaceDestroyed || isContinue){
            setupPlayer(holder);
        }else{
            initSurface(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        this.surfaceDestroyed = true;
        MediaPlayerManager.onSurfaceDestroyed();
    }

    /**
     * A null holder is ignored. The progress timer starts before the player is prepared, so ticks
     * can run before onPrepared. This view is registered for all six player callbacks. Any
     * exception falls back to the subclass's initSurface.
     */
    public void setupPlayer(SurfaceHolder holder){
        if(holder == null){
            return;
        }
        try {
            startProgressTimer();
            MediaPlayerManager.initPlayer();
            MediaPlayerManager.setDisplay(holder);
            MediaPlayerManager.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MediaPlayerManager.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) this);
            MediaPlayerManager.setOnPreparedListener((MediaPlayer.OnPreparedListener) this);
            MediaPlayerManager.setOnCompletionListener((MediaPlayer.OnCompletionListener) this);
            MediaPlayerManager.setOnErrorListener((MediaPlayer.OnErrorListener) this);
            MediaPlayerManager.setOnInfoListener((MediaPlayer.OnInfoListener) this);
            MediaPlayerManager.setOnVideoSizeChangedListener((MediaPlayer.OnVideoSizeChangedListener) BCPlayerAbstractVideoView.this);
        } catch (Exception e) {
            e.printStackTrace();
            initSurface(holder);
        }
    }
    @Override
    public boolean onError(MediaPlayer arg0, int whatError, int extra) {
        onPlayerError(arg0, whatError, extra);
        // Returning false leaves the error unhandled, so MediaPlayer also calls onCompletion after
        // onPlayerError.
        return false;
    }

    protected abstract void onPlayerError(MediaPlayer arg0, int whatError, int extra);

    protected abstract void inflateContent();

    protected abstract void initSurface(SurfaceHolder holder);

    protected abstract int getLayoutId();

    public abstract void stopPlayer();

    public abstract void resetView();

    public abstract void setControlViewVisibility(int visibility);

    public abstract void restartView();

    public abstract void hideCover();

    public abstract void onStart();

    protected abstract void reportImpression();

    protected abstract void refreshControls();

    public void showStateView(){
        if(stateView != null) {
            this.stateView.setVisibility(View.VISIBLE);
            this.stateView.startBuffering();
        }
    }

    public void hideStateView(){
        if(stateView != null) {
            this.stateView.stopBuffering();
            this.stateView.setVisibility(View.GONE);
        }
    }

    protected abstract void onTimerTick();

    public abstract void notifyPlayError();

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        //开始缓冲
        switch (what) {
            // Each BUFFERING_START queues another timeout, and BUFFERING_END removes every pending
            // one. Returning false leaves the info event unconsumed.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                this.showStateView();
                this.buffering = true;
                handler2.sendEmptyMessageDelayed(MSG_BUFFER_TIMEOUT, BUFFER_TIMEOUT_MS);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                this.hideStateView();
                this.buffering = false;
                handler2.removeMessages(MSG_BUFFER_TIMEOUT);
                break;
        }
        return false;
    }

    public void notifyStop(){
        if(listener != null){
            listener.onStop();
        }
    }

    public void notifyPlayFinished(){
        // Setting playFinished also stops any later loading toast.
        playFinished = true;
        if(listener != null){
            listener.onPlayFinished();
        }
    }

    /**
     * Removes every message code the handler processes. Runnables posted with postDelayed, such as
     * the delayed seek, are not removed by these calls.
     */
    public void clearMessages(){
        if(this.handler2 != null){
            try{
                this.handler2.removeMessages(MSG_BUFFER_TIMEOUT);
                this.handler2.removeMessages(MSG_PLAY_ERROR);
                this.handler2.removeMessages(MSG_REFRESH_PROGRESS);
                this.handler2.removeMessages(MSG_SEEK);
                this.handler2.removeMessages(MSG_CHECK_NETWORK);
                this.handler2.removeMessages(MSG_LOADING_TOAST);
                this.handler2.removeMessages(MSG_ERROR_TIMEOUT);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
        // Re-fits the surface whenever the player reports new dimensions.
        applyScreenMode(this.screenMode);
    }

    public void setBufferProgress(int progress) {
    }

    public void setBarrageHost(String barrageHost){

    }

    /**
     * 播放器回调接口
     *
     */
    public interface PlayerListener {
        /**
         * onPrepared, onCompletion and onPlayError are the only methods that implementers must
         * define; all the others default to doing nothing.
         */
        void onPrepared();

        default void onForward() {
        }

        default void onRetry() {
        }

        default void onStop() {
        }

        void onCompletion();

        void onPlayError();

        default void onPlayFinished() {
        }

        default void onNetworkError() {
        }

        default void onBarrageHostChanged(String barrageHost) {
        }

        /** The skip button of a video ad was pressed. */
        default void onSkip() {
        }

        /** Playback was asked for while offline. */
        default void onNoNetwork() {
        }

        default void onEnterFullScreen() {
        }

        default void onExitFullScreen() {
        }
    }
}
