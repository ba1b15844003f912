/*
 * Picks one concrete player at construction and forwards every call to it. PlayerType.EXO gives
 * the exoplayer3-based player, and any other type gives the MediaPlayer-based one.
 */
package com.vivo.ad.player;

import android.content.Context;
import android.view.Surface;

import com.vivo.ad.video.player.PlayerListener;
import com.vivo.google.android.exoplayer3.extend.VideoConstant;

public class PlayerWrapper extends VideoPlayerBase {

    private VideoPlayerBase player;

    /**
     * The choice is fixed for the wrapper's lifetime. dataSource, surface and listener live only
     * in the inner player, so the fields this class inherits are never written.
     */
    public PlayerWrapper(Context context, VideoConstant.PlayerType type) {
        if (type == VideoConstant.PlayerType.EXO) {
            player = new ExoVideoPlayer(context);
        } else {
            player = new SystemVideoPlayer();
        }
    }

    @Override
    public void prepare() {
        if (player != null) {
            player.prepare();
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void setDataSource(String url) {
        if (player != null) {
            player.setDataSource(url);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Overridden because the inherited version would store the listener in this wrapper's own
     * field, which the inner player never reads.
     */
    @Override
    public void setListener(PlayerListener listener) {
        if (player != null) {
            player.setListener(listener);
        }
    }
}
