/*
 * Second child step: takes the bean from the basic-info screen, lets the user pick a birthday and
 * passes the bean on to the class step. The birthday is kept in babyInfo.birth_day as seconds
 * since the epoch, with 0 meaning not set. The picker opens five years back when no date is set
 * and at the stored date otherwise. Dates not before the present are rejected with a toast, and
 * validateInput blocks moving on until a birthday is stored.
 */
package com.ralvodor.module.register.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.BabyInformationBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.SubmitButtonEnabler;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.widget.BLButton;

import java.util.Calendar;

/**
 * @description: （宝贝生日信息）
 */
public class BabyBirthDayActivity extends FrameBaseActivity {

	private TextView tvBirthday;
	private BLButton btnOk;
	private BabyInformationBean babyInfo;
	private BirthDateListener dateListener;
	private DatePickerDialog datePicker;
	private CusRelativeLayoutOnlyTitle rel_title;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_register_baby_birthday);
	}

	@Override
	protected void findViewById() {
		rel_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		btnOk = (BLButton) findViewById(R.id.btn_ok);
		btnOk.setEnabled(false);
		rel_title.bottomLine.setVisibility(View.GONE);
		rel_title.backText.setVisibility(View.GONE);
		rel_title.backView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		tvBirthday.setOnClickListener(this);
		rel_title.backView.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// The bean from the previous step's BABY_INFO extra; clicks and the date listener all
		// write into this one object.
		babyInfo = (BabyInformationBean) getIntent().getSerializableExtra("BABY_INFO");

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_birthday:
			Calendar current = Calendar.getInstance();
			// Only the year moves back; month and day stay at today's, so with current year Y the
			// picker opens in year Y-5.
			if (babyInfo.birth_day == 0) {
                current.set(Calendar.YEAR,current.get(Calendar.YEAR)-5);// 默认设置为 系统时间往前5年
            } else {
                // The stored value is in seconds, so it is multiplied by 1000 as a long to get
                // milliseconds.
                current.setTimeInMillis(babyInfo.birth_day * 1000l);
            }
			// The listener is created once and reused, while a new dialog is built on every tap so
			// it opens at the latest stored date.
			if (dateListener == null) {
				dateListener = new BirthDateListener(this);
			}
			datePicker = new DatePickerDialog(this,dateListener, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
			datePicker.setCancelable(true);
			datePicker.setCanceledOnTouchOutside(true);
			datePicker.show();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			if (validateInput()) {
				Intent intent = new Intent(this, BabyClassActivity.class);
				// BabyClassActivity reads the bean back under the same BABY_INFO key.
				intent.putExtra("BABY_INFO", babyInfo);
				ActivityNavigator.startIntentFromActivity(this, intent);
				AnalyticsTracker.trackEvent(this, R.string.event_login_stepfive_next);;
			}
			break;
		}
	}

	private boolean validateInput() {
		// Zero or below means no birthday has been picked yet.
		if (babyInfo.birth_day <= 0) {
			ToastUtils.showBottomToast("请选择宝宝的生日");
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset first because the enabler is shared and still watches the previous screen's views.
		SubmitButtonEnabler.getInstance().reset();
		SubmitButtonEnabler.getInstance().watch(tvBirthday);
		SubmitButtonEnabler.getInstance().setSubmitButton(btnOk);
	}

	private class BirthDateListener implements DatePickerDialog.OnDateSetListener {
		private Context context;

		private BirthDateListener(Context context) {
			this.context = context;
		}

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			Calendar selectedTime = Calendar.getInstance();
			// set(year, month, day) keeps the current time of day, and month is zero-based, as the
			// picker supplies it.
			selectedTime.set(year, month, day);
			Calendar current = Calendar.getInstance();
			// Only dates before the present moment are kept; a future date leaves birth_day
			// unchanged and shows a tip.
			if (selectedTime.before(current)) {
				long time = selectedTime.getTimeInMillis();
				// Stored in seconds, e.g. 1,500,000,000,000 ms becomes 1,500,000,000.
				babyInfo.birth_day = time / 1000;
				tvBirthday.setText(DateUtils.formatDate(time));
			} else {
				ToastUtils.showBottomToast(getString(R.string.babyinfo_datepicker_tip));
			}
		}
	}
}
