/*
 * Shows the about-us screen: a translucent title bar with a back button, the app's version name,
 * and a customer service row whose click opens the dialer with a phone number taken from string
 * resources. findViewById must find the views before processBiz fills them and setListener wires
 * them. onClick routes both clickable views by id, and onDestroy frees the icon's bitmap.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.sharelibrary.view.TextFont;

import prefs.AppUtils;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends FrameBaseActivity {
	
	private View mBtnBack;
	private TextView mTitle;
	private View mCustomService;
	private TextView mVersionTv;
	private ImageView mIconImgv;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.about);
	}

	@Override
	protected void findViewById() {
		View guideBar = findViewById(R.id.view_navi_title);
		guideBar.setBackgroundResource(R.color.translucent);
		
		mBtnBack = findViewById(R.id.navi_bar_leftbtn);
		mBtnBack.setVisibility(View.VISIBLE);
		mTitle = (TextView)findViewById(R.id.title_bar_center_text);
		mCustomService = findViewById(R.id.ly_btn);
		mVersionTv = (TextView) findViewById(R.id.tv_version);
		mIconImgv = (ImageView) findViewById(R.id.iv_about_icon);
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		mCustomService.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		mTitle.setText(R.string.setting_about_us);
		mVersionTv.setText(ConfigUtil.getVersionName(this));
		AppUtils.setBackTitleRes(this, R.string.setting_about_beiliao);
		// The row's text and icon views live inside mCustomService, so they are looked up within
		// that row rather than in the whole layout.
		mCustomService.setBackgroundResource(R.drawable.selector_btn_register_parent);
		((TextView) mCustomService.findViewById(R.id.tv_msg)).setText(R.string.about_custom_service);
		((TextFont) mCustomService.findViewById(R.id.tv_icon)).setText(R.string.custom_service_icon);
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_bar_leftbtn:
			finish();
			break;
		case R.id.ly_btn:
			callCustomService();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the icon's bitmap before super.onDestroy tears the activity down.
		BitmapRecycler.recycleImageView(mIconImgv);
		super.onDestroy();
	}

	private void callCustomService() {
		String phone = getString(R.string.about_custom_link_phone);
		// An empty phone resource makes the click do nothing, so no dialer opens with a bare
		// "tel:" URI.
		if(!TextUtils.isEmpty(phone)) {
			// ACTION_DIAL only fills the number into the dialer and the user still places the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}		
	}
}
