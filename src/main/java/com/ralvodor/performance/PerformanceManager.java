/*
 * Gives one static entry point for a single PerformanceMonitor. init builds the monitor, using a
 * default config when none is given, and on API 14+ registers lifecycle callbacks that forward
 * every activity resume and pause to it. destroy unregisters the callbacks, releases the monitor
 * and clears it, so init can run again. Calls to notifyResumed and notifyPaused before init or
 * after destroy return without doing anything.
 */
package com.ralvodor.performance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.ralvodor.performance.config.PerformanceConfig;
import com.ralvodor.performance.lifecycle.ActivityLifecycleAdapter;
import com.ralvodor.performance.util.Preconditions;
import com.ralvodor.sharelibrary.R;

/**
 * 容器管控总入口
 * 注册Activity生命周期回调,在onResume,onPause时分别调用{@link #notifyResumed(Activity)}和{@link #notifyPaused(Activity)}
 */
public class PerformanceManager {

    /**
     * Static members only; no instances.
     */
    private PerformanceManager(){}

    public static final int CONTAINER_LAYOUT = R.layout.sak_container_layout;

    /**
     * Null means not initialized; init and destroy set it under the class lock.
     */
    private static PerformanceMonitor monitor;


    public static PerformanceMonitor getMonitor() {
        return monitor;
    }

    /**
     * 使用默认配置初始化管理器
     */
    public static synchronized void init(Application application) {
        Preconditions.checkNotNull(application, "application");
        // A null config makes the other init build the default configuration.
        init(application, null);
    }

    /**
     * 初始化管理器
     */
    public static synchronized void init(Application application,
                                         PerformanceConfig config) {
        Preconditions.checkNotNull(application, "application");
        // A repeated init is ignored, even when it passes a different config.
        if (monitor != null) {
            return;
        }

        if (config == null) {
            config = new PerformanceConfig.Builder(application).build();
        }

        monitor = new PerformanceMonitor(application,config);
        // Below API 14 nothing is registered, so resume and pause reach the monitor only through
        // direct notify calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static void notifyResumed(Activity activity){
        if(monitor == null){
            return;
        }
        // Checked after the monitor test, so a null activity passes silently while uninitialized.
        Preconditions.checkNotNull(activity,"activity");
        monitor.onActivityResumed(activity);
    }

    public static void notifyPaused(Activity activity){
        if(monitor == null){
            return;
        }
        Preconditions.checkNotNull(activity,"activity");
        monitor.onActivityPaused(activity);
    }

    /**
     * 释放PerformanceMonitor
     */
    public static synchronized void destroy(Application application){
        if(monitor == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Preconditions.checkNotNull(application,"application");
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        monitor.release();
        // Clearing monitor lets a later init create a fresh monitor.
        monitor = null;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static ActivityLifecycleAdapter lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            notifyResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            notifyPaused(activity);
        }
    };
}
