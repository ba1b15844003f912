/* Stand-in for the Reaper ad aggregator's main-thread poster: runs a task on the main looper. */
package com.norrinix;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster {

    public interface MainThreadTask {
        void run();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static void post(final MainThreadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
