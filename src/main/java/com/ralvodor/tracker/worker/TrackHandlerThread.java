/*
 * Named HandlerThread whose looper can run background tracking work; both constructors pass their
 * arguments straight to HandlerThread.
 */
package com.ralvodor.tracker.worker;

import android.os.HandlerThread;

public class TrackHandlerThread extends HandlerThread {

    public TrackHandlerThread(String name) {
        super(name);
    }

    public TrackHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
