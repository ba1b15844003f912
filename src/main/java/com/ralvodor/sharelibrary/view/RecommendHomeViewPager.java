/*
 * A ViewPager whose canScrollHorizontally answers false for every direction, so any code that asks
 * it whether it can scroll horizontally is told it cannot.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RecommendHomeViewPager  extends ViewPager {
    private static final String TAG = "RecommendHomeViewPager";

    public RecommendHomeViewPager(Context context) {
        super(context);
    }

    public RecommendHomeViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }


    /***********
     * 始终报告不能水平滚动
     * **************/
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
