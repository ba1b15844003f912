/* Stand-in for the vivo ad SDK's video player listener interface: the callbacks its players send. */
package com.vivo.ad.video.player;

public interface PlayerListener {
    void onPrepared();

    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderedFirstFrame();

    void onVideoSizeChanged(int width, int height);

    void onError(int what, int extra);
}
