/*
 * One static helper starts or stops the spinner animation of an ImageView. A null view, or one
 * with no Animatable drawable or background, is left alone.
 */
package com.ralvodor.view.common;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The loading spinner image: its frame animation (the image's drawable, else its background)
 * runs while loading and stops when loading ends.
 */
public class LoadingImageView {

    public static void setLoadingState(ImageView imageView, boolean loading) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof Animatable)) {
            drawable = imageView.getBackground();
        }
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (loading) {
                // Starting only when idle keeps repeated calls from restarting an animation that
                // is already running.
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            } else {
                animatable.stop();
            }
        }
    }
}
