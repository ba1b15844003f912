/*
 * First question of the child flow: asks whether the user has a child, has none or is pregnant.
 * Each answer logs its own analytics event. Having a child leads to BabyBasicInfoActivity, while
 * the other two answers go straight to RegisterSucessActivity. No answer is stored here.
 */
package com.ralvodor.module.register.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ActivityNavigator;

/**
 * @description: （您家有宝贝吗）
 */
public class UserBabyStateActivity extends FrameBaseActivity {

	private TextView tvHasKids;
	private TextView tvNoKids;
	private TextView tvPregnancy;
	private CusRelativeLayoutOnlyTitle rel_title;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_user_baby_state);
	}

	@Override
	protected void findViewById() {
		rel_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
		// Back is hidden, so choosing one of the three answers is the way forward.
		rel_title.backView.setVisibility(View.GONE);
		rel_title.bottomLine.setVisibility(View.GONE);
		tvHasKids = (TextView) findViewById(R.id.tv_has_kids);
		tvNoKids = (TextView) findViewById(R.id.tv_no_kids);
		tvPregnancy=(TextView)findViewById(R.id.pregnancy);
	}

	@Override
	protected void setListener() {
		tvHasKids.setOnClickListener(this);
		tvNoKids.setOnClickListener(this);
		tvPregnancy.setOnClickListener(this);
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
		case R.id.tv_has_kids:
			AnalyticsTracker.trackEvent(this, R.string.event_login_stepthree_have_children);
			ActivityNavigator.startIntentFromActivity(this, new Intent(this, BabyBasicInfoActivity.class));
			break;
		case R.id.tv_no_kids:
			AnalyticsTracker.trackEvent(this, R.string.event_login_stepthree_no_children);
			ActivityNavigator.startIntentFromActivity(this, new Intent(this,RegisterSucessActivity.class));
			break;
		// Pregnancy takes the same path as having no child and differs only in the event logged.
		case R.id.pregnancy:
			AnalyticsTracker.trackEvent(this, R.string.event_login_stepthree_pregnant);
			ActivityNavigator.startIntentFromActivity(this, new Intent(this,RegisterSucessActivity.class));
			break;
		}
	}

}
