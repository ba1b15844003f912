/*
 * Extends ScrollView to pass every scroll offset change to a single registered listener. On
 * devices below Honeycomb it also suppresses the top and bottom fading edges while
 * fadingEdgeDisabled is true.
 */
package com.ralvodor.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    /**
     * Nothing shown changes this flag, so it stays true and suppression applies on every
     * pre-Honeycomb device.
     */
    private boolean fadingEdgeDisabled = true;

    public interface OnScrollChangedListener {
        void onScrolled(ScrollView who, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener scrollListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lets the superclass update first, then reports both the new and old offsets. With no
     * listener set, nothing is called.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
    /*重写此方法，同时满足以下条件时返回值为 0：
    **1、fadingEdgeDisabled = true;
    **2、sdk<11
     *否则按系统默认方案执行。
     */
        if (!fadingEdgeDisabled || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.getTopFadingEdgeStrength();
        }
        return 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
    /*同 getTopFadingEdgeStrength，实现上下同步
     */
        if (!fadingEdgeDisabled || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.getBottomFadingEdgeStrength();
        }
        // Returning 0 draws no fading edge at the bottom, matching the top.
        return 0;
    }
}
