/*
 * Carries only its duration, fixed at construction; the class draws nothing itself.
 */
package com.lantemex.display;

/**
 * Fades the image in over duration milliseconds; 0 shows it at once.
 */
public class FadeInDisplayer implements ImageDisplayer {

    public final int duration;

    public FadeInDisplayer(int duration) {
        this.duration = duration;
    }
}
