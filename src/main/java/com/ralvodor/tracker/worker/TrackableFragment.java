/*
 * Lets a fragment give its own page name for tracking and hold a PageTracker callback, which may
 * be null.
 */
package com.ralvodor.tracker.worker;

import android.support.annotation.Nullable;

public interface TrackableFragment {
	void setLifeCallback(PageTracker callback);

	@Nullable
	PageTracker getLifeCallback();

	String getPageName();
}
