/* Stand-in for the Advance ad aggregator's splash setting (obfuscated name kept): skip view options and the app's splash callbacks. */
package com.melsaro.sdk;

import android.view.View;

import com.bravevan.model.AdvanceError;

public interface dl {
    void a(AdvanceError error);

    /** The app's own skip view, or null. */
    View B();

    /** A click ends the splash like a normal dismiss. */
    boolean C();

    /** Hide the adapter's own skip view. */
    boolean D();

    /** Ad loaded. */
    void j();

    /** Ad shown. */
    void k();

    /** Ad clicked. */
    void m();

    /** Skipped. */
    void y();

    /** Ended (timed out or after a click). */
    void A();
}
