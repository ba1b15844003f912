/*
 * Closes registration with only a confirm button. Pressing it opens the main screen that
 * IntentHelper sets on the intent, with refresh and Class extras, and then closes this page.
 */
package com.ralvodor.module.register.activity;

import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.view.widget.BLButton;

/**
 * @description: 注册成功页面
 */
public class RegisterSucessActivity extends FrameBaseActivity {

	private BLButton btnOk;
	private CusRelativeLayoutOnlyTitle rel_title;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_register_sucess);
	}

	@Override
	protected void findViewById() {
		rel_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
		// Back is hidden, so the confirm button is the on-screen way out.
		rel_title.backView.setVisibility(View.GONE);
		rel_title.bottomLine.setVisibility(View.GONE);
		btnOk = (BLButton) findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent();
			IntentHelper.setMainClass(RegisterSucessActivity.this, intent);
			// These extras are for the main screen to read, so their keys and values must match
			// what that screen expects.
			intent.putExtra("refresh", true);
			intent.putExtra("Class", "ClassHome");
			startActivity(intent);
			// Finished after starting the main screen so this page is not left behind in the back
			// stack.
			finish();
			break;
		}
	}

}
