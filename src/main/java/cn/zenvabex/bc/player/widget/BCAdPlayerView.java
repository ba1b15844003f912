/*
 * Full-size video ad player built on BCPlayerAbstractVideoView and driven through the shared
 * static MediaPlayerManager. inflateContent wires the back, skip, volume, detail and zoom
 * controls. setData resolves sourcePath from BCCacheManager and decides whether the detail button
 * shows. initSurface then hands that path to the player and calls prepareAsync, with this view
 * registered for every player callback. So inflateContent must run before setData, and setData
 * before initSurface. Volume state is shared with other views through
 * MediaPlayerManager.volumeChangedByUser and savedVolume. reportImpression rewrites the
 * remaining-time label from the player's position and duration.
 */
package cn.zenvabex.bc.player.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.NetworkStatusUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

public class BCAdPlayerView extends BCPlayerAbstractVideoView {
    /**
     * Video path that setData obtains from BCCacheManager. It stays null until setData runs, and
     * initSurface passes it unchecked as the data source.
     */
    private String sourcePath;

    private RelativeLayout layoutBack;
    private TextView tvCountDown;
    private ImageView ivDivider;
    private TextView tvSkip;
    private ImageView ivVolume;
    private RelativeLayout layoutViewDetail;
    private RelativeLayout layoutZoom;
    private ImageView ivZoom;

    public BCAdPlayerView(Context context) {
        super(context);
    }

