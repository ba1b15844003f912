/*
 * Opening-screen video ad player built on BCPlayerAbstractVideoView and sharing the static
 * MediaPlayerManager. Callers supply the video through setVideoSource rather than setData, and
 * initSurface prepares it and then mutes playback. Once the base class's seekToSavedPosition runs,
 * the override shows the volume icon, starts playback and scales the surface to the screen width.
 * Taps on the surface go to handleClick, while taps elsewhere on the content go to the optional
 * SurfaceClickListener. The volume toggle shares volumeChangedByUser and savedVolume with other
 * players, and onStart reads that flag.
 */
package cn.zenvabex.bc.player.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

public class BCOpenAdPlayerView extends BCPlayerAbstractVideoView {
    private ImageView ivVolume;
    private RelativeLayout layoutVolume;
    /**
     * Optional receiver for taps on the content outside the surface; nothing happens when it is
     * null.
     */
    private SurfaceClickListener surfaceClickListener;
    /**
     * Set through setVideoSource and read by initSurface, which prepares nothing while it is
     * empty.
     */
    private String videoSource;

    public BCOpenAdPlayerView(Context context) {
        super(context);
    }

    public BCOpenAdPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSurfaceClickListener(SurfaceClickListener surfaceClickListener) {
        this.surfaceClickListener = surfaceClickListener;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "bc_open_player_view");
    }

    @Override
    protected void onTimerTick() {
        try {
            if (MediaPlayerManager.isPlaying()) {
                handler2.sendEmptyMessage(MSG_CHECK_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void inflateContent() {

        // The surface has its own click listener and takes its own taps, so this fires only for
        // taps elsewhere on the content.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((surfaceClickListener != null)) {
                    surfaceClickListener.onSurfaceClick();
                }
            }
        });

        surfaceView = contentView.findViewById(ResourceUtil.getViewId(context, "surfaceView"));
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // true is passed to handleClick, the same argument the full player's detail button
                // uses.
                BCOpenAdPlayerView.this.handleClick(true);
            }
        });
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(BCOpenAdPlayerView.this);

        ivVolume = contentView.findViewById(ResourceUtil.getViewId(context, "iv_volume"));
        layoutVolume = contentView.findViewById(ResourceUtil.getViewId(context, "layout_volume"));
        layoutVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the full player: a nonzero volume mutes and 0 unmutes, and the
                // flag stops the next onStart from overwriting savedVolume.
                MediaPlayerManager.volumeChangedByUser = true;
                int volumValue = AdActionManager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MediaPlayerManager.setMute(context, volumValue != 0);
                if (volumValue != 0) {
                    ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "bc_open_volumn_off"));
                } else {
                    ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "bc_open_volumn_on"));
                }
            }
        });

    }

    @Override
    protected void reportImpression() {

    }

    @Override
    protected void refreshControls() {

    }

    @Override
    protected void onPlayerError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void stopPlayer() {
        MediaPlayerManager.stop();
    }

    @Override
    public void restartView() {
        playFinished = false;
        MediaPlayerManager.restart();
        // Clears playFinished before restarting, then refreshes the icon from the current stream
        // volume.
        setVolumeIv(AdActionManager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void resetView() {
        MediaPlayerManager.release();
        notifyStop();
    }

    @Override
    public void hideCover() {
    }

    @Override
    public void onStart() {

        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int volumValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置音量图标
        setVolumeIv(volumValue);

        // Captures savedVolume only when the last change was not a user toggle, then clears the
        // flag for the next start.
        if (!MediaPlayerManager.volumeChangedByUser) {
            MediaPlayerManager.savedVolume = volumValue;
        }
        MediaPlayerManager.volumeChangedByUser = false;
    }

    private void setVolumeIv(int volumValue) {
        if (volumValue == 0) {
            ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "ad_open_volumn_off"));
        } else {
            ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "ad_open_volumn_on"));
        }
    }

    @Override
    public void notifyPlayError() {
        if (listener != null) {
            listener.onPlayError();
        }
    }

    @Override
    public void setControlViewVisibility(int visibility) {

    }

    @Override
    protected void initSurface(SurfaceHolder holder) {
        if (holder == null) {
            return;
        }
        try {
            // This return leaves the whole method, so with no source the player is never prepared,
            // muted or given an icon update. setVideoSource must therefore be called before the
            // surface is initialized.
            if (StringUtils.getInstance().isEmpty(videoSource)) {
                return;
            }
            try {
                MediaPlayerManager.init();
                MediaPlayerManager.reset();
                MediaPlayerManager.setDisplay(holder);
                MediaPlayerManager.setAudioStreamType(AudioManager.STREAM_MUSIC);
                MediaPlayerManager.setOnBufferingUpdateListener(this);
                MediaPlayerManager.setOnPreparedListener(this);
                MediaPlayerManager.setOnCompletionListener(this);
                MediaPlayerManager.setOnErrorListener(this);
                MediaPlayerManager.setOnInfoListener(this);
                MediaPlayerManager.setDataSource(videoSource);
                MediaPlayerManager.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // A setup failure is reported to the listener, but the code below still runs.
                if (listener != null) {
                    listener.onPlayError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every initialization, successful or not, ends with playback muted, so the ad starts
        // silent until the user toggles the volume.
        MediaPlayerManager.setMute(context, true);

        AudioManager audioManager = AdActionManager.audioManager;
        // The volume is read after the mute call, so the icon reflects whatever setMute left on
        // the music stream.
        int volumValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置音量图标
        setVolumeIv(volumValue);
    }

    @Override
    public void setData(BCData data) {
        this.data = data;
    }

    @Override
    public void setVideoHeight(int v) {
        this.videoHeight = 0;
    }

    public void setVideoSource(String source) {
        this.videoSource = source;
    }

    @Override
    protected void seekToSavedPosition() {
        // After the base class's seek, the volume icon is shown, playback starts and the surface
        // is fitted to the video.
        super.seekToSavedPosition();
        ivVolume.setVisibility(View.VISIBLE);
        MediaPlayerManager.start();
        adjustVideoLayout();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Refits the surface whenever the player reports new dimensions, since they may be 0
        // before this.
        adjustVideoLayout();
    }

    // 按屏幕宽度等比缩放视频并居中
    private void adjustVideoLayout() {
        int videoHeight = MediaPlayerManager.getVideoHeight();
        int videoWidth = MediaPlayerManager.getVideoWidth();
        // A width of 0 means the size is not yet known; returning here also avoids division by
        // zero.
        if (videoWidth == 0) {
            return;
        }
        int screenWidth = NetworkTypeUtil.getScreenWidth();
        // Height is scaled by screen width over video width, multiplying first to keep precision.
        // A 1280x720 video on a 1080-wide screen gives 720*1080/1280 = 607.
        int videoRealHeight = videoHeight * screenWidth / videoWidth;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                screenWidth, videoRealHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Callback for taps on the content area outside the video surface, set through
     * setOnSurfaceClickListener.
     */
    public interface SurfaceClickListener {
        void onSurfaceClick();
    }


}
