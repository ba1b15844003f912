/*
 * Shows the list of habit courses, with title-bar buttons for instructions and medals.
 * findViewById sets the titles and turns off pull gestures. processBiz creates HabitListPresenter,
 * starts the list load and opens HabitGuideActivity when the guide flag in LocalPrefs is not yet
 * set. The HabitContract.View methods set the adapter and switch contentLayout between list,
 * empty, loading and failure states, and refresh events reload the list.
 */
package com.ralvodor.module.habit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.event.CourseRefreshEvent;
import com.ralvodor.module.habit.adapter.HabitListAdapter;
import com.ralvodor.module.habit.contract.HabitContract;
import com.ralvodor.module.habit.model.bean.HabitListRefreshEvent;
import com.ralvodor.module.habit.presenter.HabitListPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import prefs.LocalPrefs;

/**
 * 好习惯课程列表页
 *
 */
public class HabitListAty extends FrameBaseActivity implements HabitContract.View {

    private CusRelativeLayout contentLayout;
    private HabitListPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_habit_list);
    }

    @Override
    protected void findViewById() {
        contentLayout = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        setList();
    }

    /**
     * Both pull gestures are off, so the list changes only through presenter loads.
     */
    private void setList() {
        contentLayout.titleText.setText(R.string.habit_list_title);
        contentLayout.rightMostButton.setText(R.string.habit_list_red_flower);
        contentLayout.rightButton.setText(R.string.habit_list_detail);
        contentLayout.rightButton.setVisibility(View.VISIBLE);
        contentLayout.rightMostButton.setVisibility(View.VISIBLE);
        contentLayout.refreshListView.setPullLoadEnable(false);
        contentLayout.refreshListView.setPullRefreshEnable(false);
    }

    @Override
    protected void setListener() {
        contentLayout.rightButton.setOnClickListener(this);
        contentLayout.rightMostButton.setOnClickListener(this);
        contentLayout.backView.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        //进入习惯养成列表
        AnalyticsTracker.trackEvent(this, getString(R.string.event_habit_task));
        presenter = new HabitListPresenter(this);
        //获取任务列表
        presenter.loadHabitList(this);
        //第一次进列表页，展示指南页
        if (!LocalPrefs.getBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", false)) {
            // HabitGuideActivity sets this flag to true when it builds its pages, so the guide
            // opens at most once while the preference holds.
            startActivity(new Intent(this, HabitGuideActivity.class));
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // Back goes through the presenter with the view's context cast to Activity. Instructions
        // and medals each record an analytics event after opening.
        switch (v.getId()) {
            case R.id.btn_back://返回空间
                presenter.finishActivity(((Activity) v.getContext()));
                break;
            case R.id.btn_right://看图文说明
                presenter.openInstructions(v.getContext());
                AnalyticsTracker.trackEvent(this, getString(R.string.event_habit_instructions));
                break;
            case R.id.btn_right_most://获取所有实物奖励
                presenter.openMedals(v.getContext());
                AnalyticsTracker.trackEvent(this, getString(R.string.event_habit_honor));
                break;
            default:
                break;
        }
    }

    @Override
    public void setAdapter(HabitListAdapter adapter) {
        contentLayout.refreshListView.setAdapter(adapter);
    }

    @Override
    public void showFailView(CusRelativeLayout.FailViewCallback callback) {
        contentLayout.showFailViewWithCallback(callback);
    }

    @Override
    public void showListView() {
        contentLayout.showListView();
    }

    @Override
    public void showEmptyView() {
        contentLayout.showEmptyView();
    }

    @Override
    public void showLoadView(boolean visible) {
        // true shows the loading overlay and false hides it.
        if (visible) {
            contentLayout.showLoadingView();
        } else {
            contentLayout.hideLoadingView();
        }
    }

    /**
     * Both event callbacks reload through presenter.loadHabits(); the list refresh event does so
     * only when it is non-null.
     */
    public void onEvent(HabitListRefreshEvent event) {
        if (event != null)
            presenter.loadHabits();
    }


    public void onEvent(CourseRefreshEvent event) {
        //接收到更新评论通知是更新列表
        presenter.loadHabits();
    }
}
