/*
 * Last child step: takes the bean, lets the user pick a class level from a grid dialog and hands
 * the finished bean to BabyInfoPresenter to submit. The choice is stored as classFlag, one-based
 * so that 0 means not chosen. validateInput blocks submission until it is set.
 */
package com.ralvodor.module.register.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.BabyInformationBean;
import com.ralvodor.module.register.activity.flow.BabyInfoPresenter;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.SubmitButtonEnabler;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.sharelibrary.view.dialog.GridDialog;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.widget.BLButton;

import java.util.Arrays;

/**
 * @description: （宝贝班级信息）
 */
public class BabyClassActivity extends FrameBaseActivity {

	private TextView tvBabyClass;
	private BLButton btnOk;
	/**
	 * Order fixes the stored flag: 小班 gives 1 and 未上幼儿园 gives 4.
	 */
	private String[] classNames = { "小班", "中班", "大班", "未上幼儿园" };

	private BabyInformationBean babyInfo;
	private BabyInfoPresenter infoSaver;
	private CusRelativeLayoutOnlyTitle rel_title;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_register_baby_class);
	}

	@Override
	protected void findViewById() {
		rel_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
		tvBabyClass = (TextView) findViewById(R.id.tv_baby_class);
		btnOk = (BLButton) findViewById(R.id.btn_ok);
		btnOk.setEnabled(false);
		rel_title.bottomLine.setVisibility(View.GONE);
		rel_title.backText.setVisibility(View.GONE);
		rel_title.backView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		tvBabyClass.setOnClickListener(this);
		rel_title.backView.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		babyInfo = (BabyInformationBean) getIntent().getSerializableExtra("BABY_INFO");
		// The presenter does the submission; this screen itself neither navigates nor finishes
		// after submitting.
		infoSaver = new BabyInfoPresenter(this);
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_baby_class:
			GridDialog.GridDialogBuilder builder = new GridDialog.GridDialogBuilder(this).setItems(Arrays.asList(classNames));
			builder.setItemListener(new GridDialog.ItemSelectListener() {

				@Override
				public void onItemSelected(int position) {
					// One-based so 0 can mean unset; e.g. position 2 (大班) stores 3.
					babyInfo.classFlag = (position + 1);
					tvBabyClass.setText(classNames[position]);
				}
			}).build().show();
			break;
		case R.id.btn_ok:
			if (validateInput()) {
				infoSaver.submit(babyInfo);
				// Logged as soon as submit is called, since its outcome is not checked here.
				AnalyticsTracker.trackEvent(this, R.string.event_login_stepsix_finish);;
			}
			break;
		}
	}

	private boolean validateInput() {
		if (babyInfo.classFlag <= 0) {
			ToastUtils.showBottomToast("请选择宝宝的年级");
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so the shared enabler stops watching the previous step's views.
		SubmitButtonEnabler.getInstance().reset();
		SubmitButtonEnabler.getInstance().watch(tvBabyClass);
		SubmitButtonEnabler.getInstance().setSubmitButton(btnOk);
	}
}
