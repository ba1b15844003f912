/*
 * Draws tab decoration behind the tab views it holds as children: an indicator bar under the
 * selected tab, a bottom border and vertical separators between tabs. The owner reports pager
 * scrolling through onViewPagerPageChanged, which stores the page index and fraction and redraws.
 * onDraw then slides the bar and blends its color between the current and next tab. Colors come
 * from customColorizer when set, otherwise from the built-in ColorScheme, and the setters for
 * explicit colors drop the custom one. Each child must contain a TextView with id tv_title, whose
 * color and typeface are updated when the pager settles.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_INDICATOR_HEIGHT = 3;
    private static final int DEFAULT_INSET = 18;
    private static final int DEFAULT_SELECTED_COLOR = 0xFFFF7800;
    private static final int DEFAULT_UNSELECTED_COLOR = 0xFFB4B5B6;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFFFF7800;
    private static final int DEFAULT_DIVIDER_COLOR = 0xFFE2E3E5;
    private static final int DEFAULT_SELECTED_INDEX = 1;
    private static final float DEFAULT_DIVIDER_HEIGHT_RATIO = 0.5f;
    private static final float DEFAULT_DIVIDER_THICKNESS = 0.5f;
    private boolean showDivider = true;
    private final float bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int indicatorHeight;
    private int indicatorInset;
    /**
     * Used as the separators' height fraction, clamped to [0,1] in onDraw.
     */
    private final float indicatorRatio;
    private final Paint indicatorPaint;
    private final Paint dividerPaint;
    private int selectedIndex;
    private int selectedTextColor = DEFAULT_INDICATOR_COLOR;
    /**
     * Zero or less makes the bar span the tab minus indicatorInset on each side; a positive value
     * gives a fixed-width bar centered on the tab.
     */
    private int indicatorWidth;
    private Typeface selectedTypeface = Typeface.DEFAULT;

    private SlidingTabLayout.TabColorizer customColorizer;
    private final ColorScheme defaultColorizer;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);//重写viewgroup的ondraw方法
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        defaultColorizer = new ColorScheme();
        defaultColorizer.setIndicatorColors(DEFAULT_SELECTED_COLOR);
        defaultColorizer.setDividerColors(DEFAULT_DIVIDER_COLOR);//分割线
        //底部分割线
        bottomBorderThickness = DEFAULT_DIVIDER_THICKNESS * density;
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(DEFAULT_DIVIDER_COLOR);
        //指示器
        indicatorHeight = (int) (DEFAULT_INDICATOR_HEIGHT * density);
        indicatorInset = (int) (DEFAULT_INSET * density);
        indicatorPaint = new Paint();
        indicatorRatio = DEFAULT_DIVIDER_HEIGHT_RATIO;

        dividerPaint = new Paint();
        // One dp, truncated to whole pixels, e.g. 1px at density 1.5.
        dividerPaint.setStrokeWidth((int) (density * 1.0f));
    }

    void setShowDivider(boolean show) {
        showDivider = show;
    }

    /**
     * Takes precedence over the default scheme until setSelectedIndicatorColors or
     * setDividerColors is called.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * position is the page at the left of the visible area and positionOffset its fraction (0 to
     * 1) toward the next page.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedIndex = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int tabCount = getChildCount();
        // For a 48px strip the ratio 0.5 gives 24px separators, starting 12px from the top.
        int dividerHeightPx = (int) (Math.min(Math.max(0f, indicatorRatio), 1f) * height);
        //如果没有设置颜色数组，就使用默认颜色
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        //绘制指示器
        if (tabCount > 0) {
            // selectedIndex must be below the child count, otherwise getChildAt returns null and
            // getLeft throws.
            View selectedTitle = getChildAt(selectedIndex);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedIndex);

            if (selectionOffset > 0f && selectedIndex < (getChildCount() - 1)) {
                final int nextColor = tabColorizer.getIndicatorColor(selectedIndex + 1);
                if (color != nextColor) {
                    // Passing nextColor first means a full offset gives the next tab's color.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // 获取下一个子View
                View nextTitle = getChildAt(selectedIndex + 1);
                // Linear interpolation between the two tabs' edges: offset 0.25, current left 0
                // and next left 200 give left 50.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);//指示器距离左边的距离随ViewPager滑动的偏移量变化
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }
            //根据设置的选中tab下标和偏移量设置标题颜色
            if (selectionOffset == 0) {
                // Only runs with offset exactly 0, so titles keep their last colors while a swipe
                // is in progress.
                for (int i = 0; i < getChildCount(); i++) {
                    final View tabView = getChildAt(i);
                    final TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
                    boolean selected = tabView == selectedTitle;
                    tvTitle.setTextColor(selected ? selectedTextColor : DEFAULT_UNSELECTED_COLOR);
                    tvTitle.setTypeface(selected ? selectedTypeface : Typeface.DEFAULT);
                }
            }

            indicatorPaint.setColor(color);

            //绘制指示器
            if (indicatorWidth <= 0) {
                canvas.drawRect(left + indicatorInset, height - indicatorHeight,
                        right - indicatorInset, height, indicatorPaint);
            } else {
                // Centers the bar: left 100, right 300 and width 40 give 180 to 220.
                final int indicatorLeft = (left + right) / 2 - indicatorWidth / 2;
                canvas.drawRect(indicatorLeft, height - indicatorHeight,
                        indicatorLeft + indicatorWidth, height, indicatorPaint);
            }
        }

        // 底部绘制线条
        if (showDivider) {
            canvas.drawRect(0, height - bottomBorderThickness, getWidth(),
                    height, bottomBorderPaint);
        }

        // 绘制Tab之间的竖线
        int separatorTop = (height - dividerHeightPx) / 2;
        // One separator at the right edge of every tab but the last, colored per index.
        for (int i = 0; i < tabCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

    }

    /**
     * No redraw is requested; the color applies at the next onDraw with zero offset.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Like the text color, applied at the next redraw with zero offset.
     */
    public void setSelectedTypeface(Typeface selectedTypeface) {
        this.selectedTypeface = selectedTypeface;
    }

    private static class ColorScheme implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the array, so one color serves every tab; an empty array makes the
            // modulo throw ArithmeticException.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Per channel: ratio 0.25 blending red 200 into red 0 gives 50. Alpha is dropped, as
        // Color.rgb returns an opaque color.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Takes raw pixels, unlike the dp-scaled default, and postInvalidate lets it be called off the
     * UI thread.
     */
    public void setIndicatorInset(int indicatorInset) {
        this.indicatorInset = indicatorInset;
        postInvalidate();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

}
