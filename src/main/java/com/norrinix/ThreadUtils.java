/*
 * Lazily creates one Handler on the main looper and uses it to post, delay, remove or run tasks
 * there; every entry point ignores a null task. runOnMainThread differs from post by running the
 * task inline when the caller is already on the main thread, so it may run before the method
 * returns.
 */
package com.norrinix;

import android.os.Handler;
import android.os.Looper;

/**
 * The aggregator's thread helper: callbacks to the caller's listeners run on the main thread.
 */
public final class ThreadUtils {

    /** A callback handed to the main thread right away. */
    public interface Task extends Runnable {
    }

    /** A callback that may be handed to the main thread after a delay. */
    public interface DelayedTask extends Runnable {
    }

    /**
     * volatile together with the double-checked lock in main(), so only one handler is created and
     * every thread sees it fully built.
     */
    private static volatile Handler mainHandler;

    private ThreadUtils() {
    }

    private static Handler main() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        // Compares loopers, so a background thread without a looper gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Queues the task on the main thread. */
    public static void post(Runnable task) {
        if (task != null) {
            main().post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            main().postDelayed(task, delayMillis);
        }
    }

    /** Runs at once when already on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            // Runs synchronously, ahead of any tasks already queued on the main handler.
            task.run();
        } else {
            main().post(task);
        }
    }

    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            // Removes only pending posts of this same Runnable instance; a task that already ran
            // or is running is unaffected.
            main().removeCallbacks(task);
        }
    }
}
