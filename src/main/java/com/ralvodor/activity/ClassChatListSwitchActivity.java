/*
 * Shows the user's check-in classes as a list and lets them pick one, open enrollment progress or
 * look for nearby kindergartens, and then closes. FrameBaseActivity drives setup through
 * loadLayout, findViewById, setListener and processBiz. processBiz fills ClassListAdapter from
 * ClassDataHolder.checkinClasses and highlights the class named by the "backString" extra. Choices
 * are reported by posting a SwitchClassEvent through EventBusHelper rather than as activity
 * results. The one exception is the GPS-guide path, which answers with result code 1014. The click
 * handlers, the back key and each row selection close through closeSwitcher, so the exit plays the
 * same slide animation as the entry.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.common.BaseListAdapter2;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.SwitchClassEvent;
import com.ralvodor.helper.ClassDataHolder;
import com.ralvodor.helper.ConfigUtil;
import com.ralvodor.util.DisplayOptions;
import com.ralvodor.util.LocationUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.v3.card.TextIconCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import com.ralvodor.util.ScreenUtil; import com.ralvodor.util.DisplayUtil;
import mvp.base.view.MvpViewHolder;

/**
 * 切换班级列表
 */
public class ClassChatListSwitchActivity extends FrameBaseActivity {

	private ListView classListView;
	private TextIconCard enrollButton; // 报名进度
	private TextIconCard nearbyButton; // 附近的园所
	private TextIconCard backButton; // 关闭
	/**
	 * Built in processBiz and null until it runs.
	 */
	private ClassListAdapter adapter;

	@Override
	public void onClick(View v) {
		// back_btn and view_back share one exit, and both close without posting any event.
		switch (v.getId()) {
			case R.id.back_btn:
			case R.id.view_back:
				this.onBackAction();
				break;
			case R.id.enroll_btn: // 报名进度
				this.enroll();
				break;
			case R.id.nearby_btn: // 附近的园所
				this.selectNearby();
				break;
			default:
				break;
		}
	}

	private void onBackAction() {
		closeSwitcher();
	}

	/**
	 * 报名进度
	 */
	private void enroll() {
		// Posts before closing, so the chosen action reaches whichever screen subscribes to
		// SwitchClassEvent instead of being returned as an activity result.
		EventBusHelper.post(new SwitchClassEvent(1));
		closeSwitcher();
	}

	/**
	 * 附近的园所
	 */
	private void selectNearby() {
		Intent intent = new Intent();
		// 没开启GPS
		if (!LocationUtil.isGpsEnabled(this)) {
			// Without GPS the user is sent to GpsGuideAty under request code 1000, and the outcome
			// is handled in onActivityResult.
			intent.setClass(this, GpsGuideAty.class);
			startActivityForResult(intent, 1000);
		} else {
			EventBusHelper.post(new SwitchClassEvent(2));
			closeSwitcher();
		}
	}

	@Override
	protected void loadLayout() {
		// Played on entry; closeSwitcher plays the same pair on exit.
		overridePendingTransition(R.anim.switch_left_in, R.anim.switch_left_out);
		setContentView(R.layout.class_chatlist_switchclass);
		MobclickAgent.onEvent(getBaseContext(), "CLK_CHANGE_CLASS");
	}

	@Override
	protected void findViewById() {
		// Swipe-to-finish is turned off, so the screen leaves only through its click, back and
		// result handlers.
		mSwipeBackLayout.setCanSwipeFinish(false);

		// When the status bar can be styled, the layout draws under it and view_top_block is sized
		// to the status bar height to fill that strip. The strip is white where light status-bar
		// icons are supported and a dark drawable otherwise.
		if (canSetStatusBar) {
			rootView.setClipToPadding(false);
			rootView.setFitsSystemWindows(false);
			this.setStatusBarRescoure(R.color.translucent);
			View topBlock = findViewById(R.id.view_top_block);
			topBlock.setBackgroundResource(ScreenUtil.supportsLightStatusBar() ? R.color.white : R.drawable.bg_statusbar_black);
			topBlock.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(this));
			topBlock.setLayoutParams(params);
		}

		backButton = (TextIconCard) findViewById(R.id.back_btn);
		classListView = (ListView) findViewById(R.id.listClasses);

