/*
 * Forwards an incoming link: it logs the event, starts WelcomeActivity with the same data URI, and
 * finishes itself.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.util.AppLog;

public class LinkActivity extends PermissionActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("Nestling link happen!");
		
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.setData(getIntent().getData());
		startActivity(intent);
		finish();
	}
}
