/*
 * setViewPager clears the strip, builds one tab per adapter page with populateTabs and hooks an
 * InternalPageListener into the pager. The tab mode and custom tab layout must therefore be set
 * before it. From then on the pager drives everything: scrolls move the strip's indicator and the
 * row's scroll position, and selection recolours the titles. Each event is also passed on to the
 * listener from setOnPageChangeListener. A tap on a tab only calls setCurrentItem, and the same
 * path follows.
 */
package com.ralvodor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page (the page title in a TextView, from a custom tab
 * layout when one is set), with the SlidingTabStrip drawing the indicator under the selected tab.
 * Tapping a tab selects its page; the pager's scrolling moves the indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colours of the indicator and dividers per tab position. */
    public interface TabColorizer {
        /**
         * Passed straight to SlidingTabStrip.
         */
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /** Tabs share the row's width equally. */
    public static final int MODE_FIXED = 1;
    /** Tabs keep their own width and the row scrolls. */
    public static final int MODE_SCROLLABLE = 0;

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * 0 means no custom layout, so each tab is a plain TextView.
     */
    private int tabLayoutId;
    private int tabTextViewId;
    private int tabMode = MODE_SCROLLABLE;
    /**
     * Used by updateTitleColors for the selected title and all the others.
     */
    private int selectedTextColor = 0xFFFF7800;
    private int normalTextColor = 0xFF999999;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the row's width, which the weights of MODE_FIXED
        // need.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        this.tabLayoutId = layoutResId;
        this.tabTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.setCustomTabColorizer(colorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setSelectedIndicatorWidth(int width) {
        tabStrip.setIndicatorWidth(width);
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        tabStrip.setSelectedTextColor(color);
        // Applied at once; before a pager is set, position 0 is treated as selected.
        updateTitleColors(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setTabMode(int mode) {
        // Read only by populateTabs, so a change takes effect at the next setViewPager.
        this.tabMode = mode;
    }

    public void setNeedUnderLine(boolean need) {
        tabStrip.setShowDivider(need);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are dropped even when pager is null, leaving an empty row.
        tabStrip.removeAllViews();
        this.viewPager = pager;
        if (pager != null) {
            // A new InternalPageListener is added to the pager on every call.
            pager.addOnPageChangeListener(new InternalPageListener());
            populateTabs();
        }
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    /** The title view of the tab at position, or null. */
    public View getTabTitleView(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) return null;
        // With a custom layout, the text view inside it is the title; otherwise, or when it is
        // missing, the tab itself is.
        if (tabTextViewId != 0) {
            View title = tab.findViewById(tabTextViewId);
            if (title != null) return title;
        }
        return tab;
    }

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                // Null when the custom layout has no view with tabTextViewId; the tab is then
                // added without a title.
                title = (TextView) tab.findViewById(tabTextViewId);
            } else {
                title = new TextView(getContext());
                // Padding in raw pixels, not dp.
                title.setPadding(24, 16, 24, 16);
                tab = title;
            }
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            if (tabMode == MODE_FIXED) {
                // Width 0 with weight 1 splits the row equally among the tabs.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                tab.setLayoutParams(lp);
            }
            final int position = i;
            // position is copied per tab. The click only moves the pager; the title colours follow
            // through onPageSelected.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Colours the titles for the pager's current page right after building.
        updateTitleColors(viewPager.getCurrentItem());
    }

    private void updateTitleColors(int selected) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View v = getTabTitleView(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selected ? selectedTextColor : normalTextColor);
            }
        }
    }

    private void scrollToTab(int index, int offset) {
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            // Keeps the tab about a third of the row's width from the left edge. A tab at 600 px
            // with offset 0 in a 900 px row scrolls to 300; near the start the value is clamped to
            // 0.
            scrollTo(Math.max(0, tab.getLeft() + offset - getWidth() / 3), 0);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            // positionOffset is the fraction of the way to the next page: half-way past a 200 px
            // tab adds 100 px.
            scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection puts the indicator on the chosen tab with no offset.
            tabStrip.onViewPagerPageChanged(position, 0f);
            updateTitleColors(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll state changes are only forwarded.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
