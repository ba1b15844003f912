/*
 * Base activity that fixes the setup order for its subclasses and ties them into the activity
 * stack and the event bus. onCreate pushes and registers the activity, then calls loadLayout,
 * initTitleBar, initView, initListener and initData in that order. It then passes any notification
 * tracking extra from the launching Intent to the tracker. The setContentView overrides keep the
 * root view in contentLayout, which the title bar setup needs. onDestroy undoes the registrations,
 * and an ActivityEvent from the bus finishes this activity unless the event names it.
 */
package com.ralvodor.sharelibrary.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.event.ActivityEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.chatting.expression.InputDetector;
import com.ralvodor.sharelibrary.bean.NotificationEventTrackBean;
import com.ralvodor.sharelibrary.helper.NotificationTrackUtil;
import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.sharelibrary.statusbar.StatusBarHelper;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;

public abstract class ModuleBaseActivity extends PermissionActivity implements View.OnClickListener {

    protected ViewGroup contentLayout;
    protected StatusBarHelper titleBarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        EventBusHelper.register(this);
        // loadLayout must come first, because initTitleBar returns without doing anything while
        // contentLayout is still null.
        loadLayout();
        initTitleBar();
        initView();
        initListener();
        initData();
        trackNotificationEvent();
    }

    private void trackNotificationEvent() {
        // The key has the same value as NotificationEventTrackBean.INTENT_CONSTANT; for launches
        // without this extra, trackBean is null and is passed on as is.
        NotificationEventTrackBean trackBean = (NotificationEventTrackBean) getIntent().getSerializableExtra("NotificationEventTrackBean");
        NotificationTrackUtil.trackPushNotification(trackBean);
    }

    protected void initTitleBar() {
        // The title bar is not set up if loadLayout never called setContentView.
        if (contentLayout == null) {
            return;
        }

        titleBarController = new StatusBarHelper(this, contentLayout);
        titleBarController.applyWithContainer();

        // The default false gives the standard status bar, and subclasses that return true get a
        // translucent one instead.
        if (!useCustomTitleBar()) {
            titleBarController.setupStatusBar();
        } else {
            titleBarController.setTranslucentStatusBar();
        }
    }

    /**
     * 设置状态栏样式，标题栏未初始化时不做处理
     */
    protected void setTitleBarMode(int style) {
        if (titleBarController != null) {
            titleBarController.setStatusBarColor(style);
        }
    }

    public void refresh(Object... param) {

    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void loadLayout();

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent, then routes through the View overload so that contentLayout
        // gets recorded.
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The cast requires every root passed here to be a ViewGroup; any other view throws
        // ClassCastException.
        contentLayout = (ViewGroup) view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentLayout = (ViewGroup) view;
    }

    protected boolean useCustomTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Reverses onCreate: unregisters from the bus and removes the activity from the stack
        // before the framework tears it down.
        EventBusHelper.unregister(this);
        ActivityStack.remove(this);
        super.onDestroy();
    }

    public void onEventMainThread(ActivityEvent event) {
        // The activity named in the event stays open; any other ModuleBaseActivity that receives
        // the event finishes itself.
        if (CheckUtil.isEqual(this, event.getActivity())) {
            AppLog.logWarn("FinishActivityEvent, 不关闭" + event.getActivity());
        } else {
            AppLog.logWarn("FinishActivityEvent, 关闭" + this);
            finish();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, so it is not left open after this activity goes.
        InputDetector.hideSoftInput(this);
        super.finish();
    }

}
