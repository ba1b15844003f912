/*
 * A shared singleton ConfigCallback whose setup, report and reportKeyValue all do nothing, so
 * every call made through it is ignored.
 */
package com.ralvodor.defaults;

import android.content.Context;

import com.ralvodor.callback.ConfigCallback;

public class DefaultCallbacks implements ConfigCallback {
	
	private static DefaultCallbacks instance = new DefaultCallbacks();

	public static DefaultCallbacks getInstance() {
		return instance;
	}

	@Override
	public void setup(Context context) {
		
	}

	@Override
	public void report(String name) {
		
	}
	
	@Override
	public void reportKeyValue(String name, String detail) {
		
	}

}
