/* Stand-in for the Tanx SDK's splash ad view: a FrameLayout the splash ad draws into. */
package com.alimm.tanx.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TanxSplashAdView extends FrameLayout {
    public TanxSplashAdView(Context context) {
        super(context);
    }

    /** Takes the ad off the screen: empties this view and detaches it from its parent. */
    public void removeAdView() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
