/*
 * Tracks activity resume and pause callbacks to tell when the whole app returns to the foreground
 * or leaves it, then either runs the warm-start ad check or records when the app left. A resume
 * runs the foreground path only while enterForegroundPending is set, then clears it, so moving
 * between this app's own activities does not trigger it again. A pause of the activity last
 * resumed clears foregroundActivity and schedules a check 750 ms later. If nothing has resumed by
 * then, the flag is set again and checkBackground uses screen state and the top task's package to
 * decide whether the app really went to the background.
 */
package app.selleza;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private final String tag = "AppLifeCycleHandler";

    private static AppLifeCycleHandler instance;

    public AppLifeCycleHandler() {
    }

    public static AppLifeCycleHandler getInstance() {
        if (instance == null) {
            synchronized (AppLifeCycleHandler.class) {
                if (instance == null) {
                    instance = new AppLifeCycleHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 当前Activity
     */
    public WeakReference<Activity> foregroundActivity;

    /**
     * Starts true so the first resume after process start counts as entering the foreground;
     * handleForeground clears it, and only the delayed check in handleBackground sets it again.
     */
    private final AtomicBoolean enterForegroundPending = new AtomicBoolean(true);
    /**
     * Grace period between a pause and the background check; if another activity resumes within
     * it, foregroundActivity is non-null again and the check does nothing.
     */
    private final long backgroundDelayMs = 750;
    // 是否为冷启动
    private volatile boolean coldStart = false;

    /**
     * checkBackground resets the flag to false once the app is found in the background, so the
     * next return takes the warm path even after a cold start.
     */
    public void setColdStart(boolean coldStart) {
        Log.i(tag, "setColdStart:" + coldStart);
        this.coldStart = coldStart;
    }

    private void handleForeground(Activity activity) {
        // The read and the set are two separate steps; the lifecycle callbacks and the delayed
        // runnable all run on the main thread, so they do not interleave.
        if (enterForegroundPending.get()) {
            onEnterForeground(activity);
            enterForegroundPending.set(false);
        }
    }

    private void handleBackground(final Activity activity) {
        // new Handler() binds to the calling thread's looper; onActivityPaused runs on the main
        // thread, so the runnable runs there as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both must hold: a pending flag that is already true means the foreground path is
                // armed, and a non-null foregroundActivity means some activity resumed during the
                // delay.
                if (!enterForegroundPending.get()
                        && foregroundActivity == null) {
                    // 延迟后仍无前台Activity，重置标记enterForegroundPending=true并检查是否进入后台
                    enterForegroundPending.set(true);
                    checkBackground(activity);
                }
            }
        }, backgroundDelayMs);
    }

    private void onEnterForeground(Activity activity) {
        Log.i(tag, "onEnterForeground mColdStart:" + coldStart);
        if (coldStart) {
            // 冷启动情况
        } else {
            // 非冷启动进入的情况，走热启唤醒逻辑
            SelleZaAdManager.getInstance(activity).checkSelleZa(activity);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 21 (LOLLIPOP); older releases use isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? pm.isInteractive() : pm.isScreenOn();
    }

    private void checkBackground(Activity activity) {
        String topPackageName = null;
        String mPackageName = null;
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for; an empty list or a null topActivity throws, and the
            // catch below handles it.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo rti = taskList.get(0);
            topPackageName = rti.topActivity.getPackageName();
            mPackageName = (String) Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                    .invoke(null);
        } catch (Throwable err) {
            try {
                err.printStackTrace();
                // After any failure above, the app's package name is used as the current name;
                // topPackageName stays null if the failure came before it was set.
                mPackageName = activity.getPackageName();
            } catch (Throwable packageErr) {
                packageErr.printStackTrace();
                return;
            }
        }
        try {
            boolean screenOn = isScreenOn(activity);
            Log.i(tag, "screenOn:" + screenOn + ",topPackageName:" + topPackageName + ",currentPackageName:" + mPackageName);
            // The app counts as backgrounded when the screen is off, the top task is missing, or
            // its package differs; e.g. screen on, top package com.other, current name app.selleza
            // gives background.
            if (!screenOn || (topPackageName == null || !topPackageName.equals(mPackageName))) {
                coldStart = false;
                Log.i(tag, "onEnterBackground");
                // Stores the time of leaving; SelleZaAdManager later compares it with the time of
                // return.
                SelleZaAdManager.getInstance(activity).recordLastHotLoadTime();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Simple class name of the last resumed activity; pauses from activities of another class are
     * ignored and do not clear the foreground.
     */
    private String currentActivityName;

    @Override
    public void onActivityResumed(Activity activity) {
        setForegroundActivity(activity);
        handleForeground(activity);
        currentActivityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (!isBlank(currentActivityName) && currentActivityName.equals(activityName)) {
            setForegroundActivity(null);
            handleBackground(activity);
        }
    }

    private void setForegroundActivity(Activity activity) {
        if (null == activity) {
            foregroundActivity = null;
        } else {
            foregroundActivity = new WeakReference<>(activity);
        }
    }

    private static boolean isBlank(String str) {
        // Null, the empty string and the literal text "null" all count as blank.
        return null == str || str.equals("") || str.equals("null") || str.length() <= 0;
    }

    /*------------- 以下为空实现状态 ---------------------*/

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
