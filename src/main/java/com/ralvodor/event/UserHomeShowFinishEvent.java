/*
 * Carries a result code and an Intent in public fields.
 */
package com.ralvodor.event;

import android.content.Intent;

public class UserHomeShowFinishEvent {
	/**
	 * The default of -1 equals Activity.RESULT_OK, so the no-argument constructor gives that code
	 * with null data.
	 */
	public int resultCode = -1;
	public Intent data;

	public UserHomeShowFinishEvent() {

	}

	public UserHomeShowFinishEvent(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserHomeShowFinishEvent{" +
				"resultCode=" + resultCode +
				", data=" + data +
				'}';
	}
}
