/* The Reaper ad aggregator's shared thread pool: background work of the network wrappers (building ad infos from a response) runs on it. */
package com.norrinix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "reaper-pool-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPools() {
    }

    public static ExecutorService getDefaultExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
