/*
 * A ViewPager whose swiping can be turned off. While slideable is false it neither intercepts nor
 * handles touches, so drags go to its children or parents instead. slideable starts as false, so
 * swiping stays off until setSlieable(true) is called.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlexibleViewPager extends ViewPager {

	private boolean slideable;

	public FlexibleViewPager(Context context) {
		super(context);
	}

	public FlexibleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(slideable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (slideable) {
			return super.onInterceptTouchEvent(ev);
		}
		
		return false;
	}
	
	
	public boolean isSlideable() {
		return slideable;
	}

	public void setSlieable(boolean slideable) {
		this.slideable = slideable;
	}
}
