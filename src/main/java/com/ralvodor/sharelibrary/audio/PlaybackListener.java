/*
 * Callbacks the audio service uses to reach its owner. They fall into two groups: notices about
 * the player's own state, and forwarded taps on the playback notification. For pause, onPaused
 * reports the button tap, while onPausedNotice reports that playback has actually paused.
 */
package com.ralvodor.sharelibrary.audio;

/**
 * What the audio service tells its owner: playback state changes (prepared, playing, paused,
 * progress, completed, error) and the notification's buttons (play, pause, previous, next, stop).
 */
public interface PlaybackListener {

    /**
     * error is a code passed through from the player, with no meaning fixed here.
     */
    void onError(int error);

    void onCompleted();

    void onPrepared();

    void onProgress(int currentPosition, int duration);

    /** The notification's play button. */
    void onStarted();

    /** The notification's pause button. */
    void onPaused();

    /**
     * The previous and next buttons only report the tap. Choosing the other track is left to the
     * listener.
     */
    void onPlayPrevious();

    void onPlayNext();

    /** The notification's stop button. */
    void onStop();

    /** Playback has started. */
    void onPlaying();

    /** Playback has paused. */
    void onPausedNotice();

    /** A new track is being prepared. */
    void onPreparing();
}
