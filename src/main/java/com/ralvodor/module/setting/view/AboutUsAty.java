/*
 * Shows the about-us page: title bar, version name, app icon and a customer-service button at the
 * bottom, with its actions handed to a DialPresenter. processBiz fills every view in code,
 * including the bottom button's background, label and icon text. onClick sends the back button to
 * the presenter's close and the bottom layout to callCustomerService. onDestroy hands the icon to
 * BitmapRecycler before the base class is torn down.
 */
package com.ralvodor.module.setting.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.setting.helper.DialPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.sharelibrary.view.TextFont;

public class AboutUsAty extends FrameBaseActivity {
    private CusRelativeLayoutOnlyTitle titleBar;
    private View bottomLayout; //底部客服布局
    private TextView versionText;//版本号
    private ImageView iconView; //应用图标
    /**
     * 帮助类
     */
    private DialPresenter aboutUsHelper;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.about);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        bottomLayout =  findViewById(R.id.ly_btn);
        versionText = (TextView) findViewById(R.id.tv_version);
        iconView = (ImageView) findViewById(R.id.iv_about_icon);
        aboutUsHelper = new DialPresenter(this);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleBar.titleText.setText(R.string.setting_about_us);
        titleBar.backText.setText(R.string.setting_about_beiliao);
        // The version text comes from ConfigUtil each time processBiz runs, not from the layout.
        String versionName = ConfigUtil.getVersionName(this);
        versionText.setText(versionName);
        bottomLayout.setBackgroundResource(R.drawable.selector_btn_register_parent);
        iconView.setImageResource(R.drawable.about_icon);
        // tv_msg and tv_icon are looked up inside bottomLayout, so views with the same ids
        // elsewhere on the screen are never picked up.
        TextView msgText = (TextView) bottomLayout.findViewById(R.id.tv_msg);
        msgText.setText(R.string.about_custom_service);
        // The icon is a TextFont, so it is set with a string resource and not an image.
        TextFont font = (TextFont)bottomLayout.findViewById(R.id.tv_icon);
        font.setText(R.string.custom_service_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // 返回
                aboutUsHelper.close();
                break;

            case R.id.ly_btn:
                //联系客服
                aboutUsHelper.callCustomerService();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so iconView, filled in processBiz, is passed to
        // BitmapRecycler while the activity still holds it.
        BitmapRecycler.recycleImageView(iconView);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... param) {

    }
}
