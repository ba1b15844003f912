/* Part of the vivo ad SDK stand-in: every load ends in "no ad", told to the listener on the main looper like the SDK's callbacks. */
package com.vivo.mobilead.unified.base;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    public static final int CODE = 40218;
    public static final String MESSAGE = "no ad";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static UnifiedAdError error() {
        return new UnifiedAdError(CODE, MESSAGE);
    }

    /** What every unified ad listener hears when a load fails. */
    public interface FailListener {
        void onAdFailed(UnifiedAdError adError);
    }

    /** Runs the listener call on the main looper, after the load call has returned. */
    public static void post(Runnable tell) {
        MAIN.post(tell);
    }

    /** Tells the listener "no ad" on the main looper. */
    public static void tell(final FailListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(error());
            }
        });
    }
}
