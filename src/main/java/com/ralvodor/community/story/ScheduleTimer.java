/*
 * Process-wide singleton countdown that delivers tick and finish callbacks on the main thread.
 * startCountdown resets state, then a java.util.Timer increments elapsed once a second after a 300
 * ms delay and posts the remaining seconds to every registered TickListener. When elapsed reaches
 * the target it posts finishTask, which resets, clears tipText and calls the FinishListener.
 * pause() stops the timer and sets a flag that tryResume consumes by running finishTask at once.
 */
package com.ralvodor.community.story;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.community.R;
import com.ralvodor.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduleTimer {
    private List<TickListener> listeners = new ArrayList<>();

    /**
     * Posted to the main thread when a countdown completes and also run directly by tryResume. Its
     * reset cancels the timer so no further ticks are scheduled.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            reset();
            tipText = null;
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    private static volatile ScheduleTimer instance;

    /**
     * Double-checked locking on the class, with instance volatile so a fully built object is seen
     * by other threads.
     */
    public static ScheduleTimer getInstance(){
        if(null==instance){
            synchronized (ScheduleTimer.class){
                if (instance==null){
                    instance = new ScheduleTimer();
                }
            }
        }
        return instance;
    }
    private ScheduleTimer(){

    }

    public void addListener(TickListener listener){
        // Duplicates are allowed and each copy gets its own onTick; null entries are skipped at
        // tick time.
        listeners.add(listener);
    }
    public void removeListener(TickListener listener){
        listeners.remove(listener);
    }

    /**
     * Called by startCountdown, pause and finishTask; clears the pause flag and the count, and
     * stops any scheduled timer.
     */
    public void reset(){
        paused = false;
        elapsed = 0;
        cancelTimer();
    }

    private void cancelTimer(){
        if (null!=timer){
            timer.cancel();
            timer = null;
        }
    }

    public void startCountdown(final int seconds){
        // Resetting first cancels a countdown already running, so a restart always counts from
        // zero with one timer.
        reset();
        timer = new Timer();

       TimerTask task =  new TimerTask() {
            @Override
            public void run() {
               // With seconds = 3 the ticks at about 0.3 s, 1.3 s and 2.3 s raise elapsed to 1, 2
               // and 3, reporting 2, 1 and 0, and the third also posts finishTask.
               elapsed ++;
               if (listeners!=null){
                   ThreadUtils.runOnMainThread(new Runnable() {
                       @Override
                       public void run() {
                           for (TickListener listener : listeners){
                               if (null!=listener){
                                   listener.onTick(seconds-elapsed);
                               }
                           }
                       }
                   });
               }
               // With seconds of zero or less, the first tick already reaches this branch.
               if (elapsed >=seconds){
                   ThreadUtils.runOnMainThread(finishTask);
               }
            }
        };
       // The first run comes after 300 ms, then one run every 1000 ms until the timer is
       // cancelled.
       timer.schedule(task,300,1000);
    }

    private Timer timer;

    /** True while a countdown is running. */
    public boolean isRunning() {
        // timer is null after reset, pause or release, so this is false while paused.
        return timer != null;
    }

    private int elapsed;

    private boolean paused;

    public void pause(){
        // reset zeroes elapsed, so pausing keeps no remaining time.
        reset();
        paused = true;
    }

    public boolean isPaused(){
        return paused;
    }

    /**
     * When paused, finishTask runs synchronously on the caller's thread, clearing the flag and
     * tipText and firing the finish listener, and false is returned. Otherwise it returns true and
     * changes nothing.
     */
    public boolean tryResume(){
        if (paused && null != finishTask) {
            finishTask.run();
            return false;
        }
        return !paused;
    }

    private FinishListener finishListener;

    public void setFinishListener(FinishListener listener){
        this.finishListener = listener;
    }

    public void release(){
        // Only the finish listener and the timer are dropped; tick listeners, tipText and the
        // pause flag stay as they are.
        finishListener = null;
        cancelTimer();
    }

    private String tipText;

    public void setTipText(String tipText){
        this.tipText = tipText;
    }

    public String getTipText(Context context){
        // Falls back to the first schedule string when tipText is null or empty, which is its
        // state after finishTask clears it.
        if(TextUtils.isEmpty(tipText)){
            return context.getString(R.string.bm_community_story_scheduler1);
        }
        return tipText;
    }

    public interface TickListener{
        void onTick(int remain);
    }
    public interface FinishListener{
        void onFinish();
    }
}
