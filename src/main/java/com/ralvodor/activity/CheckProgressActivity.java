/*
 * Shows the step-by-step progress of one submitted item as a five-row timeline: commit, affirm,
 * check, start and end. processBiz reads "item_number" and "type" from the launching intent and
 * requests the process data. The response comes back to AlarmProcessCallback, which parses it into
 * an AlarmProcessBean and passes it to showProgress to fill the rows. checkType is the one piece
 * of state shared between the intent and the rendering, and it decides which row a status-4 entry
 * fills. setListener and processBiz rely on findViewById having already filled the view fields.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.AlarmProcessBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.TextViewConsume;

/**
 * 进度提单流程页面
 *
 */
public class CheckProgressActivity extends FrameBaseActivity {
	// 回调
	private HttpCallback resultCallback = new AlarmProcessCallback();
	/**
	 * Each row has a time label, a main text, a sub text and a point image, and these are grouped
	 * by role across the five rows.
	 */
	private TextView titleText, affirmTime, commitTime, startTime,
			checkTime, endTime;
	private TextViewConsume affirmContent, commitContent, startContent,
			checkContent, endContent;
	private View leftButton;
	private ImageView startPoint, checkPoint, affirmPoint, commitPoint,
			endPoint;
	private TextViewConsume endSubContent, startSubContent, checkSubContent,
			affirmSubContent, commitSubContent;
	private String checkType;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_check_progress);
	}

	@Override
	protected void findViewById() {
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		leftButton = findViewById(R.id.navi_bar_leftbtn);

		// Every row container reuses the same child ids, so each child is looked up on its own row
		// view; looking them up on the activity would return the same child for every row.
		View end = (View) findViewById(R.id.end);
		endTime = (TextView) end.findViewById(R.id.text_content_time);
		endContent = (TextViewConsume) end.findViewById(R.id.text_content);
		endSubContent = (TextViewConsume) end.findViewById(R.id.text_content2);
		endPoint = (ImageView) end.findViewById(R.id.img_point);

		View start = (View) findViewById(R.id.start);
		startTime = (TextView) start.findViewById(R.id.text_content_time);
		startContent = (TextViewConsume) start.findViewById(R.id.text_content);
		startSubContent = (TextViewConsume) start
				.findViewById(R.id.text_content2);
		startPoint = (ImageView) start.findViewById(R.id.img_point);

		View check = (View) findViewById(R.id.check);
		checkTime = (TextView) check.findViewById(R.id.text_content_time);
		checkContent = (TextViewConsume) check.findViewById(R.id.text_content);
		checkSubContent = (TextViewConsume) check
				.findViewById(R.id.text_content2);
		checkPoint = (ImageView) check.findViewById(R.id.img_point);

		View affirm = (View) findViewById(R.id.affirm);
		affirmTime = (TextView) affirm.findViewById(R.id.text_content_time);
		affirmContent = (TextViewConsume) affirm
				.findViewById(R.id.text_content);
		affirmSubContent = (TextViewConsume) affirm
				.findViewById(R.id.text_content2);
		affirmPoint = (ImageView) affirm.findViewById(R.id.img_point);

		View commit = (View) findViewById(R.id.commit);
		commitTime = (TextView) commit.findViewById(R.id.text_content_time);
		commitContent = (TextViewConsume) commit
				.findViewById(R.id.text_content);
		commitSubContent = (TextViewConsume) commit
				.findViewById(R.id.text_content2);
		commitPoint = (ImageView) commit.findViewById(R.id.img_point);
	}

	@Override
	protected void setListener() {
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		Intent intent = this.getIntent();
		String itemNumber = intent.getStringExtra("item_number");
		checkType = intent.getStringExtra("type");
		// The cache flag is true, so RequestParam is built with loading from cache enabled. A
		// missing "item_number" extra is passed on as null.
		requestProgress(itemNumber, true);
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.chick_progress);
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.navi_bar_leftbtn) {
			finish();
		}
	}

	// 请求进度
	private void requestProgress(String itemId, boolean bLoadCache) {
		RequestParam params = new RequestParam(bLoadCache);
		params.addParam("item_number", itemId);
		// The reply arrives in resultCallback tagged with this same string id, which is how
		// onSuccess recognises it.
		ApiClient.getInstance().getApi3(
				R.string.parent_littleChicken_alarm_process, params,
				resultCallback);
	}

	// 显示进度
	private void showProgress(AlarmProcessBean bean) {
		// Rendering happens in two passes: the info_procedure step labels fill the five main texts
		// first, then each status entry overwrites the row it maps to. For example, step5 is shown
		// in the end row until an entry with status 2 or 6 replaces it with its oper_desc.
		AlarmProcessBean.DataBean alarmBean = null;
		if (bean.info_procedure != null) {
			commitContent.setText(bean.info_procedure.step1);
			affirmContent.setText(bean.info_procedure.step2);
			checkContent.setText(bean.info_procedure.step3);
			startContent.setText(bean.info_procedure.step4);
			endContent.setText(bean.info_procedure.step5);
		}
		if (bean.data != null) {
			for (int i = 0; i < bean.data.size(); i++) {
				alarmBean = bean.data.get(i);
				// Statuses map to rows as 0 to commit, 1 to affirm, 2 and 6 to end, and 4 to check
				// or start. Other values, such as 3 or 5, are skipped. Entries are applied in list
				// order, so a later entry for the same row overwrites an earlier one.
				switch (alarmBean.status) {
				case 0:
					commitContent.setText(alarmBean.oper_desc);
					commitTime.setText(alarmBean.date_time);
					// Switching the point to point_bg1 marks the step as reached.
					commitPoint.setImageResource(R.drawable.point_bg1);
					break;
				// 1 客服审核确认
				case 1:
					// Audit rows show a fixed label, with the auditor's real_name in the sub text,
					// instead of oper_desc.
					affirmContent.setText("客服审核确认，");
					affirmSubContent.setText("审核人：" + alarmBean.real_name);
					affirmTime.setText(alarmBean.date_time);
					affirmPoint.setImageResource(R.drawable.point_bg1);
					break;
				case 2:
					endContent.setText(alarmBean.oper_desc);
					endTime.setText(alarmBean.date_time);
					endPoint.setImageResource(R.drawable.point_bg1);
					break;
				// 4 委员会或CEO审核确认
				case 4:
					// A type of "2" sends status 4 to the check row and "3" sends it to the start
					// row. Any other type, or null, leaves status 4 unused. Calling equals on the
					// literal keeps a null checkType from throwing.
					if ("2".equals(checkType)) {
						checkContent.setText("委员会审核确认，");
						checkSubContent.setText("审核人："
								+ alarmBean.real_name);
						checkTime.setText(alarmBean.date_time);
						checkPoint.setImageResource(R.drawable.point_bg1);
					} else if ("3".equals(checkType)) {
						startContent.setText("CEO审核确认，");
						startSubContent.setText("审核人：" + alarmBean.real_name);
						startTime.setText(alarmBean.date_time);
						startPoint.setImageResource(R.drawable.point_bg1);
					}
					break;
				case 6:
					endContent.setText(alarmBean.oper_desc);
					endTime.setText(alarmBean.date_time);
					endPoint.setImageResource(R.drawable.point_bg1);
					break;

				default:
					break;
				}
			}
		}
	}

	private class AlarmProcessCallback extends EmptyHttpCallback {

		@Override
		public void onSuccess(int id, String message) {
			if (id == R.string.parent_littleChicken_alarm_process) {
				// 进度列表返回
				AlarmProcessBean bean = GsonUtil.fromJson(message,
						AlarmProcessBean.class);
				// A parse that yields null, or a nonzero errcode, is passed to showBeanError,
				// which receives the bean even when it is null.
				if (bean != null && bean.errcode == 0) {
					showProgress(bean);
				} else {
					HttpErrorHandler.showBeanError(
							getApplicationContext(), bean);
				}
			}
		}
	}
}
