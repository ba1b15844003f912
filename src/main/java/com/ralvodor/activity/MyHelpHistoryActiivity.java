/*
 * Shows a read-only list of help requests passed in through the intent extra
 * "WarningHistoryBabyBean". loadLayout, findViewById, setListener and processBiz are
 * FrameBaseActivity overrides that set the layout, look up views, attach the back handler and fill
 * the list. The inner adapter binds each entry into a row with the child's details, contact, lost
 * time and place, photos and a status indicator. When the extra or its list is null, no adapter is
 * set and the list stays empty.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseBindingAdapter;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ImageGridHelper;
import com.ralvodor.util.ViewHolder;

import java.util.ArrayList;

public class MyHelpHistoryActiivity extends FrameBaseActivity {

	private WarningHistoryBabyBean mBabyLost;

	private ListView lv_helps;

	private TextView mTitle;
	
	private View mBack;
	

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search_for_process);
	}

	@Override
	protected void findViewById() {
		lv_helps = (ListView) findViewById(R.id.lv_clues);
		mTitle = (TextView) findViewById(R.id.title_bar_center_text);
		mBack = findViewById(R.id.navi_bar_leftbtn);
	}

	@Override
	protected void setListener() {
		// The activity itself is the click listener; onClick below finishes it when the back
		// button is pressed.
		mBack.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		mTitle.setText(R.string.my_help);
		mBack.setVisibility(View.VISIBLE);
		lv_helps.setVisibility(View.VISIBLE);
		// One LinearLayout with a 20-pixel top padding is added as the header and another as the footer.
		LinearLayout layout = new LinearLayout(this);
		lv_helps.addHeaderView(layout);
		layout.setPadding(0, 20, 0, 0);
		LinearLayout footer = new LinearLayout(this);
		footer.setPadding(0, 20, 0, 0);
		lv_helps.addFooterView(footer);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		mBabyLost = getIntent().getParcelableExtra("WarningHistoryBabyBean");
		if (mBabyLost != null && mBabyLost.babyLosts != null) {
			BabyLostAdapter adapter = new BabyLostAdapter(MyHelpHistoryActiivity.this, mBabyLost.babyLosts, R.layout.warning_missing_person);
			lv_helps.setAdapter(adapter);
		}
	}

	
	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_bar_leftbtn:
			MyHelpHistoryActiivity.this.finish();
			break;
		}
	}

	/**
	 * Binds one lost-child entry per row of R.layout.warning_missing_person. It also keeps the
	 * activity so the image grid can be built with it.
	 */
	class BabyLostAdapter extends BaseBindingAdapter<WarningHistoryBabyBean.MyBabyLostBean> {

		private ArrayList<WarningHistoryBabyBean.MyBabyLostBean> babyLosts;

		private Activity mActivity;

		public BabyLostAdapter(Activity activity, ArrayList<WarningHistoryBabyBean.MyBabyLostBean> babyLosts, int res) {
			super(activity, babyLosts, res);
			this.babyLosts = babyLosts;
			mActivity = activity;

		}
		@Override
		public void bindView(ViewHolder holder, WarningHistoryBabyBean.MyBabyLostBean item, int position) {
			
			LinearLayout img_content = (LinearLayout)holder.getView(R.id.img_content);
			TextView baby_name = (TextView)holder.getView(R.id.baby_name);
			TextView baby_gender = (TextView)holder.getView(R.id.baby_gender);
			TextView baby_age = (TextView)holder.getView(R.id.baby_age);
			TextView lose_position = (TextView)holder.getView(R.id.lose_position);
			TextView lose_feature = (TextView)holder.getView(R.id.lose_feature);
			TextView phone_number = (TextView)holder.getView(R.id.phone_number);
			ImageView progress_indicator = (ImageView)holder.getView(R.id.progress_indicator);
			

			// 显示走失情况描述
			lose_feature.setText(item.lost_desc);
			// 显示联系人和电话
			phone_number.setText(item.contact_member.mobile + "    (" + item.contact_member.name + ")");
			// 显示走失时间和地点
			lose_position.setText("于" + DateUtils.formatChineseDateTime(item.lost_time) + "在" + item.lost_addr + "附近走失");

			// 显示宝宝名字
			baby_name.setText(item.baby.nick);
			baby_gender.setText(item.baby.gender);
			// The numeric age is followed by the years suffix; age 5 shows "5岁".
			baby_age.setText(String.valueOf(item.baby.age) + "岁");

			// A null or empty image list hides the grid. Because visibility is set in both
			// branches, a recycled row never keeps the last item's visibility.
			if (item.baby_img != null && item.baby_img.size() > 0) {
				img_content.setVisibility(View.VISIBLE);
				// The first image is stored as the tag, and the whole list is handed to
				// ImageGridHelper to draw into the container.
				img_content.setTag(item.baby_img.get(0));
				if(img_content.getTag() != null && img_content.getTag().equals(item.baby_img.get(0))) {
					ImageGridHelper.showImages(item.baby_img, mActivity, img_content);
				}
				
			} else {
				img_content.setVisibility(View.GONE);
			}
			// Statuses 0 and 1 show the indicator with no image, as a new row has it. Status 2
			// shows oppose and status 6 shows revoke. Any other status leaves the visibility
			// unchanged. The image is cleared first, so a recycled row keeps none of its last item.
			progress_indicator.setImageDrawable(null);
			switch (item.status) {
			case 0:
			case 1:	
				progress_indicator.setVisibility(View.VISIBLE);
				break;
			case 2:
				progress_indicator.setImageBitmap(BitmapFactory
						.decodeResource(MyHelpHistoryActiivity.this.getResources(), R.drawable.oppose));
				progress_indicator.setVisibility(View.VISIBLE);
				break;
			case 6:
				progress_indicator.setImageBitmap(BitmapFactory
						.decodeResource(MyHelpHistoryActiivity.this.getResources(), R.drawable.revoke));
				progress_indicator.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		
	}

}
