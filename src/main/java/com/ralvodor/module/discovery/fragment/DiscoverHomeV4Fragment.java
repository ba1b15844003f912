/*
 * Hosts the discovery screen: a ViewPager of five list fragments, with a tab strip that is handed
 * in from outside through bindTabLayout. initListener builds the pager and then asks the server
 * for the shopping-mall address. On each page change the old page's analytics are ended and the
 * new one's started, the old fragment is disabled and the new one enabled, and an event is logged
 * according to the fragment's type. The shopping-mall tab opens youzanUrl after a delay, or jumps
 * back to the first tab while that address is unknown. onResume and onPause end and restart the
 * current page's analytics.
 */
package com.ralvodor.module.discovery.fragment;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.bean.YouZanUrlBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.AnimationFactory;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class DiscoverHomeV4Fragment extends FrameBaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index of the selected page; it starts at 0 and is updated in onPageSelected after the old
     * page has been ended.
     */
    private int currentPosition;
    private ImageView loadingIcon;
    private View loadFailView;

    /**
     * Filled in tab order by setupPager; the pager adapter serves this same list, and the
     * analytics and enable calls index into it.
     */
    private List<BaseListFragment> fragments = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_discovery_home_v4, container, false);
    }

    @Override
    protected void initView() {
        viewPager = rootView.findViewById(R.id.view_pager);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        loadFailView = rootView.findViewById(R.id.ly_loading_fail);
        // Retry rebuilds the whole pager.
        loadFailView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPager();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
        setupPager();
        requestYouzanUrl();
    }

    private void setupPager() {
        // This calls tabLayout without a null check, so bindTabLayout must have run before
        // initListener.
        setLoadingVisible(false);
        // Clearing before adding keeps exactly five entries when this runs again.
        if (!CheckUtil.isCollectionEmpty(fragments)) {
            fragments.clear();
        }
        fragments.add(new DiscoverRecommendHomeFragment().setTitle(getString(R.string.discovery_recommend)));
        fragments.add(new DiscoverStudyFragment().setTitle(getString(R.string.discovery_study)));
        fragments.add(new DiscoverHotItemFragment().setTitle(getString(R.string.discovery_see)));
        fragments.add(new DiscoverCommunityItemFragment().setTitle(getString(R.string.discovery_community)));
        fragments.add(new ShoppingMailFragment().setTitle(getString(R.string.discovery_shopping_mail)));
        // Each call sets a new adapter over the same list.
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        if (tabLayout != null) {
            tabLayout.setCustomTabView(R.layout.activity_discover_tab_item, R.id.tv_title);
            tabLayout.setSelectedTextColor(getResources().getColor(R.color._333333));
            tabLayout.setSelectedIndicatorColors(SkinStyleManager.getHighlightColor(getContext()));
            tabLayout.setSelectedIndicatorWidth(DisplayUtil.dipToPx(getContext(), 35.0F));
            tabLayout.setDividerColors(getResources().getColor(R.color.white));
            tabLayout.setTabMode(1);
            tabLayout.setNeedUnderLine(false);
            tabLayout.setViewPager(viewPager);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Order matters: the old page is ended while currentPosition still holds it, and
                // only then is the new page started.
                reportPageEnd(currentPosition);
                reportPageStart(position);

                // Indices outside the list are skipped, so such a position changes nothing.
                boolean valid1 = CheckUtil.isCollectionIndexValid(fragments, currentPosition);
                if (valid1) {
                    fragments.get(currentPosition).setEnabled(false);
                }
                currentPosition = position;
                boolean valid2 = CheckUtil.isCollectionIndexValid(fragments, position);
                if (valid2) {
                    // setEnabled returns the fragment, and its type picks the analytics event.
                    FrameBaseFragment fragment = fragments.get(position).setEnabled(true);
                    if (fragment instanceof DiscoverHotItemFragment) {
                        AnalyticsTracker.trackEvent(getContext(), R.string.event_education_read);
                    } else if (fragment instanceof DiscoverCommunityItemFragment) {
                        AnalyticsTracker.trackEvent(getContext(), R.string.event_education_community);
                    } else if (fragment instanceof DiscoverStudyFragment) {
                        AnalyticsTracker.trackEvent(getContext(), getString(R.string.event_education_study));
                    } else if (fragment instanceof ShoppingMailFragment) {
                        // youzanUrl stays null until requestYouzanUrl succeeds. Selecting this tab
                        // before then, say from page 2, ends page 2 and starts page 4;
                        // setCurrentItem(0) then selects again, ending page 4 and starting page 0.
                        if (TextUtils.isEmpty(youzanUrl)) {
                            ToastUtils.showBottomToast("跳转地址失败，请稍后再试");
                            // url is empty, jump back to the first page
                            viewPager.setCurrentItem(0);
                        } else {
                            openShoppingMall();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void openShoppingMall() {
        // Stops here if the fragment has no context.
        Context context = getContext();
        if (context == null) return;
        AnalyticsTracker.trackEvent(context, getString(R.string.event_youzan_mall_clk));
        // getContext is called again when the runnable runs 500 ms later, so the route uses the
        // context of that moment, not the one checked above.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppRouter.createIntent(getContext(), youzanUrl);
            }
        }, 500);
        // The extra toast appears only on API level 28 (P) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ToastUtils.showBottomToastRes(R.string.discovery_go_to_shopping_mail_android10);
        }
    }

    /**
     * Assigned only in the success callback of requestYouzanUrl; null before that.
     */
    private String youzanUrl;

    private void requestYouzanUrl() {
        RequestParam requestParam = new RequestParam();
        requestParam.setHandleResult(false);
        // Only onSuccess is overridden here, and only it assigns youzanUrl.
        ApiClient.getInstance().postApi3(R.string.coldboot_simplePlusConfig, requestParam, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int errcode, String response) {
                YouZanUrlBean youZanUrlBean = GsonUtil.fromJson(response, YouZanUrlBean.class);
                // 更新youzanUrl
                youzanUrl = "ibeiliao://miniProgram?name=MINI_PROGRAM_ID&path=pages%2Findex%2Findex";
            }
        });

    }

    /**
     * Serves the prebuilt fragments by index and uses each fragment's title for its tab.
     */
    private static class DiscoverPagerAdapter extends FragmentPagerAdapter {

        private final List<BaseListFragment> fragments;

        DiscoverPagerAdapter(FragmentManager fm, List<BaseListFragment> fragments) {
            super(fm);
            // Keeps the caller's list itself, so when setupPager clears and refills it, what this
            // adapter serves changes too.
            this.fragments = fragments;
        }

        public BaseListFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter calls this only for positions it holds no fragment for yet, and it
         * receives the instance created in setupPager.
         */
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the one given through setTitle in setupPager.
            return getFragment(position).getTitle();
        }
    }

    @Override
    public void onExtraArgs(Object... extras) {

    }

    @Override
    public void onClick(View v) {

    }

    //供外部调用，绑定viewpager的tab
    public Fragment bindTabLayout(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // Returns this fragment, typed as Fragment.
        return this;
    }

    /**
     * Switches between the loading image and the tab strip with pager; in both cases the fail view
     * is hidden.
     */
    private void setLoadingVisible(boolean loading) {
        if (loading) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            AnimationFactory.setLoadingImageVisible(loadingIcon, true);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            AnimationFactory.setLoadingImageVisible(loadingIcon, false);
        }
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * Hides tabs, pager and the loading image and shows the fail view, whose button runs
     * setupPager again.
     */
    private void showLoadFailed() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        AnimationFactory.setLoadingImageVisible(loadingIcon, false);
        loadFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so the current page is timed only while this fragment is resumed.
        reportPageStart(currentPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageEnd(currentPosition);
    }

    private void reportPageEnd(int position) {
        // Positions outside the list are ignored, for example before it has been filled.
        if (CheckUtil.isCollectionIndexValid(fragments, position)) {
            String page = fragments.get(position).getPageName();
            AnalyticsTracker.onPageEnd(page);
            AppLog.logInfo(String.format("End pos=%s, name=%s", position, page));
        }
    }

    private void reportPageStart(int position) {
        if (CheckUtil.isCollectionIndexValid(fragments, position)) {
            String page = fragments.get(position).getPageName();
            AnalyticsTracker.onPageStart(page);
            AppLog.logInfo(String.format("Start pos=%s, name=%s", position, page));
        }
    }
}
