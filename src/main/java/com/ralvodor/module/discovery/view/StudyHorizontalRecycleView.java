/*
 * Makes a horizontal RecyclerView that, on every touch event it receives, finds its nearest
 * ViewPager ancestor and asks it not to intercept, so horizontal drags scroll the list instead of
 * switching pages.
 */
package com.ralvodor.module.discovery.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class StudyHorizontalRecycleView extends RecyclerView {

    public StudyHorizontalRecycleView(Context context) {
        super(context);
    }

    public StudyHorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyHorizontalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts at this so the first getParent() is the direct parent; the loop below climbs one
        // level per test and ends only at a ViewPager, so this view must sit inside one.
        ViewParent viewParent = this;
        // walk up to the enclosing ViewPager so it stops stealing horizontal swipes
        while (!((viewParent = viewParent.getParent()) instanceof ViewPager)) {

        }
        // Applied on every event, the down event included; a ViewGroup also passes this request on
        // to its own parents.
        viewParent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
