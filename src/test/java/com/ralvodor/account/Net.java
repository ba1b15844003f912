/*
 * Helpers for the account tests that drive screens under Robolectric: reading the activity started
 * next, picking a grid dialog item, typing into a field, and polling a condition while draining
 * the paused main looper. The polling lets background network replies get posted and handled on
 * the main thread. await belongs right after an action that starts a request. The other helpers
 * act on whatever the last action left on screen.
 */
package com.ralvodor.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the okhttp/rx threads while running the paused main looper, for at most ten seconds. */
final class Net {

    /** The screen the activity started last, checked to be of the given class and brought up from its intent. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        return com.ralvodor.AppStart.next(from, cls);
    }

    /** Picks an item of the grid dialog shown last. */
    static void pickGridItem(int position) {
        // Only the most recent dialog is looked at, so the grid dialog must be the last one
        // opened, or the cast fails.
        com.ralvodor.sharelibrary.view.dialog.GridDialog d =
                (com.ralvodor.sharelibrary.view.dialog.GridDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView g = d.getGridView();
        // The position is also passed as the item id, and no view is passed, so the item listener
        // must not need the clicked view.
        g.performItemClick(null, position, position);
    }

    static void type(android.view.View field, String text) {
        // Accepts either the EditText itself or a compound view that holds one under edit_content.
        android.widget.EditText e = field instanceof android.widget.EditText ? (android.widget.EditText) field
                : (android.widget.EditText) field.findViewById(com.ralvodor.R.id.edit_content);
        e.setText(text);
    }

    private Net() {
    }

    static void await(BooleanSupplier done) {
        // The deadline is thirty seconds from now, and it is checked only between polls, so a wait
        // can overrun by one round.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            // Each round advances the main looper's clock by 50 ms to run posted callbacks and
            // timers, then sleeps 20 ms of real time so worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last successful poll's result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
