/* Stand-in for the vivo ad SDK's video view of a native video ad; no video is ever loaded here. */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeVideoView extends FrameLayout {
    public NativeVideoView(Context context) {
        super(context);
    }

    /** Resumes the video: the view shows again. */
    public void a() {
        setVisibility(VISIBLE);
    }

    /** Releases the video: its views go. */
    public void c() {
        removeAllViews();
    }
}
