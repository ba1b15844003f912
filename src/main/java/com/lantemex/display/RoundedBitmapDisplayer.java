/*
 * Only stores the radius, fixed at construction; nothing in the class rounds or draws, so the
 * radius matters only to code that reads it.
 */
package com.lantemex.display;

/**
 * Displayer of the older bitmap pipeline, kept with its corner radius; ImageOptions leaves
 * Glide's default display for it.
 */
public class RoundedBitmapDisplayer implements ImageDisplayer {

    public final int cornerRadius;

    public RoundedBitmapDisplayer(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
