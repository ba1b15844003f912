/*
 * Both pools share one thread factory, so every worker is a daemon thread named http-executor-
 * plus a running count. executeCached suits unrelated jobs that may run at the same time;
 * executeSingle queues jobs and runs them in the order they were submitted.
 */
package com.ralvodor.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads for network and file work: a cached pool for independent jobs and one
 * single thread for jobs that must run one after another in order.
 */
public class HttpExecutor {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-executor-" + COUNT.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * Reuses idle threads and creates new ones, with no upper limit, when all of them are busy.
     */
    private static final ExecutorService CACHED = Executors.newCachedThreadPool(FACTORY);
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(FACTORY);

    /** Log lines waiting to go out with the next report; a screen that is closed drops them (clear()). */
    public static final java.util.List<String> pendingLogs = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    public static void executeCached(Runnable job) {
        CACHED.execute(job);
    }

    public static void executeSingle(Runnable job) {
        SINGLE.execute(job);
    }
}
