package com.lantemex.display;

/**
 * How a loaded image is put on its view (see ImageOptions, which turns it into Glide options).
 */
public interface ImageDisplayer {
}
