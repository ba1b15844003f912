/*
 * Passes a launch request to its callback on the main thread unless the context is a finishing
 * activity.
 */
package com.norrinix;

import android.app.Activity;
import android.content.Context;

/**
 * Gate before an ad page opens another app: the launch is granted on the main thread while the page's
 * activity is still alive; for a finishing activity it is dropped.
 */
public final class LaunchHelper {

    public interface Callback {
        void success();
    }

    private LaunchHelper() {
    }

    public static void request(Context context, final Callback callback) {
        if (callback == null) {
            return;
        }
        // Only an Activity context is checked; any other context, such as an application context,
        // always gets the callback.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            AdLog.log("LaunchHelper", "launch dropped, activity finishing");
            return;
        }
        // On the main thread the callback runs before request returns; elsewhere it is queued, so
        // the activity may finish before it runs.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }
}
