/*
 * Draws a habit track as a snake of dots. Days run along a row of columnCount dots, turn down
 * through a bracket at the row's end, and run back the other way until the last day gets an end
 * marker. Each dot's look depends on how its day compares with curTime and on bit (day-1) of
 * doneMask. onLayout sets the step, row spacing and start point that onDraw reads, so layout must
 * run before drawing. Subclasses can restyle pieces by overriding the protected draw methods, or
 * add to the canvas in drawExtras.
 */
package com.ralvodor.module.habit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralvodor.R;

public class HabitDailyView extends View implements HabitViewMarker {

    //每列的天数
    int columnCount, totalDays;
    //每一天之间的间隔
    int stepWidth, itemSpacing;
    //圆圈的半径
    int dotRadius;
    //当前日期，从1开始
    int curTime;
    //View的宽度跟高度
    int width, height;
    //第一个圆圈(第一天)的起始x,y坐标
    int left, top;
    //每一天的完成情况
    int doneMask = 0;
    boolean showLabels;

    /**
     * The two plain paints stroke dot outlines; the line paints draw the links and brackets
     * between dots.
     */
    Paint donePaint, futurePaint;
    Paint doneLinePaint, futureLinePaint;
    TextPaint textPaint, secondaryTextPaint;

    /**
     * Any of these may be null: endpoint, missed and future dots fall back to circles, while a
     * null done or current drawable leaves that dot blank.
     */
    Drawable endPointDrawable;
    Drawable doneDrawable;
    Drawable missedDrawable;
    Drawable currentDrawable;
    Drawable futureDrawable;

    public HabitDailyView(Context context) {
        this(context, null);
    }

    public HabitDailyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitDailyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The styleable entries are read by index, so each number must match its position in
        // R.styleable.HabitDailyView; the defaults are 21 days, 8 per row and 8dp dots.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HabitDailyView);
        totalDays = array.getInteger(12, 21);
        columnCount = array.getInteger(0, 8);
        dotRadius = array.getDimensionPixelSize(9, dpToPx(8f));

        int doneColor = array.getColor(2, getResources().getColor(R.color._fddd33));
        int futureStrokeWidth = array.getDimensionPixelSize(10, dpToPx(3f));
        int futureColor = array.getColor(13, getResources().getColor(R.color._efefef));
        int futureLineWidth = array.getDimensionPixelSize(5, dpToPx(3f));
        int textSize = array.getDimensionPixelSize(11, spToPx(10f));
        // Zero means no fixed row spacing, and onLayout then uses the column step instead.
        itemSpacing = array.getDimensionPixelSize(4, 0);

        endPointDrawable = array.getDrawable(3);
        doneDrawable = array.getDrawable(7);
        missedDrawable = array.getDrawable(8);
        currentDrawable = array.getDrawable(1);
        futureDrawable = array.getDrawable(6);
        // Recycled only after every value, including the drawables, has been read out.
        array.recycle();

        futurePaint = new Paint();
        futurePaint.setColor(futureColor);
        futurePaint.setStyle(Paint.Style.STROKE);
        futurePaint.setStrokeWidth(futureStrokeWidth);

        // Copies the future paint's stroke style and width, changing only the colour.
        donePaint = new Paint(futurePaint);
        donePaint.setColor(doneColor);

        futureLinePaint = new Paint();
        futureLinePaint.setStrokeWidth(futureLineWidth);
        futureLinePaint.setColor(futureColor);
        futureLinePaint.setAntiAlias(true);

