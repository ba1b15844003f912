/*
 * Implements Loader by splitting each load into two steps. queryData runs on a background thread,
 * and its result is posted to onResult on the main thread. Subclasses provide only those two
 * methods. load schedules both steps and returns at once.
 */
package com.ralvodor.module.chatting.publicmsg.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Loader that runs queryData on a background thread and hands its result to onResult on the
 * main thread. Loads run one after another, in the order asked.
 */
public abstract class AsyncLoader implements Loader {

    /**
     * Static, so one thread serves every AsyncLoader instance. Loads from different loaders also
     * wait for each other, in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Tied to the main looper, so onResult always runs on the main thread, whichever thread called
     * load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void load(final String openid, final int offset) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Captured as final so the main-thread runnable can pass it on. A null result is
                // passed through as is.
                final Object result = queryData(openid, offset);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
    }

    /** Runs on the background thread. */
    protected abstract Object queryData(String openid, int offset);

    /** Runs on the main thread with what queryData returned. */
    protected abstract void onResult(Object result);
}
