/*
 * Listens for the broadcast sent when system dialogs are closed. When its reason extra is the home
 * key or recent apps, it treats that as leaving the app: it ends the current session through
 * TrackManager and then runs checkInterval.
 */
package com.ralvodor.tracker.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;

public class HomeBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if (!intent.getAction().equals(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            return;
        }
        AppLog.logDebugTagged("Sessions", "Home 键被长按----->" + (intent.getAction().equals(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) + "==reason==" + reason);
        // Reasons are compared case-insensitively; any other reason, or none, leaves the session
        // alone.
        if (reason != null) {
            if (reason.equalsIgnoreCase("homekey") ||
                    reason.equalsIgnoreCase("recentapps")) {
                // endSession runs before checkInterval, the same order used by
                // SessionLifecycleTracker and MemoryTrimTracker.
                TrackManager.getInstance().endSession();
                TrackManager.getInstance().checkInterval();
                CryptoUtil.logTrack("HomeBroadCastReceiver", "----onReceive----Home 键被长按");
            }
        }
    }
}
