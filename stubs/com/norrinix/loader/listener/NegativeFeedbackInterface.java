/* Stand-in for the Reaper ad aggregator's ad-feedback contract: the permission and privacy links of an app ad and the dislike listener. */
package com.norrinix.loader.listener;

import android.content.Context;

public interface NegativeFeedbackInterface {
    void onPermissionClick(Context context);

    void onPrivacyClick(Context context);

    void setOnDislikeListener(OnDislikeListener onDislikeListener);

    /** The user asked not to see this ad again; an ad that does nothing about it need not say so. */
    default void negativeFeedback() {
    }
}
