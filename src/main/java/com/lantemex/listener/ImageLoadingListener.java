/*
 * Same four-callback shape as ImageLoadListener, but with the older loader's names. It has no
 * abstract method, so it takes a class or anonymous class, not a lambda, and a failure carries a
 * universal-image-loader FailReason.
 */
package com.lantemex.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Callbacks of one image load, named as in the older loader: started, failed, complete and
 * cancelled. Each is optional; the defaults do nothing.
 */
public interface ImageLoadingListener {

    default void onLoadingStarted(String imageUri, View view) {
    }

    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    default void onLoadingCancelled(String imageUri, View view) {
    }
}
