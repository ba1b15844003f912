/*
 * One process-wide timer kept in static fields that are guarded by the class lock. start() records
 * a start time, and markPageVisible() turns it into a duration, stores it and logs it.
 * getLastLoadMillis() reads the stored value at any later time.
 */
package com.ralvodor.performance.monitor;

import android.os.SystemClock;
import android.util.Log;

/**
 * Page-load timer: start() when a page begins to load, markPageVisible() when its content shows;
 * the time between is logged once per start.
 */
public class PageLoadMonitor {

    private static final String TAG = "PageLoadMonitor";
    /**
     * Holds -1 while no load is being timed. A second start() before markPageVisible simply
     * restarts the timer.
     */
    private static long startedAt = -1;
    private static long lastLoadMillis = -1;

    public static synchronized void start() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // difference stays a true duration.
        startedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void markPageVisible() {
        if (startedAt < 0) {
            return;
        }
        // For example, a start at 1000 and a visible mark at 1350 give 350.
        lastLoadMillis = SystemClock.elapsedRealtime() - startedAt;
        // Reset so that a repeated markPageVisible without a new start() is ignored and keeps the
        // first measurement.
        startedAt = -1;
        Log.d(TAG, "page visible after " + lastLoadMillis + " ms");
    }

    /** The last measured load time in milliseconds, or -1. */
    public static synchronized long getLastLoadMillis() {
        return lastLoadMillis;
    }
}
