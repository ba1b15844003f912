/*
 * Stores the pid and the elapsed-realtime reading taken by init() in static fields, which each
 * process holds separately.
 */
package com.ralvodor.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * Remembers the process that ran the start flow and when it did, so later code can tell whether
 * it runs in that same process and how long ago the app was started.
 */
public class ProcessUtil {

    private static int initPid = -1;
    private static long initElapsed = -1;

    public static synchronized void init() {
        initPid = Process.myPid();
        initElapsed = SystemClock.elapsedRealtime();
    }

    public static synchronized boolean isInitProcess() {
        // Before init() runs this is false, since no process has pid -1.
        return initPid == Process.myPid();
    }

    /** Milliseconds since init(), or -1 before it ran. */
    public static synchronized long sinceInit() {
        // elapsedRealtime keeps counting through deep sleep.
        return initElapsed < 0 ? -1 : SystemClock.elapsedRealtime() - initElapsed;
    }
}
