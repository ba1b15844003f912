/*
 * Collects the first child details in registration: the user's relation to the child, the child's
 * nickname and gender. These go into a BabyInformationBean, which is passed on to the birthday
 * step. The relation is picked from a grid dialog and stored at once as a one-based index.
 * Nickname and gender are read only when confirm is pressed and validateInput passes. On each
 * resume the shared SubmitButtonEnabler is reset to watch this screen's three inputs and the
 * confirm button.
 */
package com.ralvodor.module.register.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.BabyInformationBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.SubmitButtonEnabler;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.sharelibrary.view.dialog.GridDialog;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.widget.BLButton;

import java.util.Arrays;

/**
 * @description: （宝贝基本信息）
 */
public class BabyBasicInfoActivity extends FrameBaseActivity {

	private EditText nickEdit;
	private RelativeLayout nameLayout;
	private EditText editBabyName;
	private RadioGroup rGroup;
	private RadioButton btnMan;
	private RadioButton btnWoman;
	private TextView tvRelationship;
	private BLButton btnOk;
	/**
	 * Order matters: the chosen index plus one is stored as babyInfo.title, so 爸爸 gives 1 and 其他
	 * gives 7.
	 */
	private String[] relationNames = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他" };
	/**
	 * Built up on this screen and sent on as the BABY_INFO extra; title stays 0 until a relation
	 * is picked, which validateInput treats as missing.
	 */
	private BabyInformationBean babyInfo = new BabyInformationBean();
	private RelativeLayout rel_parent;
	private CusRelativeLayoutOnlyTitle rel_title;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_register_baby_basic_info);
	}

	@Override
	protected void findViewById() {
		rel_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
		rel_title.bottomLine.setVisibility(View.GONE);
		rel_title.backText.setVisibility(View.GONE);
		rel_title.backView.setVisibility(View.VISIBLE);
		rGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnMan = (RadioButton) findViewById(R.id.btnMan);
		btnWoman = (RadioButton) findViewById(R.id.btnWoman);
		btnOk = (BLButton) findViewById(R.id.btn_ok);
		// Starts disabled; onResume hands it to SubmitButtonEnabler together with the watched
		// inputs.
		btnOk.setEnabled(false);
		tvRelationship = (TextView) findViewById(R.id.tv_relationship);
		nameLayout = (RelativeLayout) findViewById(R.id.edit_baby_name);
		// The container can take focus, so clearing the field's focus below leaves focus on the
		// layout rather than the edit text.
		nameLayout.setFocusable(true);
		nameLayout.setFocusableInTouchMode(true);
		editBabyName = (EditText) nameLayout.findViewById(R.id.edit_content);
		editBabyName.setHint("请输入");
		editBabyName.setInputType(InputType.TYPE_CLASS_TEXT);
		editBabyName.clearFocus();

	}

	@Override
	protected void setListener() {
		rel_title.backView.setOnClickListener(this);
		tvRelationship.setOnClickListener(this);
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
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_relationship:
			GridDialog.GridDialogBuilder builder = new GridDialog.GridDialogBuilder(this).setItems(Arrays.asList(relationNames));
			builder.setItemListener(new GridDialog.ItemSelectListener() {

				@Override
				public void onItemSelected(int position) {
					tvRelationship.setText(relationNames[position]);
					// For example, picking 外公 at position 4 stores 5; keeping 0 free lets
					// validateInput detect "nothing chosen".
					babyInfo.title = position + 1;// (relation + 1)计算规则
				}
			}).build().show();
			break;
		case R.id.btn_ok:
			// Fields are read only after validation, so a nickname is present and a gender button
			// is checked.
			if (validateInput()) {
				babyInfo.nick = editBabyName.getText().toString();
				// validateInput has already rejected -1, so this lookup finds an actual button.
				RadioButton radioBtn = (RadioButton) findViewById(rGroup.getCheckedRadioButtonId());
				// Gender comes from the button label: 男孩 gives "1", 女孩 gives "2", and any other
				// label leaves gender unchanged.
				if (radioBtn.getText().equals("男孩")) {
					babyInfo.gender = "1";
				} else if (radioBtn.getText().equals("女孩")) {
					babyInfo.gender = "2";
				}
				Intent intent = new Intent(this, BabyBirthDayActivity.class);
				// BabyBirthDayActivity reads the bean back as a Serializable under the same
				// BABY_INFO key.
				intent.putExtra("BABY_INFO", babyInfo);
				ActivityNavigator.startIntentFromActivity(this, intent);
				AnalyticsTracker.trackEvent(this, R.string.event_login_stepfour_next);
			}
			break;
		}
	}

	/**
	 * Checks relation, nickname and gender in that order and toasts only the first missing one; an
	 * empty nickname fails, but one of only spaces passes.
	 */
	private boolean validateInput() {
		if (babyInfo.title <= 0) {
			ToastUtils.showBottomToast("请选择您跟宝贝的关系");
			return false;
		}
		if (TextUtils.isEmpty(editBabyName.getText().toString())) {
			ToastUtils.showBottomToast("请填写宝宝的小名");
			return false;
		}
		if (rGroup.getCheckedRadioButtonId() == -1) {
			ToastUtils.showBottomToast("请选择宝宝的性别");
			return false;
		}
		
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The enabler is a shared singleton, so it is reset and pointed at this screen's views on
		// every resume, including on return from the next step.
		SubmitButtonEnabler.getInstance().reset();
		SubmitButtonEnabler.getInstance().watch(tvRelationship);
		SubmitButtonEnabler.getInstance().watch(editBabyName);
		SubmitButtonEnabler.getInstance().watch(rGroup);
		SubmitButtonEnabler.getInstance().setSubmitButton(btnOk);
	}
}