    public BCAdPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "bc_player_view");
    }

    /**
     * Posts MSG_CHECK_NETWORK only while playing, so a paused or unprepared player sends no progress
     * updates; exceptions from the player state query are swallowed.
     */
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

        // 加载动画
        stateView = contentView.findViewById(ResourceUtil.getViewId(context, "layout_buffer"));
        stateView.setProgressResource(ResourceUtil.getDrawableId(context, "player_new_loading"));
        stateView.setState(0);

        surfaceView = contentView.findViewById(ResourceUtil.getViewId(context, "surfaceView"));
        surfaceHolder = surfaceView.getHolder();
        // Registers this view for the holder's surface lifecycle callbacks, which is how the
        // surface reaches this player.
        surfaceHolder.addCallback(BCAdPlayerView.this);

        layoutBack = contentView.findViewById(ResourceUtil.getViewId(context, "layout_back"));
        layoutBack.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // setScreenMode(0) shows the zoom-out icon and hides
                                              // the back button before the listener hears of the
                                              // exit, so the view's controls have already changed
                                              // when the listener runs.
                                              setScreenMode(0);
                                              if (listener != null) {
                                                  listener.onExitFullScreen();
                                              }
                                          }
                                      }
        );

        tvCountDown = contentView.findViewById(ResourceUtil.getViewId(context, "tv_count_down"));

        ivDivider = contentView.findViewById(ResourceUtil.getViewId(context, "iv_divider"));

        tvSkip = contentView.findViewById(ResourceUtil.getViewId(context, "tv_skip"));
        tvSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told of the skip before playback stops. With no listener set,
                // the skip still stops the player.
                if (listener != null) {
                    listener.onSkip();
                }
                stopPlayer();
            }
        });

        RelativeLayout layoutVolume = contentView.findViewById(ResourceUtil.getViewId(context, "layout_volume"));
        ivVolume = contentView.findViewById(ResourceUtil.getViewId(context, "iv_volume"));
        layoutVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the change as user-made so the next onStart keeps the earlier savedVolume
                // instead of overwriting it with the volume this click produces.
                MediaPlayerManager.volumeChangedByUser = true;
                int volumValue = AdActionManager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Toggles on the volume read before the click. A nonzero value such as 7 mutes and
                // shows the off icon; 0 unmutes and shows the on icon.
                MediaPlayerManager.setMute(context, volumValue != 0);
                if (volumValue != 0) {
                    ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "player_volume_off_selector"));
                } else {
                    ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "player_volume_selector"));
                }
            }
        });

        layoutViewDetail = contentView.findViewById(ResourceUtil.getViewId(context, "layout_view_detail"));
        layoutViewDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BCAdPlayerView.this.handleClick(true);
            }
        });

        layoutZoom = contentView.findViewById(ResourceUtil.getViewId(context, "layout_zoom"));
        ivZoom = contentView.findViewById(ResourceUtil.getViewId(context, "iv_zoom"));
        layoutZoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // screenMode 1 counts as full screen. This handler only asks the listener, so
                    // the view's own mode and icons change only when setScreenMode is called.
                    if (BCAdPlayerView.this.screenMode == 1) {
                        listener.onExitFullScreen();
                    } else {
                        listener.onEnterFullScreen();
                    }
                }
            }
        });

        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch unconsumed, so the view's normal touch and
                // click handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void reportImpression() {
        try {

            // 获取当前视频播放时间
            int currentPosition = MediaPlayerManager.getCurrentPosition();
            // Remaining whole seconds come from integer division of both values. For example,
            // duration 15500 ms and position 14800 ms give 15 - 14 = 1, so the label shows 1秒.
            int currentTime = currentPosition / 1000;

            // 获取视频播放总时间
            int duration = MediaPlayerManager.getDuration();
            int rtime = duration / 1000 - currentTime;

            ivDivider.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.VISIBLE);
            if (rtime > 3600) {
                tvCountDown.setText(ResourceUtil.formatTime(rtime));
            } else if (rtime > 60) {
                tvCountDown.setText(ResourceUtil.formatTime(rtime));
            } else {
                // At position 15200 ms of a 15500 ms clip the count is 0. The label shows 1秒 in
                // that case, so it never reads zero while playing.
                if (rtime == 0) {
                    tvCountDown.setText("1秒");
                } else {
                    tvCountDown.setText(rtime + "秒");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
        }


    }


    @Override
    protected void onPlayerError(MediaPlayer mediaPlayer, int i, int i1) {
        // Retries by rebuilding the player on the same holder and sourcePath, which also
        // reschedules the loading and timeout messages.
        initSurface(surfaceHolder);
    }

    @Override
    public void stopPlayer() {
        MediaPlayerManager.stop();
    }

    @Override
    public void restartView() {
        playFinished = false;
        // playFinished is cleared before the restart, and the icon is then refreshed because the
        // stream volume may have changed while playback was stopped.
        MediaPlayerManager.restart();
        setVolumeIv(AdActionManager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void resetView() {
        MediaPlayerManager.release();
        // Releases the shared player before notifyStop is called.
        notifyStop();
    }

    @Override
    public void hideCover() {
        // With no connection, the toast shows and onNoNetwork runs, with any exception from the
        // listener caught. The method then returns before the network-type toast.
        if (!NetworkStatusUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                try {
                    listener.onNoNetwork();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        String networkTip = NetworkTypeUtil.getNetworkTypeName(context);
        // An empty type name shows the same toast but does not notify the listener.
        if (StringUtils.getInstance().isEmpty(networkTip)) {
            Toast.makeText(context, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only an exact WIFI name counts as Wi-Fi; any other nonempty name gets the
            // mobile-data toast.
            if (networkTip.equals("WIFI")) {
                Toast.makeText(context, "已切换至WIFI网络", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "已切换至移动数据网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {

        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int volumValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置音量图标
        setVolumeIv(volumValue);

        // savedVolume records the current volume unless a user toggle just set the flag. The flag
        // is then cleared, so one toggle skips exactly one capture.
        if (!MediaPlayerManager.volumeChangedByUser) {
            MediaPlayerManager.savedVolume = volumValue;
        }
        MediaPlayerManager.volumeChangedByUser = false;
    }

    private void setVolumeIv(int volumValue) {
        if (volumValue == 0) {
            ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "player_volume_off_selector"));
        } else {
            ivVolume.setBackgroundResource(ResourceUtil.getDrawableId(context, "player_volume_selector"));
        }
    }

    @Override
    public void notifyPlayError() {
        if (listener != null) {
            listener.onPlayError();
        }
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
        // Mode 1 shows the back button with the zoom-in icon. Any other value hides the back
        // button as INVISIBLE, keeping its space, and shows the zoom-out icon.
        if (screenMode == 1) {
            layoutBack.setVisibility(View.VISIBLE);
            ivZoom.setImageResource(ResourceUtil.getDrawableId(context, "player_zoom_in"));
        } else {
            layoutBack.setVisibility(View.INVISIBLE);
            ivZoom.setImageResource(ResourceUtil.getDrawableId(context, "player_zoom_out"));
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
        // Pending messages are removed first, so repeated inits, as from onPlayerError, keep one
        // loading message at 3 s and one timeout at 20 s instead of stacking them.
        handler2.removeMessages(MSG_LOADING_TOAST);
        handler2.removeMessages(MSG_ERROR_TIMEOUT);
        handler2.sendEmptyMessageDelayed(MSG_LOADING_TOAST, 3000L);
        handler2.sendEmptyMessageDelayed(MSG_ERROR_TIMEOUT, 20000L);

        try {
            // Listeners are attached before setDataSource and prepareAsync, so prepared, error and
            // other callbacks reach this view from the start.
            MediaPlayerManager.init();
            MediaPlayerManager.reset();
            MediaPlayerManager.setDisplay(holder);
            MediaPlayerManager.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MediaPlayerManager.setOnBufferingUpdateListener(this);
            MediaPlayerManager.setOnPreparedListener(this);
            MediaPlayerManager.setOnCompletionListener(this);
            MediaPlayerManager.setOnErrorListener(this);
            MediaPlayerManager.setOnInfoListener(this);
            MediaPlayerManager.setDataSource(sourcePath);
            MediaPlayerManager.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure is reported through onPlayError, but the scheduled messages are left
            // in place.
            if (listener != null) {
                listener.onPlayError();
            }
        }
        // Runs even after a setup failure, so the volume icon always matches the current stream
        // volume.
        AudioManager audioManager = AdActionManager.audioManager;
        int volumValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置音量图标
        setVolumeIv(volumValue);
    }

    @Override
    protected void refreshControls() {

    }

    @Override
    public void setData(BCData adapter) {
        this.data = adapter;
        sourcePath = BCCacheManager.getInstance(context).getVideoPath(this.data);

        // The detail button shows only when canOpen returns true. INVISIBLE rather than GONE keeps
        // its layout space.
        boolean hasDeeplink = AdActionManager.getInstance(context).canOpen(context, this.data, false);
        if (hasDeeplink) {
            layoutViewDetail.setVisibility(View.VISIBLE);
        } else {
            layoutViewDetail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setVideoHeight(int v) {
        this.videoHeight = 0;
    }

}
