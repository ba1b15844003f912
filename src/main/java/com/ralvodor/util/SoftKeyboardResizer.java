/*
 * Shrinks an activity's content view while the soft keyboard covers a large part of the window,
 * and restores its height when the keyboard goes away. attach builds an instance that registers a
 * global layout listener on the first child of the content frame. On each layout pass it measures
 * the visible window frame and sets the child's height only when that measurement has changed.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

public class SoftKeyboardResizer {
    private View contentView;
    private LayoutParams contentLayoutParams;
    private int visibleHeight;

    public static void attach(Activity rootActivity) {
        new SoftKeyboardResizer(rootActivity);
    }

    private SoftKeyboardResizer(final Activity activity) {
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SoftKeyboardResizer.this.onKeyboardToggle(activity);
            }
        });
        this.contentLayoutParams = (LayoutParams) this.contentView.getLayoutParams();
    }

    private void onKeyboardToggle(Activity activity) {
        int visibility = getVisibleHeight();
        if (visibility != this.visibleHeight) {
            int content = this.contentView.getRootView().getHeight();
            int diff = content - visibility;
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // With a root of 2000 and a visible height of 1200, diff is 800 > 500, so the height
            // becomes 1200; with 1900 visible, diff is 100 and the height stays 2000.
            if (diff > content / 4) {
                this.contentLayoutParams.height = content - diff;
            } else {
                this.contentLayoutParams.height = content;
            }
            this.contentView.requestLayout();
            // Remembering the last measured height keeps later layout passes with the same height
            // from requesting layout again.
            this.visibleHeight = visibility;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
