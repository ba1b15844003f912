/*
 * Hosts the home timeline screen: it builds a HomeTimelineView with empty and failure layouts,
 * wires its buttons, and hands the view to HomeTimelinePresenter, which does the loading. Event
 * handlers for login, manual refresh, class data, class updates and class index choices route back
 * into the presenter or open related screens. A refresh is made by posting EnrollRegisterEvent,
 * which the matching handler turns into presenter.loadData. Resume and pause are forwarded to the
 * presenter.
 */
package com.ralvodor.module.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.GpsGuideAty;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.CheckinClassIndexEvent;
import com.ralvodor.event.CheckinClassUpdateEvent;
import com.ralvodor.event.ClassDataEvent;
import com.ralvodor.event.EnrollRegisterEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.LoginSuccessEvent;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.RegionDatabase;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TimelineHomeFragment extends FrameBaseFragment {

    public HomeTimelineView homeView;
    HomeTimelinePresenter presenter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        homeView = new HomeTimelineView(inflater.getContext());
        homeView.setTopLayout(R.layout.class_home_empty);
        homeView.setBottomLayout(R.layout.bm_layout_cus_failview);
        homeView.showLoading(true);
        homeView.itemView.setPadding(0, 0, 0, DisplayUtil.dipToPx(getContext(), 50.0F));
        CommonViewHolder.getHolder(homeView.itemView).setOnClickListener(R.id.tv_nearbykingdergarten, this)
                .setOnClickListener(R.id.text_classhome_dowhat, this)
                .setOnClickListener(R.id.tv_refresh, this);
        return homeView.itemView;
    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
        // Built from homeView, so createContentView must have run first; every click and event
        // handler below uses presenter.
        presenter = new HomeTimelinePresenter(homeView, getChildFragmentManager());
        presenter.init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                requestRefresh();
                break;
            case R.id.text_classhome_dowhat:
                openWhatToDo();
                break;
            case R.id.tv_nearbykingdergarten:
                openNearbyKindergarten();
                break;
        }
    }

    public void openWhatToDo() {
        Context context = getContext();
        Intent intent = new Intent(context, WebviewAct.class);
        // The page url is read from manifest meta-data under this key and sent with isApp set to
        // 1.
        String value = ConfigUtil.getMetaString(context, "kindergarten_wahttodo");
        HashMap data = new HashMap();
        data.put("isApp", "1");
        intent.putExtra("WebViewParm", data);
        intent.putExtra("weburl", value);
        intent.putExtra("encoded", false);
        context.startActivity(intent);
    }

    public void openNearbyKindergarten() {
        Context context = getContext();
        MobclickAgent.onEvent(context, "CLK_UNJOINKINGARDEN");
        Intent i = new Intent();
        // With location off the user goes to the GPS guide with IS_FRAGMENT_GPS set, and the
        // nearby list is not opened.
        if (!RegionDatabase.isLocationEnabled(context)) {
            i.setClass(context, GpsGuideAty.class);
            i.putExtra("IS_FRAGMENT_GPS", true);
            context.startActivity(i);
            return;
        }
        i.setClass(context, NearbyKindergartenAty.class);
        // The current class name from the presenter goes along as backString.
        i.putExtra("backString", presenter.getClassName());
        context.startActivity(i);
    }

    public void requestRefresh() {
        //强制刷新
        EventBusHelper.post(new EnrollRegisterEvent());
    }

    /**
     * Time of the last accepted class index event, used to drop repeats within one second.
     */
    private long lastEventTime;//事件时间戳，重复事件去重

    public void onEvent(final CheckinClassIndexEvent event) {
        // The pager returns to the first page even for events that are then dropped.
        homeView.getViewPager().setCurrentItem(0, false);
        long curTime = System.currentTimeMillis();
        AppLog.logInfo(String.format("cur=%s, last=%s, delta=%s", curTime, lastEventTime, (curTime - lastEventTime)));
        // Non-zero indexes arriving under 1000ms after the last accepted event are ignored, while
        // index 0 always passes; e.g. last 10000, now 10600, index 1 gives a delta of 600 and is
        // dropped.
        if (event.index != 0 && (curTime - lastEventTime) < 1000) {
            return;
        }
        lastEventTime = curTime;
        // Runs 400ms later: index 1 opens application progress, 2 opens nearby kindergartens, and
        // any other value selects the event's class.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (event.index) {
                    case 1:
                        Intent toProgress = new Intent();
                        toProgress.setClass(getContext(), ApplicationProgressAty.class);
                        startActivity(toProgress);
                        break;
                    case 2:
                        Intent tokidergarten = new Intent();
                        tokidergarten.setClass(getContext(), NearbyKindergartenAty.class);
                        startActivity(tokidergarten);
                        break;
                    default:
                        presenter.selectClass(event.checkinClass);
                        break;
                }
            }
        }, 400);

    }

    /**
     * 登录成功
     */
    public void onEvent(LoginSuccessEvent event) {
        presenter.loadData();
    }

    /**
     * 手动刷新
     *
     */
    public void onEvent(EnrollRegisterEvent event) {
        presenter.loadData();
    }

    public void onEvent(ClassDataEvent event) {
        // Reloads only when the shared check-in class list is empty, so class data that arrives
        // while classes are present sends no request.
        if (CheckUtil.isCollectionEmpty(SessionState.checkinClasses)) {//班级列表为空时重新加载
            presenter.loadData();
        }
    }

    public void onEvent(CheckinClassUpdateEvent event) {
        presenter.clearSelection(event.checkinClass);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Presenter hooks run after the base fragment's own resume and pause handling.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onExtraArgs(Object... args) {
    }
}
