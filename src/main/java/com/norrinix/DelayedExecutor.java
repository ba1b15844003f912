/*
 * Delegates to ThreadUtils.postDelayed, so a null task is ignored and the task runs on the main
 * looper.
 */
package com.norrinix;

/**
 * Runs a callback on the main thread after a delay (the aggregator waits a moment for a render or a cache).
 */
public final class DelayedExecutor {
    private DelayedExecutor() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        ThreadUtils.postDelayed(task, delayMillis);
    }
}
