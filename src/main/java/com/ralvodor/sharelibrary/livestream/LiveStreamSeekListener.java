/*
 * Receives seek progress and play or pause clicks from player controls.
 */
package com.ralvodor.sharelibrary.livestream;

public interface LiveStreamSeekListener {
    void onSeek(float progress);
    void onPlayClick();
    void onPauseClick();
}
