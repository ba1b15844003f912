/*
 * Four optional callbacks for one load: started, failed, complete and cleared. Having no abstract
 * method, the interface cannot be a lambda target, so implementers use a class such as
 * SimpleImageLoadListener or an anonymous class.
 */
package com.lantemex.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Callbacks of one image load through ImageCacheManager. Every callback is optional: the
 * defaults do nothing, so callers override only what they need. The view is null for loads
 * that have no target view.
 */
public interface ImageLoadListener {

    default void onLoadStarted(String url, View view) {
    }

    default void onLoadFailed(String url, View view, FailReason reason) {
    }

    default void onLoadComplete(String url, View view, Bitmap bitmap) {
    }

    default void onLoadCleared(String url, View view) {
    }
}
