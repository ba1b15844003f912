/*
 * Lists the classes in SessionState.checkinClasses whose baby ID matches the familyBabyId extra,
 * and tapping one opens FamilyAddListActivity with the received family size, baby ID and role
 * value plus that class's IDs and baby name. processBiz reads the extras before building the list,
 * since getClassList filters on familyBabyId. Any PageIndexEvent closes the screen, and the
 * EventBus registration made in setListener is undone in onDestroy.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClassSelectAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.PageIndexEvent;
import com.ralvodor.view.RefreshListView;

import java.util.ArrayList;

/**
 * 选择加入班级里的宝宝
 * 
 */
public class FamilySelectClassActivity extends FrameBaseActivity {

	private View backButton;
	private TextView titleView;
	private Button rightButton;
	private RefreshListView listView;
	private ArrayList<UserHomeItemBean> classList;
	private ClassSelectAdapter classSelectAdapter;
	private int familySize; // 家庭成员已有个数
	private int selectTitle; // 点击加入家庭空间传过来的角色值

	/**
	 * Stays 0 when the extra is missing, and then only classes whose baby ID parses to 0 are
	 * listed.
	 */
	private int familyBabyId;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_family_select_class);
	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.navi_bar_leftbtn);
		titleView = (TextView) findViewById(R.id.title_bar_center_text);
		rightButton = (Button) findViewById(R.id.right_btn);
		listView = (RefreshListView) findViewById(R.id.family_class_list);
	}

	@Override
	protected void setListener() {
		EventBusHelper.register(this);

		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		if (intent != null) {
			// Each extra defaults to 0 when absent and is passed on unchanged to the next screen.
			familySize = intent.getIntExtra("familySize", 0);
			familyBabyId = intent.getIntExtra("familyBabyId", 0);
			selectTitle = intent.getIntExtra("selectTitle", 0);
		}
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.family_selectclsss);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// Must run after the extras are read, because the filter compares against familyBabyId.
		classList = getClassList();
		classSelectAdapter = new ClassSelectAdapter(this, classList);
		listView.setAdapter(classSelectAdapter);
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_bar_leftbtn:
			finish();
			break;
		case R.id.rel_item:
			// The row's tag must hold the UserHomeItemBean for the tapped class.
			UserHomeItemBean userHomeItemBean = (UserHomeItemBean) v.getTag();
			if (userHomeItemBean != null) {
				Intent intent = new Intent(this, FamilyAddListActivity.class);
				intent.putExtra("familySize", familySize);
				intent.putExtra("familyBabyId", familyBabyId);
				intent.putExtra("selectTitle", selectTitle);
				// Without class data no screen is started.
				if (userHomeItemBean.checkinClassBean != null) {
					intent.putExtra("classid", userHomeItemBean.checkinClassBean.classid);
					intent.putExtra("kid", userHomeItemBean.checkinClassBean.kindergartenid);
					intent.putExtra("babyName", userHomeItemBean.checkinClassBean.babyName);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps only classes whose babyId is non-empty and parses to familyBabyId: with familyBabyId 7
	 * and babyIds "7", "9" and "", only the first is kept. A non-numeric babyId throws
	 * NumberFormatException, and a null class list gives an empty result.
	 */
	public ArrayList<UserHomeItemBean> getClassList() {
		ArrayList<UserHomeItemBean> classList = new ArrayList<UserHomeItemBean>();
		if (SessionState.checkinClasses != null) {
			for (CheckinClassBean bean : SessionState.checkinClasses) {
				UserHomeItemBean userHomeItemBean = new UserHomeItemBean();
				userHomeItemBean.checkinClassBean = bean;
				userHomeItemBean.text = bean.classname;
				if (!TextUtils.isEmpty(userHomeItemBean.checkinClassBean.babyId)) {
					if (Integer.valueOf(userHomeItemBean.checkinClassBean.babyId) == familyBabyId) {
						classList.add(userHomeItemBean);
					}
				}
			}
		}
		return classList;
	}

	/**
	 * Finishes on any page index event, whatever index it carries.
	 */
	public void onEvent(PageIndexEvent pageIndexEvent) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
	}
}
