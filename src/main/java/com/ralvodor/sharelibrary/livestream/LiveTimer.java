/*
 * Shows an elapsed-time readout with a blinking dot. The time is kept in a Calendar whose time of
 * day starts at 00:00:00. start() posts a tick that displays the time and then advances it 500 ms
 * every 500 ms, plus a blink that toggles the dot on the same period. stop() and detaching from
 * the window cancel both loops, and getTimeMillis with setTimeMillis let the count be saved and
 * restored.
 */
package com.ralvodor.sharelibrary.livestream;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时长
 */

public class LiveTimer extends LinearLayout {

    private View rootView;
    private TextView timeText;
    private View circleView;

    private Calendar calendar;

    public LiveTimer(Context context) {
        super(context);
        initViews();
    }

    public LiveTimer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveTimer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bm_live_stream_timer_bar, this);
        timeText = (TextView) rootView.findViewById(R.id.time);
        circleView = rootView.findViewById(R.id.circle);

        // Zeroes only the time of day, so getTimeMillis returns an epoch value that includes
        // today's date, not the bare elapsed count.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Calendar.HOUR is the 12-hour field, so the hour part runs from 0 to 11; 13 elapsed hours
     * reads 01.
     */
    public String getTime() {
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    public long getTimeMillis() {
        return calendar.getTime().getTime();
    }

    public void setTimeMillis(long time) {
        // Zero resets the time of day rather than jumping to the epoch, which outside UTC would
        // not read 00:00:00.
        if (time == 0) {
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.setTimeInMillis(time);
        }
        setTime(String.format(Locale.CHINA, "%02d:%02d:%02d",
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)));
    }

    private void setTime(String time) {
        timeText.setText(time);
    }

    /**
     * Stops repeated start() calls from posting the tick twice, which would double the clock's
     * speed.
     */
    private boolean running = false;

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            setTime(String.format(Locale.CHINA, "%02d:%02d:%02d",
                    calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)));
            // The value shown is the one from before the advance, so after six ticks the Calendar
            // holds 00:00:03 while the text still reads 00:00:02.
            calendar.add(Calendar.MILLISECOND, 500);
            postDelayed(this, 500);
        }
    };

    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (circleView != null) {
                circleView.setVisibility(circleView.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            }
            postDelayed(this, 500);
        }
    };

    public void start() {
        if (running) {
            return;
        }

        running = true;
        post(tickRunnable);
        startBlink();
    }

    public void stop() {
        running = false;
        removeCallbacks(tickRunnable);
        removeCallbacks(blinkRunnable);
        // Restores the dot after the blink loop is removed, so a stopped timer shows it.
        post(new Runnable() {
            @Override
            public void run() {
                if (circleView != null) {
                    circleView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void startBlink() {
        postDelayed(blinkRunnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickRunnable);
        removeCallbacks(blinkRunnable);
    }
}
