/*
 * Pages a fixed list of views in a ViewPager, adding and removing each view as the pager asks and
 * using the view itself as the page key. When built with a pager, it also listens for page
 * changes. Once indicators are supplied through setPageIndicators, it marks the indicator at the
 * selected position as focused and all others as normal.
 */
package com.ralvodor.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.sharelibrary.R;

import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {

    /**
     * Position i in this list is page i; the list is stored as given, not copied.
     */
    protected List<View> views;
    private ImageView[] pageIndicators;

    public SimpleViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public SimpleViewPagerAdapter(ViewPager pager, List<View> views) {
        this.views = views;
        pager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View child = views.get(position);
        // Both -1 values are MATCH_PARENT for width and height, so each page fills the pager.
        container.addView(child, -1, -1);
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    public void setPageIndicators(ImageView[] pageIndicators) {
        this.pageIndicators = pageIndicators;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Nothing is highlighted without indicators, or when the one-argument constructor was
            // used, since that constructor never registers this listener.
            if (pageIndicators == null) {
                return;
            }
            int size = pageIndicators.length;
            // The loop runs over indicators, not pages. For example, position 2 with four
            // indicators focuses the third and resets the other three; an indicator past the page
            // count stays normal.
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    pageIndicators[i].setImageResource(R.drawable.im_shape_oval_focus);

                } else {
                    pageIndicators[i].setImageResource(R.drawable.im_shape_oval_normal);

                }
            }

        }

        @Override
        public void onPageScrolled(int position, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
