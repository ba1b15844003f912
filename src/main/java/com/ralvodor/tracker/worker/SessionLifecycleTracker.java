/*
 * Drives session and page tracking from activity lifecycle callbacks. A static counter goes up in
 * onActivityStarted and down in onActivityStopped; when it reaches zero, the session is ended and
 * checkInterval runs. Resume and pause are reported as page start and end: to the analytics agent
 * for every activity, and to TrackManager only for activities annotated with TrackPageName or not
 * extending FragmentActivity. Stopping or destroying an activity whose local class name contains
 * WelcomeActivity closes the open session row in the database and then resumes the session.
 */
package com.ralvodor.tracker.worker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralvodor.tracker.manager.TrackDbManager;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.tracker.trackdata.TrackPageName;
import com.ralvodor.tracker.trackdata.TrackSession;
import com.ralvodor.util.AppLog;
import com.umeng.analytics.MobclickAgent;

public class SessionLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities that have started but not stopped; starts and stops must stay paired for
     * it to return to zero.
     */
    public static int startedActivityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Ignore
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The increment runs outside the try, so the count stays right even when pauseSession
        // throws.
        startedActivityCount++;

        try {
            AppLog.logDebugTagged("Sessions", " BLTrackManager.getInstance().onStartSession() send msg ");
            // Every activity start pauses the session; the matching resumeSession call happens in
            // endWelcomeSession.
            TrackManager.getInstance().pauseSession();
        } catch (Throwable tr) {

        }
        CryptoUtil.logTrack("ActivityLifeCallback", "onActivityStarted---activityName" + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Annotated activities reach TrackManager even when they extend FragmentActivity,
            // while an unannotated FragmentActivity gets no TrackManager page of its own.
            if (activity != null && (activity.getClass().getAnnotation(TrackPageName.class) instanceof TrackPageName)) {
                TrackManager.getInstance().pageStart(CryptoUtil.getActivityName(activity));
                AppLog.logDebugTagged("TrackPageName", "onActivityResumed---activityName" + activity.getClass().getSimpleName());
            } else if (activity != null && !(activity instanceof FragmentActivity)) {
                TrackManager.getInstance().pageStart(CryptoUtil.getActivityName(activity));
                CryptoUtil.logTrack("ActivityLifeCallback", "onActivityResumed---activityName" + activity.getClass().getSimpleName());
            }
            // The analytics agent gets a page start for every activity. A null activity makes
            // getActivityName throw, and the catch below swallows it.
            MobclickAgent.onPageStart(CryptoUtil.getActivityName(activity));
            AppLog.logDebugTagged("location", "hotfix onActivityResumed=====" + CryptoUtil.getActivityName(activity));
        } catch (Throwable tr) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (activity != null && (activity.getClass().getAnnotation(TrackPageName.class) instanceof TrackPageName)) {
                // Uses the same getActivityName result as onActivityResumed, so the end call
                // carries the name of the page it closes.
                TrackManager.getInstance().pageEnd(CryptoUtil.getActivityName(activity));
                CryptoUtil.logTrack("TrackPageName", "onActivityPaused---activityName" + activity.getClass().getSimpleName());
            } else if (activity != null && !(activity instanceof FragmentActivity)) {
                TrackManager.getInstance().pageEnd(CryptoUtil.getActivityName(activity));
                CryptoUtil.logTrack("ActivityLifeCallback", "onActivityPaused---activityName" + activity.getLocalClassName());
            }
            MobclickAgent.onPageEnd(CryptoUtil.getActivityName(activity));
            AppLog.logDebugTagged("location", "hotfix onActivityPaused=====" + CryptoUtil.getActivityName(activity));

        } catch (Throwable tr) {
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Ignore
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The zero check below uses the updated count. For example, moving from A to B starts B
        // (count 2) before A stops (count 1), so no session ends between them.
        startedActivityCount--;

        try {
            endWelcomeSession(activity);
        } catch (Throwable tr) {
        }
        CryptoUtil.logTrack("ActivityLifeCallback", "onActivityStopped---activityName" + activity.getLocalClassName());
        // Zero means no started activity remains, so the app is treated as left.
        if (startedActivityCount == 0) {

            AppLog.logDebugTagged("Sessions", "Session----->"+ startedActivityCount);
            TrackManager.getInstance().endSession();
            TrackManager.getInstance().checkInterval();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Runs on destroy as well as on stop, so a welcome activity that is destroyed without
            // a stop still closes its session.
            endWelcomeSession(activity);
        } catch (Throwable tr) {
        }
        CryptoUtil.logTrack("ActivityLifeCallback", "onActivityDestroyed---activityName" + activity.getLocalClassName());
    }

    /**
     * Matches by substring, so any local class name containing WelcomeActivity triggers it. It
     * finds the session row still lacking an end, stamps end_time with the current second and
     * saves it. Database errors are only logged, and resumeSession runs in finally whether or not
     * the update succeeded.
     */
    private void endWelcomeSession(Activity activity) {
        if (activity != null && activity.getLocalClassName().contains("WelcomeActivity")) {
            try {
                TrackSession session = TrackDbManager.getInstance().findUnfinishedSession();
                if (session != null) {
                    CryptoUtil.logTrack("Sessions", "callback thread -->" + Thread
                            .currentThread()
                            .getName() + "sessions--endtime-->" + session.start_time);
                    session.end_time = CryptoUtil.currentTimeSeconds();
                    TrackDbManager.getInstance().updateSession(session);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebugTagged("Session", "callback end Save Tracksession fail db -->" + e.getMessage());
            } finally {

                TrackManager.getInstance().resumeSession();
            }
        }
    }
}
