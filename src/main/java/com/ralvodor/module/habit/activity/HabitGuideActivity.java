/*
 * Shows a one-time guide of three image pages in a pager, with dot indicators and an OK button on
 * the last page. processBiz builds one view per image into pageViews, hands that same list to
 * GuidePagerAdapter and records in LocalPrefs that the guide was shown. onPageSelected recolors
 * the dots by position, and onClick closes the screen. Swipe-back and the back key are both
 * disabled.
 */
package com.ralvodor.module.habit.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.logger.Logger2;
import com.ralvodor.view.HackyViewPager;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 习惯（课程）指南页
 */
public class HabitGuideActivity extends FrameBaseActivity implements ViewPager.OnPageChangeListener {

	private View rootView;
	private HackyViewPager viewPager;
	/**
	 * Pages are built once in processBiz. The adapter holds this same list, and pager positions
	 * index into it.
	 */
	private List<View> pageViews = new ArrayList<>();
	private GuidePagerAdapter pagerAdapter;
	private int[] colors = new int[]{
			Color.RED,
			Color.BLUE,
			Color.GREEN,
	};
	/**
	 * Dot indicators indexed by page position. onPageSelected relies on slot i belonging to page
	 * i.
	 */
	private View[] pointViews = new View[3];
	private LinearLayout.LayoutParams layoutParams;
	private View firstPointView, secondPointView, thirdPointView;
	private Integer[] pageImages = {
			R.drawable.habit_guide_pic_1,
			R.drawable.habit_guide_pic_2,
			R.drawable.habit_guide_pic_3};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_habit_guide);
	}

	@Override
	protected void findViewById() {
		//禁止滑动至上一页界面
		mSwipeBackLayout.setCanSwipeFinish(false);
		setStatusBarRescoure(R.color.habit_guide_bg);
		rootView = findViewById(R.id.rel_parent);
		viewPager = (HackyViewPager) mFindViewById(R.id.cardViewPager);
		firstPointView = mFindViewById(R.id.point_1);
		secondPointView = mFindViewById(R.id.point_2);
		thirdPointView = mFindViewById(R.id.point_3);
		pointViews[0] = firstPointView;
		pointViews[1] = secondPointView;
		pointViews[2] = thirdPointView;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processBiz() {
		// Builds one page per image. Only the page whose index equals pageImages.length - 1 (index
		// 2 here) shows the OK button, routed to onClick. The others hide it with GONE.
		for (int i = 0; i < 3; i++) {
			@SuppressLint("InflateParams")
			View pageView = View.inflate(this, R.layout.layout_habit_guide_item, null);
			RoundedCornerImageView imageView = (RoundedCornerImageView) pageView.findViewById(R.id.imageView);
			imageView.setImageResource(pageImages[i]);
			TextView okBtn = (TextView) pageView.findViewById(R.id.btn_ok);
			if (i == pageImages.length - 1) {
				okBtn.setVisibility(View.VISIBLE);
				okBtn.setOnClickListener(this);
			} else {
				okBtn.setVisibility(View.GONE);
			}
			pageViews.add(pageView);
		}
		pagerAdapter = new GuidePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		// Written as soon as the pages are built, not when OK is tapped, so the list screen will
		// not open the guide again even if the last page is never reached.
		LocalPrefs.putBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", true);
	}

	/**
	 * Serves the prebuilt views without inflating anything. instantiateItem attaches the stored
	 * view and returns it as the key, isViewFromObject matches by identity, and destroyItem
	 * detaches the view for that position.
	 */
	public class GuidePagerAdapter extends PagerAdapter {

		private List<View> views;

		public GuidePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// The translucent background and the transition passed right after finish() decide how
			// the screen closes. overridePendingTransition must follow finish() to apply to this
			// exit.
			rootView.setBackgroundResource(R.color.translucent);
			finish();
			overridePendingTransition(R.anim.anim_activity_habit_guide_in, R.anim.anim_activity_habit_guide_out);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		Logger2.debug("onPageSelected-->pos=" + pos);
		// Paints the dot at the selected position yellow and all others white. For pos = 1, only
		// the second dot turns yellow.
		if (pointViews != null) {
			for (int i = 0; i < pointViews.length; i++) {
				if (pos == i) {
					pointViews[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_yellow);
				} else {
					pointViews[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_white);
				}
			}
		}
	}

	/**
	 * Swallows the back key, so the OK button on the last page is the exit handled here.
	 */
	@Override
	public void onBackPressed() {
	}
}
