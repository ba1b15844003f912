/* Stand-in for the Reaper ad aggregator's native-ad view binder: the app's layout for a native ad and the ids of its title, description, image, source and button views, plus where the network's ad logo goes. */
package com.norrinix.loader;

import android.widget.FrameLayout;

public class NativeViewBinder {
    private final int layoutId;
    private final int titleTextView;
    private final int descTextView;
    private final int mainImageView;
    private final int adSourceView;
    private final int creativeButton;
    private final FrameLayout.LayoutParams gdtAdLogoParams;

    public NativeViewBinder(int layoutId, int titleTextView, int descTextView, int mainImageView, int adSourceView,
                            int creativeButton, FrameLayout.LayoutParams gdtAdLogoParams) {
        this.layoutId = layoutId;
        this.titleTextView = titleTextView;
        this.descTextView = descTextView;
        this.mainImageView = mainImageView;
        this.adSourceView = adSourceView;
        this.creativeButton = creativeButton;
        this.gdtAdLogoParams = gdtAdLogoParams;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleTextView() {
        return titleTextView;
    }

    public int getDescTextView() {
        return descTextView;
    }

    public int getMainImageView() {
        return mainImageView;
    }

    public int getAdSourceView() {
        return adSourceView;
    }

    public int getCreativeButton() {
        return creativeButton;
    }

    public FrameLayout.LayoutParams getGdtAdLogoParams() {
        return gdtAdLogoParams;
    }
}
