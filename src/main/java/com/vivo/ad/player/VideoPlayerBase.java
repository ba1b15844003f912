/*
 * Common contract for the players, holding the listener, data source and surface that subclasses
 * read and write directly.
 */
package com.vivo.ad.player;

import android.view.Surface;

import com.vivo.ad.video.player.PlayerListener;

public abstract class VideoPlayerBase {

    /**
     * These are package-private, so only classes in this package reach them.
     */
    PlayerListener listener;
    String dataSource;
    Surface surface;

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract long getDuration();

    public abstract void seekTo(long position);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(String url);

    public abstract long getCurrentPosition();

    public abstract void setVolume(float volume);

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
