/*
 * Shows a fixed submitted-successfully screen. Its only action is the share button, which is made
 * visible, relabelled close, and finishes the activity when tapped.
 */
package com.ralvodor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;

public class SubmitSuccessfulActivity extends FrameBaseActivity {

	private TextView titleText;
	private Button shareButton;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_submit_successful);
	}

	@Override
	protected void findViewById() {
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		shareButton = (Button) findViewById(R.id.btnShare);

	}

	@Override
	protected void setListener() {
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

	}

	@Override
	protected void processBiz() {
		titleText.setText(R.string.submit_successful);
		// The share button is reused as the close button, so it keeps the btnShare id that onClick
		// matches.
		shareButton.setText(R.string.close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void refresh(Object... params) {

	}
}
