/*
 * Wraps an Activity reference; the no-argument constructor leaves it null, and getActivity then
 * returns null.
 */
package com.ralvodor.event;

import android.app.Activity;

public class ActivityEvent {
	private Activity activity;

	public ActivityEvent(){

	}

	public ActivityEvent(Activity activity){
		this.activity = activity;
	}

	public Activity getActivity(){
		return this.activity;
	}
}
