/*
 * Every page scroll runs for scrollDuration milliseconds. Both startScroll overloads pass that
 * value to Scroller, so any duration supplied by the caller is ignored.
 */
package com.ralvodor.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager whose page change takes a set time instead of the default.
 */
public class ViewPagerScroller extends Scroller {

    /**
     * This is 250 ms until setScrollDuration changes it; a new value applies from the next scroll
     * that starts.
     */
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
