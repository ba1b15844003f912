/*
 * Card-detail screens get a FrameBaseActivity subclass whose lifecycle hooks, click handler and
 * refresh all do nothing, so a subclass overrides only the steps it needs.
 */
package com.ralvodor.v3.activity;

import android.view.View;

import com.ralvodor.activity.FrameBaseActivity;

/**
 * 卡片详情基类
 */
public class BaseCardActivity extends FrameBaseActivity {

    @Override
    protected void loadLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processBiz() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refresh(Object... param) {

    }
}
