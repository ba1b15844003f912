/* The Reaper ad aggregator's size to ask a network for a splash ad: the container's size, bounded by the screen. */
package com.norrinix.common;

import android.content.Context;

public class SplashAdSize {
    private final int width;
    private final int height;

    public SplashAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The container's size in pixels; a side that is not laid out yet, or larger than the screen, takes the screen's. */
    public static SplashAdSize getOptimalSplashAdSize(Context context, int viewWidth, int viewHeight) {
        int screenWidth = Device.getScreenWidth(context);
        int screenHeight = Device.getScreenHeight(context);
        int width = viewWidth > 0 && viewWidth <= screenWidth ? viewWidth : screenWidth;
        int height = viewHeight > 0 && viewHeight <= screenHeight ? viewHeight : screenHeight;
        return new SplashAdSize(width, height);
    }
}
