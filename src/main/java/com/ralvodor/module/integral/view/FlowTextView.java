/*
 * Text view that always reports itself as focused, so TextView's marquee scrolling, which normally
 * runs only on a focused or selected view, keeps moving without real focus.
 */
package com.ralvodor.module.integral.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 用于跑马灯效果
 */
public class FlowTextView extends AppCompatTextView {

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
