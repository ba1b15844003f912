/*
 * Builds the about screen, with three rows (terms, about-us, version check) and a back button, and
 * hands every action to an AboutUsPresenter. findViewById finds the rows and gives the presenter
 * two text views from the version-check row. setListener makes this activity the click listener
 * for all four views. processBiz labels the rows and calls the presenter's load, and onClick turns
 * each clicked view id into one presenter call. setListener and processBiz use fields that
 * findViewById assigns, so it has to run before them.
 */
package com.ralvodor.module.setting.view;

import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.setting.helper.AboutUsPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;

import prefs.AppUtils;

/**
 * 关于北聊Activity
 */
public class AboutBeiliaoAty extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private View lawFrame;
    private View updateCheckFrame;
    private View aboutFrame;

    /**
     * 帮助类
     */
    private AboutUsPresenter aboutHelper;

    @Override
    protected void loadLayout() {
                setContentView(R.layout.aboutbeiliao);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        lawFrame = findViewById(R.id.frameLaw);
        updateCheckFrame = findViewById(R.id.frameUpdateCheck);
        aboutFrame = findViewById(R.id.frameAbout);

        aboutHelper = new AboutUsPresenter(this);
        // Both presenter fields are views inside the version-check row, so the lookup is scoped to
        // updateCheckFrame rather than the whole window.
        aboutHelper.close = (TextView) mFindViewById(updateCheckFrame, R.id.tv_right);
        aboutHelper.openWebView = (TextView) mFindViewById(updateCheckFrame, R.id.tv_circle_dot);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        aboutFrame.setOnClickListener(this);
        lawFrame.setOnClickListener(this);
        updateCheckFrame.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleBar.titleText.setText(R.string.setting_about_beiliao);

        AppUtils.setBackTitleRes(this, R.string.userhome_setting);
        AppUtils.setItemText(lawFrame, "", getString(R.string.setting_terms), "");
        AppUtils.setItemText(aboutFrame, "", getString(R.string.setting_about_us), "");
        AppUtils.setItemText(updateCheckFrame, "", getString(R.string.setting_check_version), "");

        // Called last, after findViewById has set the presenter's fields that load relies on.
        aboutHelper.load();
    }

    @Override
    public void onClick(View view) {
        // The click is matched by the clicked view's id; ids not listed fall to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // 返回
                aboutHelper.close();
                break;
            case R.id.frameAbout:
                aboutHelper.openAboutUs();
                break;
            case R.id.frameLaw:
                aboutHelper.openWebView();
                break;
            case R.id.frameUpdateCheck:
                aboutHelper.checkVersion();
                break;
            default:
                break;
        }
    }


    @Override
    public void refresh(Object... param) {
    }
}
