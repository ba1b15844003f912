/*
 * Stand-in for the Pili (PLDroid) player SDK: the player handle passed to the listeners of
 * PLVideoView, backed by the platform MediaPlayer the view plays with.
 */
package com.pili.pldroid.player;

import android.media.MediaPlayer;

public class PLMediaPlayer {

    private final MediaPlayer player;

    public PLMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer plMediaPlayer, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer plMediaPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer plMediaPlayer);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height, int sarNum, int sarDen);
    }
}
