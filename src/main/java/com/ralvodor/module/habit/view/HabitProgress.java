/*
 * Draws a rounded horizontal progress bar: a background pill, a fill whose width scales with
 * progress, and an optional border inside the edge. All sizes come from the current width and
 * height in onDraw, so the setters only store a value and request a redraw. Unless a radius was
 * set, the first draw fixes the corner radius at half the height, which gives round ends.
 */
package com.ralvodor.module.habit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralvodor.R;

public class HabitProgress extends View {


    Paint backgroundPaint, progressPaint;
    Paint borderPaint;
    /**
     * 0 means unset; onDraw then fixes it at half the height and keeps that value even if the
     * height changes later.
     */
    private int radius = 0;
    /**
     * The fraction of the track to fill, from 0 to 1; it is not clamped here.
     */
    private float progress;
    /**
     * Insets of the bar from each edge; they start at zero.
     */
    private int top, right, left, bottom;
    private int borderWidth;
    private RectF backgroundRect, progressRect;
    private RectF borderRect;

    public HabitProgress(Context context) {
        this(context, null);
    }

    public HabitProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        borderPaint = new Paint();
        progressPaint = new Paint();
        top = right = left = bottom = 0;
        borderWidth = 0;

        backgroundRect = new RectF();
        borderRect = new RectF();
        progressRect = new RectF();

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color._f8f8f8));

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color._87da77));

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color._efeeec));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border stroke stays 1dp; setBorderWidth changes only how far the border rectangle is
        // inset.
        borderPaint.setStrokeWidth(dpToPx(1.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        if (radius == 0) radius = (height >>> 1);

        //计算进度可绘制区域
        int borderWidth2 = borderWidth << 1;
        // The width left once the border is taken off both sides.
        int progressWidth = width - borderWidth2;

        backgroundRect.set(left, top, width - right, height - bottom);
        borderRect.set(left + borderWidth, top + borderWidth, width - right - borderWidth, height - bottom - borderWidth);
        // Example: a 300px bar with setBorderWidth(1) at density 2 leaves 296px of track, so
        // progress 0.5 fills from 0 to 148px.
        progressRect.set(left, top, left + (progressWidth - left - right) * progress, height - bottom);

        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
        // The fill is drawn over the background, and the border then goes over both.
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);

        // The border is drawn only after setBorderWidth has given a positive width.
        if (borderWidth > 0)
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    /**
     * Takes dp; it does not trigger a redraw, so the new radius shows on the next draw.
     */
    public void setProgressRadius(int radius) {
        this.radius = dpToPx(radius);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }


    public void setBorderWidth(int width) {
        this.borderWidth = dpToPx(width);
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
        postInvalidate();
    }

    public void setProgressBackGroundColor(int color) {
        backgroundPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Sets all three values with a single redraw.
     */
    public void setProgressAndColors(float progress, int progressColor, int backgroundColor) {
        this.progress = progress;
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        postInvalidate();
    }

    private int dpToPx(float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, getContext().getResources().getDisplayMetrics());
    }
}
