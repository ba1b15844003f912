/* Stand-in for the Advance ad aggregator's reward video setting (obfuscated name kept): the app's reward video callbacks. */
package com.melsaro.sdk;

import com.bravevan.model.AdvanceError;

public interface dk {
    void a(AdvanceError error);

    /** Loaded. */
    void a(ca ad);

    /** Exposed. */
    void x();

    /** Clicked. */
    void y();

    /** Video cached. */
    void z();

    /** Video complete. */
    void A();

    /** Closed. */
    void B();

    /** Reward earned. */
    void C();
}
