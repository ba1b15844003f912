/* Stand-in for the BeiZi ad SDK's splash ad: it never fills (no ad server); cancel() marks the
 * request cancelled. */
package com.beizi.fusion;

import android.content.Context;

public class SplashAd {
    private boolean cancelled;

    public void cancel(Context context) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
