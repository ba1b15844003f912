/*
 * Indeterminate progress strip in which two child views with different backgrounds slide left to
 * right in turn, looping. A java.util.Timer thread sends an empty message each interval. The
 * Handler, running on the looper of the thread that built the view, advances both offsets and
 * requests layout, and onLayout places each bar at its offset. The animation runs between
 * startAnimation and stopAnimation. Detaching from the window releases the timer and records
 * whether to restart when the view is attached again.
 */
package com.ralvodor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.R;

import java.util.Timer;
import java.util.TimerTask;

public class ShadeProcessBar extends RelativeLayout {
    private TimerTicker ticker;
    /**
     * Pixels each bar moves per tick; the same amount is added to each bar's width in onLayout.
     */
    private int scrollStep = 120;
    /**
     * The first layout puts the first bar at 0 and the second one bar-width to its left.
     */
    private boolean initialLayout = true;
    /**
     * Set on detach when a task was running, so that reattaching restarts the animation.
     */
    private boolean resumeOnAttach;
    private View firstBar;
    private View secondBar;
    private int firstOffset;
    private int secondOffset;

    public ShadeProcessBar(Context context) {
        super(context);
        init();
    }

    public ShadeProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadeProcessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        firstBar = new View(getContext());
        firstBar.setBackgroundResource(R.drawable.bg_process);
        secondBar = new View(getContext());
        secondBar.setBackgroundResource(R.drawable.bg_process2);
        addView(firstBar);
        addView(secondBar);
        ticker = new TimerTicker(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int width = getMeasuredWidth();
                // Once an offset reaches the measured width it jumps back to minus that width.
                // With width 600 and step 120, the first bar goes 0, 120, 240, 360, 480, 600, then
                // -600.
                if (firstOffset < width) firstOffset += scrollStep;
                else firstOffset = -width;
                if (secondOffset < width) secondOffset += scrollStep;
                else secondOffset = -width;
                requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each bar is the view width plus scrollStep wide; placing the second bar at -w sets it
        // edge to edge with the first.
        int w = getMeasuredWidth() + scrollStep;
        if (initialLayout) {
            initialLayout = false;
            firstOffset = 0;
            secondOffset = -w;
        }
        //切分成两块儿交替层叠
        firstBar.layout(firstOffset, 0, w + firstOffset, b - t);
        secondBar.layout(secondOffset, 0, w + secondOffset, b - t);
    }

    public void startAnimation() {
        // Ticks every 80 ms, starting immediately; calling again replaces the running task.
        this.ticker.start(80);
    }

    public void stopAnimation() {
        resumeOnAttach = false;
        this.ticker.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before release, which clears currentTask.
        resumeOnAttach = ticker.currentTask != null;
        ticker.release();
        super.onDetachedFromWindow();
    }

    /**
     * Wraps a Timer whose ticks reach the view only as messages to the handler.
     */
    private class TimerTicker {
        private Timer timer;
        private TickTask currentTask;
        private Handler handler;

        public TimerTicker(Handler handler) {
            this.handler = handler;
            this.timer = new Timer();
        }

        public void start(long interval) {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
            currentTask = new TickTask(this.handler);
            // release may have cancelled and nulled the timer, and a cancelled Timer rejects new
            // tasks, so a fresh one is created.
            if (this.timer == null) this.timer = new Timer();
            this.timer.schedule(currentTask, 0, interval);
        }

        public void stop() {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
        }

        private void release() {
            stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Drops ticks already queued so that none moves the bars after detach.
            handler.removeCallbacksAndMessages(null);
        }

        class TickTask extends TimerTask {
            private Handler handler;

            public TickTask(Handler handler) {
                this.handler = handler;
            }

            @Override 
            public void run() {
                // Runs on the Timer thread and only sends a message; view changes happen on the
                // handler's thread.
                Message msg = handler.obtainMessage();
                msg.sendToTarget();
            }
        }

    }
}
