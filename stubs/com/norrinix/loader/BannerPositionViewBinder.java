/* Stand-in for the Reaper ad aggregator's view binder of a banner-position native ad: the same view ids as any native binder, for a view that wraps its content. */
package com.norrinix.loader;

import android.widget.FrameLayout;

public class BannerPositionViewBinder extends NativeViewBinder {
    public BannerPositionViewBinder(int layoutId, int titleTextView, int descTextView, int mainImageView,
                                    int adSourceView, int creativeButton, FrameLayout.LayoutParams gdtAdLogoParams) {
        super(layoutId, titleTextView, descTextView, mainImageView, adSourceView, creativeButton, gdtAdLogoParams);
    }
}
