/*
 * Every fragment step except stop and saving state must be implemented. Those two have empty
 * defaults, so a tracker that ignores them need not override them. The Fragment type is the
 * support-library one.
 */
package com.ralvodor.tracker.worker;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Receives a fragment's lifecycle steps for page tracking (FragmentTracker). Pages hand each step
 * to the tracker they were given (TrackableFragment.setLifeCallback).
 */
public interface PageTracker {
	void onFragmentAttached(Fragment f);

	void onFragmentCreated(Fragment f, Bundle savedInstanceState);

	void onFragmentViewCreated(Fragment f, Bundle savedInstanceState);

	void onFragmentStarted(Fragment f);

	void onFragmentResumed(Fragment f);

	void onFragmentPaused(Fragment f);

	default void onFragmentStopped(Fragment f) {
	}

	default void onFragmentSaveInstanceState(Fragment f, Bundle outState) {
	}

	void onFragmentDestroyed(Fragment f);
}
