/*
 * Wraps android.media.MediaPlayer behind VideoPlayerBase and maps its prepared, info, error and
 * completion callbacks onto PlayerListener. Field initializers create the four listeners before
 * the constructor body registers them on the single MediaPlayer this instance owns. prepare feeds
 * dataSource and prepares asynchronously. stop releases and nulls the MediaPlayer, and nothing
 * recreates it, so afterwards the instance only fires the listener events that start, pause and
 * seekTo send regardless. Unlike the exoplayer3 path, start, pause, seekTo and stop report
 * onStart, onPause and onStop themselves.
 */
package com.vivo.ad.player;

import android.media.MediaPlayer;
import android.view.Surface;

public class SystemVideoPlayer extends VideoPlayerBase {

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            if (SystemVideoPlayer.this.listener != null) {
                SystemVideoPlayer.this.listener.onPrepared();
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (SystemVideoPlayer.this.listener != null) {
                        // The size is read from the player when rendering starts; no separate
                        // size-changed listener is registered.
                        SystemVideoPlayer.this.listener.onVideoSizeChanged(player.getVideoWidth(), player.getVideoHeight());
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (SystemVideoPlayer.this.listener != null) {
                        SystemVideoPlayer.this.listener.onBufferingStart();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (SystemVideoPlayer.this.listener != null) {
                        SystemVideoPlayer.this.listener.onBufferingEnd();
                    }
                    break;
                case 703:
                    // network bandwidth info, passed on through the error callback
                    if (SystemVideoPlayer.this.listener != null) {
                        SystemVideoPlayer.this.listener.onError(what, extra);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int internalErrorCode, int externalErrorCode) {
            if (SystemVideoPlayer.this.listener != null) {
                SystemVideoPlayer.this.listener.onError(internalErrorCode, externalErrorCode);
            }
            // Returning false marks the error as unhandled, and MediaPlayer then calls the
            // completion listener. The PlayerListener therefore sees onError followed by
            // onCompletion.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            if (SystemVideoPlayer.this.listener != null) {
                SystemVideoPlayer.this.listener.onCompletion();
            }
        }
    };

    private MediaPlayer mediaPlayer;

    public SystemVideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public void prepare() {
        try {
            if (mediaPlayer != null) {
                // setDataSource is only allowed in the idle state. A second prepare on the same
                // instance therefore throws and is reported as onError(MEDIA_ERROR_UNKNOWN, 0),
                // like any other failure of these two calls.
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (SystemVideoPlayer.this.listener != null) {
            // onStart is sent even when the MediaPlayer has already been released.
            SystemVideoPlayer.this.listener.onStart();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (SystemVideoPlayer.this.listener != null) {
            SystemVideoPlayer.this.listener.onPause();
        }
    }

    @Override
    public void stop() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // stop is refused in the error and idle states; release still frees the player
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (listener != null) {
                listener.onStop();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // Seeking also starts playback and reports onStart. The int cast keeps positions up to
            // 2,147,483,647 ms, about 24.8 days, intact.
            mediaPlayer.start();
            if (position >= 0) {
                mediaPlayer.seekTo((int) position);
            }
        }
        if (SystemVideoPlayer.this.listener != null) {
            SystemVideoPlayer.this.listener.onStart();
        }
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // The same gain goes to the left and right channels.
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
