/*
 * Web page activity that keeps the base back behaviour and then writes a debug log and records the
 * honour exchange analytics event.
 */
package com.ralvodor.module.habit.activity;

import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.bean.WebviewTitleParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;

/**
 * 红花页面，返回时记录统计事件
 */

public class RedflowerActivity extends WebviewAct {
    @Override
    protected void btnBackMethod(WebviewTitleParseBean.TitleButton titleButton) {
        // Base back handling runs first, and tracking follows it.
        super.btnBackMethod(titleButton);
        AppLog.logDebug("点击红花");
        AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_honor_exchange));
    }
}
