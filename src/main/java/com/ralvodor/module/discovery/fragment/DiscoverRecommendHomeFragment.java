/*
 * Hosts the recommendation tabs: one unfiltered tab followed by one tab per tag returned by the
 * server, each a DiscoverRecommendFragment paged in a ViewPager. initListener requests the tag
 * list through the waterfall loader. On success the response is parsed, and setupTabs rebuilds the
 * fragment list, the pager adapter and the tab strip. On failure a retry listener repeats the
 * request. An interaction ad is requested when no insert ad is currently showing.
 */
package com.ralvodor.module.discovery.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.bean.DiscoverRecommendParseBean;
import com.ralvodor.module.discovery.bean.RecommendTagBean;
import com.ralvodor.module.discovery.data.DiscoveryWaterfallLoader;
import com.ralvodor.sharelibrary.view.RecommendHomeViewPager;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.SlidingTabLayout;

import ads.AdLoader;
import app.selleza.SelleZaInsertAdManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRecommendHomeFragment extends BaseListFragment<RefreshListView> {

    private RecommendHomeViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private DiscoveryWaterfallLoader tagPresenter;
    /**
     * Pages backing the pager; the pager adapter holds this same list, which setupTabs rebuilds in
     * place.
     */
    private List<BaseListFragment> fragments = new ArrayList<>();
    private List<RecommendTagBean> tagList = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_discovery_recommend_home, container, false);
        return view;
    }

    @Override
    protected void initView() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        emptyView = rootView.findViewById(R.id.emptyView);
        container = rootView.findViewById(R.id.loadingView);
        failView = rootView.findViewById(R.id.failView);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initListener() {
        setLifeCallback((PageTracker) null);
        tagPresenter = new DiscoveryWaterfallLoader();
        AppLog.logInfo("DiscoverRecommendHomeFragment->processBiz");
        loadTags();
        // The interaction ad is requested only while the insert ad manager reports no ad on
        // screen.
        if (!SelleZaInsertAdManager.getInstance().isAdShowing()) {
            AdLoader.loadInteractionAd2(getActivity(), "4926");
        }
    }

    private void loadTags() {
        showLoading(true);
        // Requests page 1 of 20 with tag -1, the same value as ALL_TAG; only the tagList of the
        // response is used here.
        tagPresenter.loadHotTopicWaterfall(getContext(), 1, 20, -1, false, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                showLoading(false);
                DiscoverRecommendParseBean recommendBean = GsonUtil.fromJson(content, DiscoverRecommendParseBean.class);
                // The parsed tag list replaces tagList; an empty or null tagList still yields the
                // single unfiltered tab.
                tagList = recommendBean.tagList;
                setupTabs(tagList);
            }

            @Override
            public void onFailure(int errorNo, Throwable error) {
                showLoading(false);
                // On failure the loading state is cleared and a retry listener reruns loadTags,
                // which shows the loading state again.
                setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTags();
                    }
                });
            }
        });
    }

    private void setupTabs(List<RecommendTagBean> result) {
        // Earlier pages are dropped so that a repeated successful load does not duplicate tabs.
        if (!CheckUtil.isCollectionEmpty(fragments)) {
            fragments.clear();
        }
        // The first tab always shows all tags under a fixed title; each server tag then adds a tab
        // titled with its name, in response order.
        fragments.add(DiscoverRecommendFragment.switchState(DiscoverRecommendFragment.ALL_TAG).setTitle("推荐"));
        if (!ListUtil.isEmpty(result)) {
            for (RecommendTagBean v : result) {
                fragments.add(DiscoverRecommendFragment.switchState(v.tagId).setTitle(v.tagName));
            }
        }
        // The child fragment manager ties the pages to this fragment; a fresh adapter is set each
        // time the tabs are rebuilt.
        TagPagerAdapter fragmentPagerAdapter = new TagPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        if (tabLayout != null) {
            tabLayout.setCustomTabView(R.layout.activity_discover_recommend_tab_item, R.id.tv_title);
            tabLayout.setSelectedTextColor(getResources().getColor(R.color._333333));
            // With a transparent, zero-width indicator and transparent dividers, the selected text
            // colour is the only visible selection cue.
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.transparent));
            tabLayout.setSelectedIndicatorWidth(0);
            tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
            tabLayout.setTabMode(0);
            tabLayout.setNeedUnderLine(false);
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Serves pages straight from the given list by index; the page count and titles follow that
     * list.
     */
    private static class TagPagerAdapter extends FragmentPagerAdapter {

        private final List<BaseListFragment> mFragmentList;

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        TagPagerAdapter(FragmentManager fragmentManager, List<BaseListFragment> adapterList) {
            super(fragmentManager);
            this.mFragmentList = adapterList;
        }

        public BaseListFragment getFragment(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from the title set on each fragment in setupTabs.
            return getFragment(position).getTitle();
        }
    }

    @Override
    public void onExtraArgs(Object... args) {

    }

    @Override
    public void onClick(View v) {

    }
}
