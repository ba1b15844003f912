/*
 * Reports fragment visibility as page views. When a fragment resumes it starts a page in both the
 * analytics agent and TrackManager, and when it pauses it ends that page in both. The page name
 * comes from TrackableFragment.getPageName() when the fragment implements it, otherwise from its
 * simple class name. Start and end therefore carry the same name, and the other lifecycle
 * callbacks do nothing.
 */
package com.ralvodor.tracker.worker;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

public class FragmentTracker implements PageTracker {
	@Override
	public void onFragmentAttached(Fragment f) {
	}

	@Override
	public void onFragmentCreated(Fragment f, Bundle savedInstanceState) {
	}

	@Override
	public void onFragmentViewCreated(Fragment f, Bundle savedInstanceState) {
	}

	@Override
	public void onFragmentStarted(Fragment f) {

	}

	@Override
	public void onFragmentResumed(Fragment f) {
		// Every failure, including one thrown by the tracking calls, is swallowed, so tracking
		// never interrupts the fragment lifecycle.
		if (f != null) {
			try {
				String activityName ;
				if (f instanceof TrackableFragment) {
					activityName = ((TrackableFragment) f).getPageName();
				} else {
					activityName = f.getClass().getSimpleName();
				}
				MobclickAgent.onPageStart(activityName);
				TrackManager.getInstance().pageStart(activityName);
				CryptoUtil.logTrack("TrackFragmentLifeCallback", String.format(
						"onFragmentResumed -- %s, %s, %s, %s",
						activityName,
						f.isVisible(),
						f.isResumed(),
						ConfigUtil.isAppForeground(f.getContext())
				));

			} catch (Throwable tr) {
			}
		}

	}

	@Override
	public void onFragmentPaused(Fragment f) {
		if (f != null) {
			try {
				String activityName;
				// Uses the same name rule as onFragmentResumed, so the end call carries the name
				// its start call used.
				if (f instanceof TrackableFragment) {
					activityName = ((TrackableFragment) f).getPageName();
				} else {
					activityName = f.getClass().getSimpleName();
				}
				MobclickAgent.onPageEnd(activityName);
				TrackManager.getInstance().pageEnd(activityName);
				CryptoUtil.logTrack("TrackFragmentLifeCallback", String.format(
						"onFragmentPaused -- %s, %s, %s, %s",
						activityName,
						f.isVisible(),
						f.isResumed(),
						ConfigUtil.isAppForeground(f.getContext())
				));
			} catch (Throwable tr) {
			}
		}
	}

	@Override
	public void onFragmentDestroyed(Fragment f) {
	}
}
