/*
 * A VideoView subclass that adds no behaviour of its own; each of its three constructors passes
 * its arguments straight to the matching VideoView constructor.
 */
package com.ralvodor.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放器
 */

public class BabyVideoView extends VideoView {
    public BabyVideoView(Context context) {
        super(context);
    }

    public BabyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
