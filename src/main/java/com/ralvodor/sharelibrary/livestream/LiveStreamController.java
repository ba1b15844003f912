/*
 * Callback surface a live-stream panel uses to drive playback, exit, full screen, refresh,
 * sharing, touch forwarding and seek checks.
 */
package com.ralvodor.sharelibrary.livestream;

import android.view.MotionEvent;

public interface LiveStreamController {

    void onPlayToggle();

    void onExit();

    void setFullScreen(boolean b);

    void onRefresh();

    void share(LiveStreamShareType shareType);

    void onTouch(MotionEvent ev);

    boolean canSeek(float progress);
}
