/*
 * Holds only roundPixel, fixed at construction; the class itself does no drawing.
 */
package com.lantemex.display;

/**
 * Shows the image with its corners rounded by roundPixel pixels.
 */
public class RoundedDisplayer implements ImageDisplayer {

    public final int roundPixel;

    public RoundedDisplayer(int roundPixel) {
        this.roundPixel = roundPixel;
    }
}
