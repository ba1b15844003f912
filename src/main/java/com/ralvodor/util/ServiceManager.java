/*
 * A process-wide singleton that stores the application context once and counts
 * started-but-not-stopped activities through lifecycle callbacks it registers on the Application.
 * init() must run before getContext() returns anything or before the count can move; later calls
 * are ignored. Every read and write of the context and the count goes through the instance's
 * monitor, so the lifecycle callbacks and callers on any thread see one consistent value.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application context and tells whether the app is in the foreground: it counts the
 * activities that are started and not yet stopped.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private Context appContext;
    /**
     * Started minus stopped activities, never below 0.
     */
    private int startedActivities;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first non-null context is kept, so repeated calls never register a second set
        // of callbacks that would count each activity twice.
        if (appContext != null || context == null) {
            return;
        }
        // The application context is stored, not an activity, so the singleton holds no activity
        // past its life; the fallback covers a context that has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The app-wide context that AppContextHolder hands out (ToastUtils, DisplayUtil) is this one.
        AppContextHolder.setAppContext(appContext);
        // Counting needs the Application's lifecycle callbacks; with any other context the count
        // stays 0 and isAppInForeground() stays false.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Locks the outer ServiceManager, the same monitor as the synchronized
                    // methods, so isAppInForeground() never reads a count mid-update.
                    synchronized (ServiceManager.this) {
                        startedActivities++;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    synchronized (ServiceManager.this) {
                        // The floor at 0 keeps the count from going negative when a stop arrives
                        // for an activity that started before these callbacks were registered.
                        if (startedActivities > 0) startedActivities--;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            // The foreground watcher that brings up the hot-start splash asks isAppInForeground(), so it comes
            // after the counter above: an activity's stop is counted before the watcher looks.
            ((Application) appContext).registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        }
    }

    public synchronized Context getContext() {
        return appContext;
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1), still foreground; B stops (0), background.
     * When the app moves between its own activities, the new one starts before the old one stops,
     * so the count stays above 0.
     */
    public synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }
}
