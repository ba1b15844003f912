/* Stand-in for the guide/popup overlay library the app used (not served): where a guide view is shown —
   next to an anchor view, moved by an offset, entering with an animation. Built with GuideBuilder. */
package com.guide.core;

import android.view.View;

import com.itemlist.adapter.animation.ItemAnimation;

public class GuideConfig {
    public View anchor;
    public View guideView;
    public int offsetX;
    public int offsetY;
    public ItemAnimation animation;
}
