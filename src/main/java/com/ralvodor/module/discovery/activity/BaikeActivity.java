/*
 * Shows an encyclopedia screen made of three fixed entry tiles (habit, health, ability) above a
 * tabbed pager of topic lists, all filled from one community API response. findViewById binds the
 * views and gives the tiles default icons and labels. setListener wires clicks and the fail-view
 * retry. processBiz applies an optional back label and starts the request. BaikeCallback parses
 * the JSON with Gson and hands it to showBaike, which splits it between showHabitEntrances and
 * showTabs. The three URL fields set there decide whether onClick opens a tile at all.
 */
package com.ralvodor.module.discovery.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.discovery.adapter.TopicAdapter;
import com.ralvodor.parseBean.BaikeParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科大全
 *
 */

public class BaikeActivity extends FrameBaseActivity {

    private CusRelativeLayout contentLayout;
    /**
     * Optional back-button label read from the "backString" intent extra; when it is absent or
     * empty, the layout's default back text stays.
     */
    private String backString;

    private View habitEntrance;
    private View healthEntrance;
    private View abilityEntrance;

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    private BaikePagerAdapter pagerAdapter;
    /**
     * A single instance serves both as the HTTP callback for the request and as the fail view's
     * retry callback.
     */
    private BaikeCallback callback = new BaikeCallback();
    private FrameLayout headerContainer;
    /**
     * Backing list shared by reference with each BaikePagerAdapter; showTabs refills it in place
     * instead of replacing it.
     */
    private List<BaikeParseBean.DataBean> baikeData = new ArrayList<>();
    /**
     * The URLs start empty so that onClick ignores taps on a tile until the server has supplied an
     * entry for it.
     */
    private String habitUrl = "";
    private String healthUrl = "";
    private String abilityUrl = "";

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_social_baike);
    }

    @Override
    protected void findViewById() {
        mSwipeBackLayout.setCanSwipeFinish(false);
        contentLayout = (CusRelativeLayout) findViewById(R.id.rel_container);

        contentLayout.backView.setVisibility(View.VISIBLE);
        contentLayout.titleText.setText(R.string.social_baike_title);
        // The container's built-in refresh list is switched off and hidden because this screen
        // shows its content in its own pager and tabs.
        contentLayout.refreshListView.setPullLoadEnable(false);
        contentLayout.refreshListView.setPullRefreshEnable(false);
        contentLayout.refreshListView.setVisibility(View.GONE);
        contentLayout.titleView.setVisibility(View.VISIBLE);

        habitEntrance = mFindViewById(R.id.rel_habit_entrance);
        healthEntrance = mFindViewById(R.id.rel_health_entrance);
        abilityEntrance = mFindViewById(R.id.rel_ability_entrance);

        // Placeholder icon and name shown before the response arrives; showHabitEntrances
        // overwrites them with server text and image URLs.
        CommonViewHolder.getHolder(habitEntrance).setImageRes(R.id.img_icon, R.drawable.good_habit_entrance_icon).setTextRes(R.id.tv_name, R.string.good_habit);
        CommonViewHolder.getHolder(healthEntrance).setImageRes(R.id.img_icon, R.drawable.good_boby_entrance_icon).setTextRes(R.id.tv_name, R.string.good_boby);
        CommonViewHolder.getHolder(abilityEntrance).setImageRes(R.id.img_icon, R.drawable.good_ability_entrance_icon).setTextRes(R.id.tv_name, R.string.good_ability);

        viewPager = (ViewPager) mFindViewById(R.id.viewpager);
        slidingTabs = (SlidingTabLayout) mFindViewById(R.id.sliding_tabs);
    }

    @Override
    protected void setListener() {
        habitEntrance.setOnClickListener(this);
        healthEntrance.setOnClickListener(this);
        abilityEntrance.setOnClickListener(this);
        contentLayout.backView.setOnClickListener(this);
        // With this registered, a retry from the fail view reaches BaikeCallback.onRetry, which
        // calls requestBaikeData again.
        contentLayout.setFailViewCalback(callback);
    }

    @Override
    protected void processBiz() {
        backString = getIntent().getStringExtra("backString");
        if (!TextUtils.isEmpty(backString)) {
            contentLayout.backText.setText(backString);
        }
        requestBaikeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_habit_entrance:
                // An empty URL means the server gave no entry at this position, so the tap does
                // nothing and no analytics event is sent.
                if (!TextUtils.isEmpty(habitUrl)) {
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_find_goodhabit));
                    AppRouter.createIntent(this, habitUrl);
                }
                break;
            case R.id.rel_health_entrance:
                if (!TextUtils.isEmpty(healthUrl)) {
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_find_goodbody));
                    AppRouter.createIntent(this, healthUrl);
                }
                break;
            case R.id.rel_ability_entrance:
                if (!TextUtils.isEmpty(abilityUrl)) {
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_find_exellentability));
                    AppRouter.createIntent(this, abilityUrl);
                }
                break;
        }      
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Shows the loading view first; BaikeCallback.onSuccess hides it only for a response whose
     * statusCode equals the api_parent_v1_baike resource id passed here.
     */
    private void requestBaikeData() {
        contentLayout.showLoadingView();
        RequestParam params = new RequestParam(true);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_baike, params, callback);
    }

    private void showBaike(BaikeParseBean baike) {
        showHabitEntrances(baike.habit);
        showTabs(baike.data);
    }

    /**
     * Maps list positions to tiles: index 0 to habit, 1 to health, 2 to ability. For example, a
     * two-item list fills habit and health, while the ability tile keeps its placeholder and empty
     * URL and so stays inert. A null or empty list changes nothing, and a null element skips only
     * its own tile.
     */
    private void showHabitEntrances(List<BaikeParseBean.HabitBean> habitBeanList) {
        if (habitBeanList != null && habitBeanList.size() > 0) {
            BaikeParseBean.HabitBean habitBean = habitBeanList.get(0);
            if (habitBean != null) {
                habitUrl = habitBean.url;
                CommonViewHolder.getHolder(habitEntrance)
                        .setImageUrl(R.id.img_icon, habitBean.icon)
                        .setText(R.id.tv_name, habitBean.name)
                        .setText(R.id.tv_content, habitBean.des);
            }
            // The size checks keep a short list from causing an out-of-range get; a missing
            // position is treated like a null element.
            BaikeParseBean.HabitBean bobyBean = habitBeanList.size() > 1 ? habitBeanList.get(1) : null;
            if (bobyBean != null) {
                healthUrl = bobyBean.url;
                CommonViewHolder.getHolder(healthEntrance)
                        .setImageUrl(R.id.img_icon, bobyBean.icon)
                        .setText(R.id.tv_name, bobyBean.name)
                        .setText(R.id.tv_content, bobyBean.des);
            }
            BaikeParseBean.HabitBean abilityBeab = habitBeanList.size() > 2 ? habitBeanList.get(2) : null;
            if (abilityBeab != null) {
                abilityUrl = abilityBeab.url;
                CommonViewHolder.getHolder(abilityEntrance)
                        .setImageUrl(R.id.img_icon, abilityBeab.icon)
                        .setText(R.id.tv_name, abilityBeab.name)
                        .setText(R.id.tv_content, abilityBeab.des);
            }
        }
    }

    /**
     * 显示顶部的Tabs
     */
    private void showTabs(List<BaikeParseBean.DataBean> data) {
            // Copies the categories into baikeData, builds a fresh adapter, and re-binds the tabs
            // to the pager, so each response replaces every page and tab. Tab titles come from
            // getPageTitle.
            baikeData.clear();
            baikeData.addAll(data);
            pagerAdapter = new BaikePagerAdapter(baikeData);
            viewPager.setAdapter(pagerAdapter);
            slidingTabs.setCustomTabView(R.layout.layout_baike_tab_item, R.id.tv_title);
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color._ff7800));
            slidingTabs.setDividerColors(getResources().getColor(R.color.white));
            slidingTabs.setViewPager(viewPager);
    }

    /**
     * 顶部栏的适配器
     */
    class BaikePagerAdapter extends PagerAdapter {

        /**
         * Holds the activity's baikeData list itself, so the page count is that list's current
         * size.
         */
        private List<BaikeParseBean.DataBean> data;

        public BaikePagerAdapter(List<BaikeParseBean.DataBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is titled with its category string.
            return data.get(position).category;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a newly inflated RecyclerView whose TopicAdapter shows that
            // category's topics. The view itself is returned as the page key, which destroyItem
            // and isViewFromObject rely on.
            List<BaikeParseBean.DataBean.TopicsBean> topics = data.get(position).topics;
            View view = getLayoutInflater().inflate(R.layout.layout_baike_viewpager, container, false);
            // The inflate call passes false for attaching, so the page must be added to the
            // container here by hand.
            container.addView(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(BaikeActivity.this));
            recyclerView.setAdapter(new TopicAdapter(BaikeActivity.this, topics));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the same view that instantiateItem added and returned lets the pager drop
            // off-screen pages.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return  object == view;
        }
    }

    /**
     * Receives the API result and also serves as the fail view's retry target, so one object
     * drives load, show and retry.
     */
    private class BaikeCallback extends EmptyHttpCallback implements CusRelativeLayout.FailViewCallback {

        @Override
        public void onSuccess(int statusCode, String content) {
            // Responses are matched by the request's string resource id; any other status code is
            // ignored and the loading view stays up.
            if (statusCode == R.string.api_parent_v1_baike) {
                contentLayout.hideLoadingView();
                showBaike(GsonUtil.fromJson(content, BaikeParseBean.class));
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            // Any failure replaces the content with the fail view; its retry repeats the same
            // request, which shows the loading view again.
            contentLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                @Override
                public void onRetry() {
                    requestBaikeData();
                }
            });
        }

        @Override
        public void onRetry() {
            requestBaikeData();
        }
    }
}
