/*
 * Lays out avatars in a single row where each child overlaps the one before it: the next child
 * starts only three quarters of the previous child's width further on. addAvatar keeps adding
 * children until the added widths pass the container width recorded at the last measure.
 * measureChildIfFits measures children at their current size, and measures those after the first
 * child that reaches past the container with zero specs. The package-private offset and skip hooks
 * return 0, so by default children sit flush and none are skipped.
 */
package com.ralvodor.module.habit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SerialAvatorView extends LinearLayout implements HabitViewMarker {

    /**
     * The width from the previous layout, taken at the start of each measure; it is 0 before the
     * first layout.
     */
    private int containerWidth;
    /**
     * Running total of added avatar widths in px.
     */
    private int usedWidth;
    private boolean overflowed;

    public SerialAvatorView(Context context) {
        super(context);
    }

    public SerialAvatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SerialAvatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        containerWidth = getWidth();
        // Reset on each pass so overflow is worked out again.
        overflowed = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void measureChildIfFits(View child, int widthMeasureSpec, int totalLength
            , int heightMeasureSpec, int allocatedHeight) {
        // Before the first layout the container width is 0, so nothing is measured.
        if (containerWidth == 0) return;

        // The last child is always measured at its current size, even if it reaches past the edge.
        if (getChildCount() > 0 && child == getChildAt(getChildCount() - 1)) {
            super.measureChildWithMargins(child, child.getWidth(), totalLength, child.getHeight(), allocatedHeight);
        } else {
            //当前View是否放得下
            int displayedChildWidth = child.getWidth();
            // A child does not fit when three of its widths past its left edge exceed the
            // container: at x 200 with width 40 it reaches 320.
            float childPositionX = child.getX() + displayedChildWidth * 3;

            // The first child over the edge is still measured normally; only the children after it
            // get zero specs.
            if (!overflowed && containerWidth < childPositionX) {
                overflowed = true;
            } else if (overflowed) {
                super.measureChildWithMargins(child, 0, 0, 0, 0);
                return;
            }

            super.measureChildWithMargins(child, displayedChildWidth, totalLength, child.getHeight(), allocatedHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int paddingTop = getPaddingTop();

        int childTop;

        int childLeft = getPaddingLeft();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();

                childLeft += lp.leftMargin;

                // Every child shares the top padding, so the row never wraps.
                childTop = paddingTop;

                layoutChildAt(child, childLeft + getChildOffset(child), childTop, childWidth, childHeight);
                // Advancing by three quarters of the width makes each avatar cover a quarter of
                // the one before it: 48px gives 48-12 = 36.
                childLeft += (shrinkToThreeQuarters(childWidth) + lp.rightMargin + getEndOffset(child));

                int skipCount = getSkipCount(child, i);

                // A subclass can return a count to skip the following children, which then get no
                // layout call.
                i += skipCount;

            }
        }
    }

    int shrinkToThreeQuarters(int viewWidth) {
        // Width less a quarter, with the quarter rounded down by the shift: 50 gives 50-12 = 38.
        return viewWidth - (viewWidth >> 2);
    }

    int getChildOffset(View child) {
        return 0;
    }

    int getEndOffset(View child) {
        return 0;
    }

    int getSkipCount(View child, int i) {
        return 0;
    }

    public boolean addAvatar(View view, int displayedChildWidth) {
        // The check runs before adding, so the avatar that first passes the width is still added
        // and every later call returns false; while containerWidth is still 0 only the first
        // avatar goes in.
        if (usedWidth > containerWidth) return false;
        // The width is given in dp and converted to px before it is added to the total.
        usedWidth += dpToPx(displayedChildWidth);
        super.addView(view);
        return true;
    }

    private void layoutChildAt(View view, int left, int top, int width, int height) {
        view.layout(left, top, width + left, height + top);
    }

    private int dpToPx(float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, getContext().getResources().getDisplayMetrics());
    }
}