		// 报名进度 & 附近的园所
		enrollButton = (TextIconCard) findViewById(R.id.enroll_btn);
		nearbyButton = (TextIconCard) findViewById(R.id.nearby_btn);

		// The back button drops its default background and takes the orange selector as its icon
		// tint.
		backButton.setBackgroundResource(0);
		ColorStateList csl = ContextCompat.getColorStateList(this, R.drawable.btn_orange_selector);
		backButton.setIconColor(csl);
		backButton.setTextSizes(16f, 16f);

		nearbyButton.setTexts("", getString(R.string.nearbykindergarten_title));
		nearbyButton.setTextSizes(16f, 16f);
		nearbyButton.setBackgroundResource(R.drawable.home_nearby_switch_selector);
		// The nearby entry is configured but hidden here, and nothing in this class makes it
		// visible again.
		nearbyButton.setVisibility(View.GONE);

		enrollButton.setTexts("", getString(R.string.application_progress_title));
		enrollButton.setTextSizes(16f, 16f);
		enrollButton.setColors(-1, -1);
		enrollButton.setBackgroundResource(R.drawable.home_babyconfirm_cancel_selector);
		// Enrollment progress appears only when ConfigUtil enables it.
		enrollButton.setVisibility(ConfigUtil.isEnrollEnabled() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		enrollButton.setOnClickListener(this);
		nearbyButton.setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1001 from the GPS guide becomes result 1014, with extras marking a
		// nearby-kindergarten request from the class switcher with IS_GPS false. Any other result
		// adds nothing and only closes the screen.
		if (resultCode == 1001) {
			Intent intent = new Intent();
			intent.putExtra("IS_NEARBY_KINDERGARTEN", true);
			intent.putExtra("IS_GPS", false);
			intent.putExtra("IS_SWITCH_CLASS", true);
			this.setResult(1014, intent);
		}
		// finish() runs for every result code, so this screen never stays open after an activity
		// result arrives.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void processBiz() {
		this.setStatusBarRescoure(R.color.translucent);
		// Name of the currently active class; null means the first row is treated as selected.
		String selectedClassName = getIntent().getStringExtra("backString");
		ArrayList<CheckinClassBean> classes = ClassDataHolder.checkinClasses;
		adapter = new ClassListAdapter(this, classes,
				new OnClassSelectedListener() {

					@Override
					public void onClassSelected(CheckinClassBean checkinClassBean) {
						// Closes first, then posts TYPE_SELECTED with the tapped class for
						// subscribers to act on.
						closeSwitcher();

						EventBusHelper.post(new SwitchClassEvent(SwitchClassEvent.TYPE_SELECTED, checkinClassBean));
					}
				});
		adapter.setSelectedClassName(selectedClassName);
		classListView.setAdapter(adapter);
	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * Callback from the adapter to the activity for a tapped row.
	 */
	public interface OnClassSelectedListener {
		void onClassSelected(CheckinClassBean checkinClassBean);
	}

	/**
	 * Each row shows an avatar, class name, kindergarten name and unread badge. The single adapter
	 * instance is also the click listener for every row, and it reads what was tapped from view
	 * tags.
	 */
	private class ClassListAdapter extends BaseListAdapter2<CheckinClassBean> implements
			View.OnClickListener {

		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions imageOptions;
		private OnClassSelectedListener listener;
		private String selectedClassName;

		public ClassListAdapter(Context context, ArrayList<CheckinClassBean> items,
				OnClassSelectedListener listener) {
			this.context = context;
			this.listener = listener;
			this.imageLoader = ImageLoader.getInstance();
			this.imageOptions = DisplayOptions.getAvatarOptions();
			// A null list leaves the adapter empty instead of failing.
			if (items != null) {
				this.getDataList().addAll(items);
			}
		}

		public void setSelectedClassName(String name) {
			this.selectedClassName = name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassViewHolder holder = null;
			// The click listener is attached only when a row is inflated; recycled rows keep it,
			// and bindView refreshes the tags it reads.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.class_chatlist_switchclass_item, null);
				holder = new ClassViewHolder(convertView);
				convertView.setTag(holder);

				holder.itemView.setOnClickListener(this);
			} else {
				holder = (ClassViewHolder) convertView.getTag();
			}

			this.bindView(holder, position);
			return convertView;
		}

		public void bindView(MvpViewHolder holder, int position) {
			ClassViewHolder classViewHolder = (ClassViewHolder) holder;
			CheckinClassBean classData = this.getItem(position);

			// 没有指定班级时选中第一项, 否则选中同名班级
			boolean selected = selectedClassName == null && position == 0|| (selectedClassName != null && selectedClassName.equals(classData.classname));
			// Example of the rule above: with selectedClassName "B" and rows A, B, only row 1 is
			// selected; with it null, only row 0 is. The three tags use view ids as keys to carry
			// the class, its selected flag and the holder over to onClick.
			holder.itemView.setTag(R.id.className, classData);
			holder.itemView.setTag(R.id.bg_contant, selected);
			holder.itemView.setTag(R.id.kindergartenName, holder);

			classViewHolder.classNameView.setText(classData.classname);
			classViewHolder.kindergartenNameView.setText(classData.kindergartenname);

			this.loadAvatar(classViewHolder, classData);

			// The badge shows only for an unselected class that has baby info and an unread count
			// that formats to non-empty text, so the current class never shows one.
			if (!TextUtils.isEmpty(StringUtils.formatBadgeCount(classData.unread))
					&& classData.hasBabyInfo()
					&& !selected) {
				classViewHolder.unreadCountView.setVisibility(View.VISIBLE);
			} else {
				classViewHolder.unreadCountView.setVisibility(View.GONE);
			}
			this.setItemBackground(classViewHolder, selected);

		}

		private void loadAvatar(ClassViewHolder holder, CheckinClassBean classData) {
			// A baby id of 0 hides the avatar with INVISIBLE, which keeps its space in the row.
			if (classData.getBabyId() == 0) {
				holder.avatarView.setVisibility(View.INVISIBLE);
			} else {
				holder.avatarView.setVisibility(View.VISIBLE);
				// The photo URL goes through ImageUrlHelper.resizeImage with 70 before loading
				// with the avatar display options.
				this.imageLoader.displayImage(com.ralvodor.sharelibrary.helper.ImageUrlHelper.resizeImage(classData.babyPhoto, 70), holder.avatarView, imageOptions);
			}
		}

		private void setItemBackground(ClassViewHolder viewHolder,
				Boolean selected) {
			if (selected) {
				viewHolder.itemBackground.setBackgroundResource(R.color.background);
			} else {
				viewHolder.itemBackground.setBackgroundResource(R.color.white);
			}
		}

		@Override
		public void onClick(View v) {
			// All three values come from the tags written by the latest bindView for this row.
			CheckinClassBean checkinClassBean = (CheckinClassBean) v.getTag(R.id.className);

			ClassViewHolder classViewHolder = (ClassViewHolder) v.getTag(R.id.kindergartenName);
			Boolean selected = (Boolean) v.getTag(R.id.bg_contant);

			// Reapplies the background for the row's stored selection state, then hands the class
			// to the listener, which closes the switcher.
			this.setItemBackground(classViewHolder, selected);

			if (listener != null) {
				listener.onClassSelected(checkinClassBean);
			}
		}

		private class ClassViewHolder extends MvpViewHolder {

			private TextView unreadCountView;
			private ImageView avatarView;
			private TextView classNameView;
			private TextView kindergartenNameView;
			private View itemBackground;

			public ClassViewHolder(View convertView) {
				super(convertView);
				this.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
				this.classNameView = (TextView) convertView.findViewById(R.id.className);
				this.kindergartenNameView = (TextView) convertView.findViewById(R.id.kindergartenName);
				this.unreadCountView = (TextView) convertView.findViewById(R.id.tv_number);
				this.itemBackground = convertView.findViewById(R.id.bg_contant);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes with the switch animation instead of the default finish.
		closeSwitcher();
	}

	final void closeSwitcher() {
		super.finish();
		// Android applies this transition only when it is set right after finish, where it
		// replaces the default exit animation.
		overridePendingTransition(R.anim.switch_left_in, R.anim.switch_left_out);
	}
}
