package com.ralvodor.module.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.notification.NotificationKeeper;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

public class NotificationTabFragment extends FrameBaseFragment {
    public static final String TAB_UNREAD_KEY = "0123";
    ViewPager viewPager;
    SlidingTabLayout slidingTabs;
    View rootView3;
    View markView;
    View tabsLayout;
    private ClassGuideFragmentAty classGuideActivity;
    private LayoutInflater inflater;

    public static NotificationTabFragment newInstance() {
        return new NotificationTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context instanceof ClassGuideFragmentAty) {
            classGuideActivity = (ClassGuideFragmentAty) context;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.rootView3 = inflater.inflate(R.layout.bm_notification_layout_tab_list, container, false);
        return rootView3;
    }

    @Override
    protected void initView() {
        this.markView = rootView3.findViewById(R.id.view_mark);
        this.tabsLayout = rootView3.findViewById(R.id.layout_tabs);
        viewPager = (ViewPager) rootView3.findViewById(R.id.viewPager);
        slidingTabs = (SlidingTabLayout) rootView3.findViewById(R.id.sliding_tabs);
        slidingTabs.setNeedUnderLine(false);
        slidingTabs.setSelectedIndicatorColors(getContext().getResources().getColor(R.color._ffe100));
        slidingTabs.setDividerColors(getResources().getColor(R.color.white));
        slidingTabs.setSelectedTextColor(getContext().getResources().getColor(R.color._333333));
        slidingTabs.setCustomTabView(R.layout.bm_notification_layout_tab_list_title, R.id.tv_title);
        slidingTabs.setSelectedIndicatorWidth(DisplayUtil.dipToPx(getContext(), 20.0F));
        slidingTabs.setTabMode(1);
        tabsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        this.loadTabs();
    }

    @Override
    public void onClick(View v) {
    }

    private void loadTabs() {
        applyAppStyle();

        List<NotificationFragment> fragments = Arrays.asList(NotificationFragment.newInstance(false, 0), NotificationFragment.newInstance(true, 1));
        List<String> titles = Arrays.asList(getString(R.string.bm_notification_tab_all), getString(R.string.bm_notification_tab_homework));
        NotificationPagerAdapter adapter = new NotificationPagerAdapter(getChildFragmentManager(), fragments, titles);
        setupViewPager(adapter);
    }

    private void setupViewPager(NotificationPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        slidingTabs.setViewPager(viewPager);
        slidingTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1 && NotificationKeeper.getInstance().removeDot(TAB_UNREAD_KEY)) {
                    updateUnreadBadge();
                }
            }
        });
    }

    private void updateUnreadBadge() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (slidingTabs.getTabCount() < 2) {
            return;
        }

        View view = slidingTabs.getTabTitleView(1);
        if (!(view instanceof TextView)) {
            return;
        }

        TextView homeworkTitle = (TextView) view;

        if (hasUnread(TAB_UNREAD_KEY)) {
            // 显示作业红点
            Drawable itemDrawableRight = context.getResources().getDrawable(R.drawable.shape_unread_oval_boder);
            itemDrawableRight.setBounds(0, 0, DisplayUtil.dipToPx(context, 6.0F),
                    DisplayUtil.dipToPx(context, 6.0F));
            homeworkTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, itemDrawableRight, null);
        } else {
            // 移除作业红点
            homeworkTitle.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 是否有未读消息
     */
    private boolean hasUnread(String type) {
        return NotificationKeeper.getInstance().isDot(type);
    }

    private void applyAppStyle() {
        if (classGuideActivity != null) {
            applyNavColor(classGuideActivity.getAppStyle());
        }
    }

    private void applyNavColor(KindergartenStyleBean appStyle) {
        String navColor = appStyle == null ? "" : appStyle.navColor;
        if (this.slidingTabs != null) {
            int defaultFlag = getContext().getResources().getColor(R.color._ffe100);
            this.slidingTabs.setSelectedIndicatorColors(StringUtils.parseColorOrDefault(navColor, defaultFlag));
        }
    }

    public void refreshStyle() {
        applyAppStyle();
    }

    private class NotificationPagerAdapter extends FragmentStatePagerAdapter {
        private final List<NotificationFragment> fragments;
        private final List<String> titles;

        NotificationPagerAdapter(FragmentManager fm, List<NotificationFragment> fragments, List<String> titles) {
            super(fm);

            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (titles == null || titles.isEmpty()) ? "" : titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public List<NotificationFragment> getFragments() {
            return fragments;
        }
    }
}
