/*
 * Single-method callback that receives a playback state as one boolean flag.
 */
package com.ralvodor.videoplayer;

public interface VideoStateListener {
    void onStateChanged(boolean playingState);
}
