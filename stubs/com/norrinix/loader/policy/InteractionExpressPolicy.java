/* The Reaper ad aggregator's request policy for interstitial (template) ads, policy type 8, with the app's listener. */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.InteractionExpressAdListener;

public class InteractionExpressPolicy extends AdRequestPolicy {
    private final InteractionExpressAdListener listener;

    public InteractionExpressPolicy(InteractionExpressAdListener listener) {
        type = TYPE_INTERACTION_EXPRESS;
        this.listener = listener;
    }

    public InteractionExpressAdListener getListener() {
        return listener;
    }
}
