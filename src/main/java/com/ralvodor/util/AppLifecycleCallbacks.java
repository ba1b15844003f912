/*
 * Decides when resuming the app should try the warm-start welcome screen and keeps the DSP ad
 * config loaded. A flag set on the first resume gates WelcomeHotActivity.startIfNeed. It is
 * cleared in onActivityStopped only when ServiceManager says the app is no longer in the
 * foreground, so the next resume after going to background fires it again. Each stop also requests
 * the ad config while none is cached.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvodor.activity.WelcomeHotActivity;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.other.ad.DspAdSwitch;

/**
 * 应用生命周期监听，配合 {@link ServiceManager} 判断前后台状态。
 * Activity 停止且应用不在前台时重置启动标记；首个恢复的 Activity 触发 {@link WelcomeHotActivity#startIfNeed}。
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


    /**
     * False until an activity resumes, and false again once the app leaves the foreground.
     */
    private boolean hasStarted;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // Without this guard, every switch between the app's own activities would call
        // startIfNeed.
        if (!hasStarted) {
            hasStarted = true;
            // App从后台进入前台, 显示开屏广告
            WelcomeHotActivity.startIfNeed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {


    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This runs on every stop, but only the background case resets the flag and calls
        // refreshLastAdTime.
        if(!ServiceManager.getInstance().isAppInForeground()){
            hasStarted = false;
            WelcomeHotActivity.refreshLastAdTime();
        }
        // This is checked on every stop, not only background ones, so requests keep going out
        // while getConfig returns null. Only onSuccess saves the response.
        if(DspAdSwitch.getConfig() == null){
            DspAdSwitch.requestConfig(new EmptyHttpCallback() {
                @Override
                public void onSuccess(int t, String rst) {
                    DspAdSwitch.saveConfig(rst);
                }
            });
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
