package com.lantemex.listener;

/**
 * An ImageLoadListener to subclass when only some of the callbacks are of interest.
 */
public class SimpleImageLoadListener implements ImageLoadListener {
}