        doneLinePaint = new Paint(futureLinePaint);
        doneLinePaint.setColor(doneColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color._b2b2b2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height follows from the width as onLayout works it out, so that a height left open
        // (a list header) gets the rows' height on the first measure.
        int step = (measuredWidth - getPaddingLeft() - getPaddingRight() - (dotRadius << 1)) / (columnCount - 1);
        // columnCount must be above 1 or the step divides by zero. Example: a 400px width with no
        // padding, 8px dots and 8 columns gives a step of (400-16)/7 = 54, so 21 days give 54*21/8
        // = 141px.
        height = getPaddingTop() + getPaddingBottom() + ((itemSpacing > 0) ? itemSpacing : step) * totalDays / columnCount;
        setMeasuredDimension(measuredWidth, getDefaultSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        width = getWidth();
        // The step between dot centres is the padded width less one dot diameter, split over
        // columnCount-1 gaps, so the first and last centres sit one radius inside the padding.
        stepWidth = (width - paddingStart - paddingEnd - (dotRadius << 1)) / (columnCount - 1);
        // Once a positive spacing is stored it is kept, so later layouts at another width, and
        // onMeasure, reuse the first step as the row spacing.
        itemSpacing = (itemSpacing > 0) ? itemSpacing : stepWidth;
        // Example: 49 * 21 / 8 = 128 with integer division; onMeasure works out the same height.
        height = paddingTop + paddingBottom + itemSpacing * totalDays / columnCount;
        // Start coordinates are on the view's own canvas, so its position in the parent is left out.
        this.top = paddingTop + (dotRadius << 1);
        this.left = paddingStart + dotRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts at day 1 in column 1, going left to right from the start point that onLayout set.
        drawDays(canvas, 1, left, top, 1, true);
        // drawExtras runs after the days, so anything it draws lands on top.
        drawExtras(canvas);
    }

    protected void drawExtras(Canvas canvas) {
    }

    private void drawDays(Canvas canvas, int dayNumber, int xOffset, int yOffset, int position, boolean ltr) {
        // Clamps the day and column to at least 1 before the recursion starts.
        drawSegments(canvas, Math.max(dayNumber, 1), xOffset, yOffset, Math.max(position, 1), ltr);
    }

    /**
     * Draws one day, then recurses for the next, so the call depth grows with totalDays; recursion
     * stops only when dayNumber equals totalDays, so totalDays must be at least 1.
     */
    private void drawSegments(Canvas canvas, int dayNumber, int xOffset, int yOffset, int position, boolean ltr) {
        // The last day gets only the end marker, with no status dot, number or link.
        if (dayNumber == totalDays) {
            if (endPointDrawable == null) {
                canvas.drawCircle(xOffset, yOffset, dotRadius, donePaint);
            } else {
                // A shift of 2 makes the marker's half-side cornerSize*4: an 8px radius gives 12*4
                // = 48px on each side of the centre.
                int cornerSize = (int) (dotRadius * 1.5f);
                drawDrawable(canvas, endPointDrawable, xOffset, yOffset, cornerSize, true, 2);
            }
            return;
        }

        int nextX, nextY;
        // At the last column the track turns: the next dot sits one row spacing straight below, a
        // bracket joins the two, and the direction flips.
        if (position == columnCount) {
            nextX = xOffset;
            nextY = yOffset + itemSpacing;
            if (ltr) {
                // The bracket runs from the dot's edge out to three radii from the centre, so it
                // sticks out past the column on the outer side.
                drawBox(canvas, dayNumber, xOffset + dotRadius, yOffset, xOffset + (dotRadius << 1) + dotRadius, nextY);
            } else {
                drawBox(canvas, dayNumber, xOffset - dotRadius, yOffset, xOffset - (dotRadius << 1) - dotRadius, nextY);
            }
            ltr = !ltr;
            // Reset to 0 so that the +1 in the recursive call makes the new row's first dot column
            // 1.
            position = 0;
        } else {
            nextY = yOffset;
            // Otherwise the next dot is one step along the row in the current direction, and the
            // link runs between the two dots' edges.
            nextX = ltr ? xOffset + stepWidth : xOffset - stepWidth;
            if (ltr) {
                drawLineSegment(canvas, dayNumber, xOffset + dotRadius, yOffset, nextX - dotRadius, yOffset);
            } else {
                drawLineSegment(canvas, dayNumber, xOffset - dotRadius, yOffset, nextX + dotRadius, yOffset);
            }
        }

        drawStatusDot(canvas, dayNumber, xOffset, yOffset, dotRadius);
        int boldRadius = dotRadius;
        drawNumber(canvas, dayNumber, xOffset, yOffset, boldRadius);
        drawSegments(canvas, dayNumber + 1, nextX, nextY, position + 1, ltr);
    }

    protected void drawNumber(Canvas canvas, int dayNumber, int x, int y, int boldRadius) {
        // The label sits four radii below the dot centre, 32px for an 8px radius; the text paint
        // centres it on x.
        canvas.drawText(String.valueOf(dayNumber), x, y + (boldRadius << 2), textPaint);
    }

    protected void drawStatusDot(Canvas canvas, int dayNumber, int xOffset, int yOffset, int radius) {
        // Day 1 is bit 0. In Java an int shift uses only the low five bits, so day 33 reads the
        // same bit as day 1.
        int finished = ((doneMask >> (dayNumber - 1)) & 1);
        // Past days show done or missed, the current day shows done or current, and later days
        // show the future look whatever their bit.
        if (isPast(dayNumber)) {
            if (isDone(finished)) {
                drawDrawable(canvas, doneDrawable, xOffset, yOffset, radius, true, 1);
            } else {
                if (missedDrawable != null) {
                    drawDrawable(canvas, missedDrawable, xOffset, yOffset, radius, true, 1);
                } else {
                    // With no missed drawable, a missed day is a plain ring in the done colour.
                    canvas.drawCircle(xOffset, yOffset, radius, donePaint);
                }
            }
        } else if (isCurrent(dayNumber)) {
            if (isDone(finished)) {
                drawDrawable(canvas, doneDrawable, xOffset, yOffset, radius, true, 1);
            } else {
                drawDrawable(canvas, currentDrawable, xOffset, yOffset, radius, true, 1);
            }
        } else {
            if (futureDrawable != null) {
                drawDrawable(canvas, futureDrawable, xOffset, yOffset, radius, true, 1);
            } else {
                canvas.drawCircle(xOffset, yOffset, radius, futurePaint);
            }
        }
    }

    protected void drawLineSegment(Canvas canvas, int dayNumber, float startX, float startY, float endX, float endY) {
        // A link takes the done colour only once its starting day is past, so the link leaving the
        // current day stays in the future colour.
        if (isPast(dayNumber)) {
            canvas.drawLine(startX, startY, endX, endY, doneLinePaint);
        } else {
            canvas.drawLine(startX, startY, endX, endY, futureLinePaint);
        }
    }

    protected void drawBox(Canvas canvas, int dayNumber, float left, float top, float right, float bottom) {
        Paint paint = isPast(dayNumber) ? doneLinePaint : futureLinePaint;
        // Dots of half the stroke width fill the two outer corners where the bracket's lines meet.
        float radius = paint.getStrokeWidth() / 2;
        canvas.drawLine(left, top, right, top, paint);
        canvas.drawLine(right, top, right, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawCircle(right, top, radius, paint);
        canvas.drawCircle(right, bottom, radius, paint);
    }

    /**
     * With positive set, the bounds are a square reaching radius shifted left by cornerSize on
     * each side, so a shift of 1 gives twice the radius; otherwise the drawable keeps its own
     * size, centred on the point.
     */
    protected void drawDrawable(Canvas canvas, Drawable drawable, int x, int y, int radius, boolean positive, int cornerSize) {
        // A null drawable draws nothing and leaves that spot empty.
        if (drawable == null) return;

        if (positive) {
            int distance = (radius << cornerSize);
            int left = x - distance;
            int right = x + distance;
            int top = y - distance;
            int bottom = y + distance;
            drawable.setBounds(left, top, right, bottom);
        } else {
            int xHalf = drawable.getIntrinsicWidth() / 2;
            int yHalf = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(x - xHalf, y - yHalf, x + xHalf, y + yHalf);
        }
        drawable.draw(canvas);
    }

    private int spToPx(float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, getContext().getResources().getDisplayMetrics());
    }

    private int dpToPx(float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, getContext().getResources().getDisplayMetrics());
    }

    private boolean isCurrent(int dayNumber) {
        return curTime == dayNumber;
    }

    private boolean isPast(int dayNumber) {
        return dayNumber < curTime;
    }

    /**
     * Bit n stands for day n+1; only a redraw follows, since layout does not use the mask, and
     * postInvalidate lets this run off the UI thread.
     */
    public void setDone(int mask) {
        this.doneMask = mask;
        postInvalidate();
    }

    /**
     * Days before this one are past and this day is current; the default 0 makes every day future.
     */
    public void setCurTime(int day) {
        this.curTime = day;
        postInvalidate();
    }

    public void setEndPoint(Drawable drawable) {
        this.endPointDrawable = drawable;
        postInvalidate();
    }

    private boolean isDone(int finished) {
        return finished == 1;
    }
}
