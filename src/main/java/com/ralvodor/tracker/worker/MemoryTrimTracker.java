/*
 * Ends the tracking session and runs checkInterval when the system reports TRIM_MEMORY_UI_HIDDEN,
 * meaning the app's UI is no longer visible. Other levels and callbacks are ignored.
 */
package com.ralvodor.tracker.worker;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;

public class MemoryTrimTracker implements ComponentCallbacks2 {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onTrimMemory(int level) {
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			CryptoUtil.logTrack("Sessions","onTrimMemory---level--->"+level);
			TrackManager.getInstance().endSession();
			TrackManager.getInstance().checkInterval();
		}
	}
}
