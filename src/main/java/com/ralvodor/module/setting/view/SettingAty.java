/*
 * Main settings screen, with rows for outbox, notification settings, blacklist, feedback, cache,
 * logout, account removal, terms, privacy policy, about, version check and permissions. Two
 * presenters share the work. SettingPresenter takes the account, cache, feedback and permission
 * rows and every activity result, and AboutUsPresenter takes the terms, privacy-policy, about and
 * version-check rows. processBiz labels the rows, loads the about presenter, hides the account
 * rows when ChatConnState reports LOCAL_ONLY, and then loads the settings presenter. onResume
 * reloads publishes, and onDestroy releases the settings presenter.
 */
package com.ralvodor.module.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.chat2.ChatConnState;
import com.ralvodor.module.setting.helper.AboutUsPresenter;
import com.ralvodor.module.setting.helper.SettingPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.umeng.analytics.MobclickAgent;

import prefs.AppUtils;

public class SettingAty extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private RelativeLayout clearCacheLayout;

    private RelativeLayout outboxLayout;
    private RelativeLayout newMsgLayout; // 消息提醒 (the row SettingPresenter.openNewMsgSetting serves)
    private RelativeLayout blackListLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout logoutLayout;

    private RelativeLayout removeAccountLayout ; //账号注销

    private View lawFrame;
    private View lawPrivacyFrame;
    private View updateCheckFrame;
    private View aboutFrame;
    private View privacyFrame;

    /**
     * 帮助类
     */
    private SettingPresenter settingHelper;
    private AboutUsPresenter aboutHelper;

    @Override
    protected void loadLayout() {
        // 进入设置页面
        MobclickAgent.onEvent(this, "ST_PAGE_SETTING");
        setContentView(R.layout.home_setting_activity);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rel_clear_cache);
        //发件箱
        outboxLayout = (RelativeLayout) findViewById(R.id.rel_outbox);
        //消息提醒
        newMsgLayout = (RelativeLayout) findViewById(R.id.rel_tongzhi);
        //意见反馈
        feedbackLayout = (RelativeLayout) findViewById(R.id.rel_feedback);
        //黑名单
        blackListLayout = (RelativeLayout) findViewById(R.id.rel_black_list);

        //退出当前帐号
        logoutLayout = (RelativeLayout) findViewById(R.id.rel_login_out);
        // 账号注销
        removeAccountLayout = (RelativeLayout) findViewById(R.id.rel_remove_account);

        settingHelper = new SettingPresenter(this);
        // The presenter's text views come from inside particular rows through scoped lookups,
        // because the rows reuse ids such as tv_right and tv_num.
        settingHelper.cacheSizeText = (TextView) mFindViewById(clearCacheLayout, R.id.tv_right);

        settingHelper.outboxCountText = (TextView) mFindViewById(blackListLayout, R.id.tv_right);
        settingHelper.redDotView = findViewById(R.id.tv_circle_dot);

        settingHelper.badgeText = (TextView) mFindViewById(outboxLayout, R.id.tv_num);

        lawFrame = findViewById(R.id.frameLaw);
        lawPrivacyFrame = findViewById(R.id.frameLawPrivacy);
        updateCheckFrame = findViewById(R.id.frameUpdateCheck);
        aboutFrame = findViewById(R.id.frameAbout);
        privacyFrame = findViewById(R.id.framePrivacy);


        // Both fields are views inside the version-check row, handed over before processBiz calls
        // load.
        aboutHelper = new AboutUsPresenter(this);
        aboutHelper.close = (TextView) mFindViewById(updateCheckFrame, R.id.tv_right);
        aboutHelper.openWebView = (TextView) mFindViewById(updateCheckFrame, R.id.tv_circle_dot);

    }

    @Override
    protected void setListener() {
        // Every row uses this activity as its listener; onClick tells them apart by view id.
        titleBar.backView.setOnClickListener(this);
        aboutFrame.setOnClickListener(this);
        lawFrame.setOnClickListener(this);
        lawPrivacyFrame.setOnClickListener(this);
        updateCheckFrame.setOnClickListener(this);
        privacyFrame.setOnClickListener(this);

        clearCacheLayout.setOnClickListener(this);
        outboxLayout.setOnClickListener(this);
        newMsgLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        removeAccountLayout.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleBar.backText.setText(R.string.classguide4);
        titleBar.titleText.setText(R.string.userhome_setting);

        //发件箱
        AppUtils.setItemText(outboxLayout, "", getString(R.string.setting_sendbox), "");
        //消息提醒
        AppUtils.setItemText(newMsgLayout, "", getString(R.string.tongzhiset), "");
        //黑名单
        AppUtils.setItemText(blackListLayout, "", getString(R.string.heimingdan), "");
        //意见反馈
        AppUtils.setItemText(feedbackLayout, "", getString(R.string.setting_feedback), "");

        AppUtils.setItemText(clearCacheLayout, "", getString(R.string.setting_clearcache), "");

        AppUtils.setItemText(logoutLayout, "", getString(R.string.setting_logout), "");

        AppUtils.setItemText(removeAccountLayout, "", getString(R.string.setting_remove_account), "");

        AppUtils.setItemText(lawFrame, "", getString(R.string.setting_terms), "");

        AppUtils.setItemText(lawPrivacyFrame, "", getString(R.string.setting_privacy), "");

        AppUtils.setItemText(aboutFrame, "", getString(R.string.setting_about_us), "");

        AppUtils.setItemText(updateCheckFrame, "", getString(R.string.setting_check_version), "");

        AppUtils.setItemText(privacyFrame, "", getString(R.string.setting_set_privacy), "");

        // Needs the two version-row views that findViewById assigned; it runs before the account
        // rows are shown or hidden.
        aboutHelper.load();

        //按连接状态显示或隐藏账号相关项
        if (ChatConnState.getState() == ChatConnState.LOCAL_ONLY) {
            outboxLayout.setVisibility(View.GONE);
            blackListLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            removeAccountLayout.setVisibility(View.GONE);
        } else {
            outboxLayout.setVisibility(View.VISIBLE);
            blackListLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            removeAccountLayout.setVisibility(View.VISIBLE);
        }

        // Called last, after the rows are labelled and the account rows are shown or hidden.
        settingHelper.load();

    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy runs the base class's teardown.
        settingHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after processBiz, so publishes are loaded
        // again whenever the user comes back from a screen opened here.
        settingHelper.loadPublishes();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Most ids go to settingHelper; about, terms, privacy protocol and version check go to
        // aboutHelper. Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                // 返回
                settingHelper.finishActivity();
                break;

            case R.id.rel_black_list:
                //黑名单
                settingHelper.openBlacklist();
                break;

            case R.id.rel_login_out:
                //退出当前帐号
                settingHelper.confirmLogout();
                break;

            case R.id.rel_feedback:
                //意见反馈
                settingHelper.openFeedback();
                break;

            case R.id.rel_clear_cache:
                //清除缓存
                settingHelper.clearCacheIfNeeded();
                break;

            case R.id.framePrivacy:
                settingHelper.openPrivacy();
                break;

            case R.id.rel_outbox:
                //发件箱
                settingHelper.openOutbox();
                break;

            case R.id.rel_tongzhi:
                //消息提醒
                settingHelper.openNewMsgSetting();
                break;

            case R.id.rel_remove_account:
                settingHelper.openRemoveAccount();
                break;

            case R.id.frameAbout:
                aboutHelper.openAboutUs();
                break;

            case R.id.frameLaw:
                aboutHelper.openWebView();
                break;

            case R.id.frameLawPrivacy:
                aboutHelper.openPrivacyProtocol();
                break;

            case R.id.frameUpdateCheck:
                aboutHelper.checkVersion();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; every result, whatever its request code, goes to settingHelper, and
        // aboutHelper never receives one.
        settingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh(Object... param) {
    }
}
