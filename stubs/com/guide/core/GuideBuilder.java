/* Stand-in for the guide/popup overlay library the app used (not served): builds a GuideConfig. */
package com.guide.core;

import android.view.View;

import com.itemlist.adapter.animation.ItemAnimation;

public class GuideBuilder {
    private final GuideConfig config = new GuideConfig();

    public GuideBuilder setAnchor(View anchor) {
        config.anchor = anchor;
        return this;
    }

    public GuideBuilder setGuideView(View view) {
        config.guideView = view;
        return this;
    }

    public GuideBuilder setOffsetX(int x) {
        config.offsetX = x;
        return this;
    }

    public GuideBuilder setOffsetY(int y) {
        config.offsetY = y;
        return this;
    }

    public GuideBuilder setAnimation(ItemAnimation animation) {
        config.animation = animation;
        return this;
    }

    public GuideConfig build() {
        return config;
    }
}
