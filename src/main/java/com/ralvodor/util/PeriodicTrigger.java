/*
 * Sends an empty message to a Handler at a fixed period from a Timer thread, so the periodic work
 * runs on the handler's own thread. startPolling cancels any earlier task and schedules a new one
 * with no initial delay; stopPolling cancels the task but keeps the Timer for reuse.
 */
package com.ralvodor.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTrigger {

    private PollTask pollTask;

    private Timer timer;
    private Handler handler;

    public PeriodicTrigger(Handler handler) {
        this.handler = handler;
        this.timer=new Timer();
    }

    public void startPolling(long period) {

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        pollTask = new PollTask(handler);

        // Timer.schedule needs a positive period and throws otherwise.
        timer.schedule(pollTask, 0, period);
    }

    public void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    private class PollTask extends TimerTask {

        private Handler handler;

        public PollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.obtainMessage().sendToTarget();
        }

    }

}
