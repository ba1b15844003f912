/*
 * Static fields hold the debug flag and the process-start and cold-start times, shared by all
 * instances under the class lock. Instance fields hold the resumed activity and its resume time,
 * under the instance lock. start() must run before the first onActivityResumed for a cold-start
 * time to be taken. All times come from elapsedRealtime, so wall-clock changes do not affect them.
 */
package com.ralvodor.performance;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.ralvodor.performance.config.PerformanceConfig;

/**
 * Process-wide performance monitor: start() marks the process start (cold-start time is measured
 * from it to the first resumed activity); the instance made by PerformanceManager times how long
 * each activity stays resumed. Timings are logged only in debug mode.
 */
public class PerformanceMonitor {

    private static final String TAG = "PerformanceMonitor";

    private static boolean debug;
    /**
     * -1 means not yet set. Each of the two times is set only once and then kept.
     */
    private static long processStartMillis = -1;
    private static long coldStartMillis = -1;

    private final Application application;
    private final PerformanceConfig config;
    private Activity resumedActivity;
    private long resumedAt;

    public PerformanceMonitor(Application application, PerformanceConfig config) {
        this.application = application;
        this.config = config;
    }

    public static synchronized void setDebug(boolean on) {
        debug = on;
    }

    public static synchronized void start() {
        if (processStartMillis < 0) {
            processStartMillis = SystemClock.elapsedRealtime();
        }
    }

    /** Milliseconds from start() to the first resumed activity; -1 until then. */
    public static synchronized long getColdStartMillis() {
        return coldStartMillis;
    }

    public synchronized void onActivityResumed(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // The class lock guards the static times; it is taken inside the instance lock that this
        // method already holds.
        synchronized (PerformanceMonitor.class) {
            // Taken only at the first resume after start(): e.g. start at 2000 ms and a first
            // resume at 2600 ms give 600 ms.
            if (coldStartMillis < 0 && processStartMillis >= 0) {
                coldStartMillis = now - processStartMillis;
                if (debug) Log.d(TAG, "cold start " + coldStartMillis + " ms");
            }
        }
        resumedActivity = activity;
        resumedAt = now;
    }

    public synchronized void onActivityPaused(Activity activity) {
        // A pause from any other activity is ignored, so a pause that arrives after a newer resume
        // does not end the newer timing.
        if (activity == resumedActivity) {
            // Example: resumed at 10000 ms and paused at 12500 ms logs 2500 ms.
            if (debug || (config != null && config.logTimings)) {
                Log.d(TAG, activity.getClass().getSimpleName() + " resumed for "
                        + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            }
            resumedActivity = null;
        }
    }

    /**
     * Drops the activity reference, so a later pause logs nothing.
     */
    public synchronized void release() {
        resumedActivity = null;
    }
}
