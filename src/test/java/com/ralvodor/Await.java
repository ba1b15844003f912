/*
 * Test helpers that pump Robolectric's paused main looper while real background threads run. until
 * polls a condition in 20 ms steps, moving the looper clock and sleeping the same span on each
 * turn. settle does fifteen fixed 40 ms turns and then drains whatever is left.
 */
package com.ralvodor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, moving its clock with the wall's, while the app's network threads work, until done holds (at most 30 seconds). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done, String what) {
        // The deadline is wall-clock time, so a condition that never holds fails after about 30
        // seconds, with what as the message, instead of hanging.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            // idleFor also moves the looper's clock, so delayed messages that fall due within the
            // step run too; the sleep then gives worker threads real time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests started by a click finish and their replies be delivered (about 600 ms of main-looper turns). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the tasks posted by replies that arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
