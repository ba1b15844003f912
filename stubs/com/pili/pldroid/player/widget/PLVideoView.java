/*
 * Stand-in for the Pili (PLDroid) player SDK: a video view that plays a url with the platform
 * VideoView, shows a cover until the first frame and a buffering indicator while loading, reports
 * to the PLMediaPlayer listeners and lets an IMediaController drive it.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private final VideoView videoView;
    private PLMediaPlayer plPlayer = new PLMediaPlayer(null);
    private View coverView;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private AVOptions avOptions;
    private int displayAspectRatio;
    private int bufferPercentage;

    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Playback runs on the platform VideoView, so codec support and timing follow the device's
        // MediaPlayer, whereas the Pili SDK plays with its own player.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                plPlayer = new PLMediaPlayer(mp);
                setBuffering(false);
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer m, int percent) {
                        bufferPercentage = percent;
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(plPlayer, percent);
                        }
                    }
                });
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer m) {
                        if (onSeekCompleteListener != null) {
                            onSeekCompleteListener.onSeekComplete(plPlayer);
                        }
                    }
                });
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                        if (onVideoSizeChangedListener != null) {
                            // The sample aspect ratio is always reported as 1:1 because the
                            // platform callback gives only width and height; the SDK passes the
                            // stream's own values.
                            onVideoSizeChangedListener.onVideoSizeChanged(plPlayer, width, height, 1, 1);
                        }
                    }
                });
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBuffering(false);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && coverView != null) {
                    coverView.setVisibility(GONE);
                }
                return onInfoListener != null && onInfoListener.onInfo(plPlayer, what, extra);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setBuffering(false);
                // The code passed on is the platform's extra, or its what when extra is 0, not one
                // of the SDK's own error codes.
                return onErrorListener != null && onErrorListener.onError(plPlayer, extra != 0 ? extra : what);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(plPlayer);
                }
            }
        });
    }

    private void setBuffering(boolean buffering) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(buffering ? VISIBLE : GONE);
        }
    }

    public void setVideoPath(String path) {
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
        setBuffering(true);
        videoView.setVideoPath(path);
    }

    /** Shown over the video until its first frame is drawn. */
    public void setCoverView(View view) {
        coverView = view;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setAVOptions(AVOptions options) {
        // The options are only kept for getAVOptions and never reach playback, whereas the SDK
        // applies them to its player.
        avOptions = options;
    }

    public AVOptions getAVOptions() {
        return avOptions;
    }

    /** 0 origin, 1 fit parent, 2 paved parent, 3 16:9, 4 4:3; kept for the caller to read back. */
    public void setDisplayAspectRatio(int ratio) {
        // The picture is never rescaled by this value, whereas the SDK changes the display mode
        // with it.
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        plPlayer = new PLMediaPlayer(null);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        videoView.seekTo((int) pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }
}
