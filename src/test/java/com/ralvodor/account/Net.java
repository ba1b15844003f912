package com.ralvodor.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the okhttp/rx threads while running the paused main looper, for at most ten seconds. */
final class Net {

    /** The screen the activity started last, checked to be of the given class and brought up from its intent. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks an item of the grid dialog shown last. */
    static void pickGridItem(int position) {
        com.ralvodor.sharelibrary.view.dialog.GridDialog d =
                (com.ralvodor.sharelibrary.view.dialog.GridDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView g = d.getGridView();
        g.performItemClick(null, position, position);
    }

    static void type(android.view.View field, String text) {
        android.widget.EditText e = field instanceof android.widget.EditText ? (android.widget.EditText) field
                : (android.widget.EditText) field.findViewById(com.ralvodor.R.id.edit_content);
        e.setText(text);
    }

    private Net() {
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests started by a click finish and their replies be delivered. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
