/*
 * Adapter that shows a fixed list of page views in a ViewPager and, when built with the pager,
 * marks the current page in a row of dot images. instantiateItem adds the list's view to the
 * container and returns that same view as the page key, so isViewFromObject is an identity check
 * and destroyItem removes the view by position. The dots change only after the two-argument
 * constructor has registered the listener and setIndicators has supplied the images.
 */
package com.ralvodor.base.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.sharelibrary.R;

import java.util.List;

/**
 * viewpager 底部指示器 adapter
 */
public class DotPagerAdapter extends PagerAdapter {
	
	protected List<View> views;

	private ImageView[] indicators;

	public DotPagerAdapter(List<View> views) {
		this.views = views;
	}
	
	public DotPagerAdapter(ViewPager viewPager, List<View> views) {
		this.views = views;
		// The listener field is set by its initializer before this constructor body runs, so it is
		// not null here.
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if(indicators == null) return;
			int length = indicators.length;
			for (int i = 0; i < length; i++) {
				if (i == arg0) {
					indicators[i].setImageResource(R.drawable.im_shape_oval_focus);
				} else {
					indicators[i].setImageResource(R.drawable.im_shape_oval_normal);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) this.views.get(position);
		// -1 for both width and height equals MATCH_PARENT, so each page fills the pager.
		container.addView(view, -1, -1);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) this.views.get(position));
	}
	
	@Override
	public int getCount() {
		return this.views.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}
	
	public void setIndicators(ImageView[] indicatorsView) {
		this.indicators = indicatorsView;
	}
}
