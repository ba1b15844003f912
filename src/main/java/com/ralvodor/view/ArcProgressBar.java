/*
 * Draws a circular progress indicator: a full background ring, then a progress arc or filled
 * sector that starts at the top and sweeps clockwise, then an optional percent label. Colours,
 * sizes, max, progress and style are read once from the RoundProgressBar styleable in the
 * constructor. After that, setMax and setProgress change the values, and onDraw recomputes every
 * shape from the view's width on each pass.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.R;

public class ArcProgressBar extends View {
    public static final int MODE_STROKE = 0;
    public static final int MODE_FILL = 1;
    private int backColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float strokeWidth;
    private float arcPadding;
    private int max;
    private int progress;
    private boolean textVisible;
    private int style;
    private Paint paint = new Paint();
    private RectF arcRect = new RectF();

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by fixed index into the RoundProgressBar styleable, so these numbers
        // must match the order of that attribute set.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        backColor = array.getColor(1, Color.RED);
        progressColor = array.getColor(4, Color.GREEN);
        strokeWidth = array.getDimension(5, 5);
        arcPadding = array.getDimension(2, 0);
        max = array.getInteger(0, 100);
        progress = array.getInteger(3, 0);
        textColor = array.getColor(7, Color.GREEN);
        textSize = array.getDimension(9, 20);
        textVisible = array.getBoolean(8, true);
        style = array.getInt(6, MODE_STROKE);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the view is assumed square; only the width is used
        int halfWidth = getWidth() / 2;
        // The ring is inset by half the stroke so its outer edge touches the view edge; e.g. width
        // 200 and stroke 10 give centre 100 and radius 95.
        int radius = (int) (halfWidth - strokeWidth / 2);

        paint.setColor(backColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(halfWidth, halfWidth, radius, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        arcRect.set(halfWidth - radius + arcPadding, halfWidth - radius + arcPadding, halfWidth + radius - arcPadding, halfWidth + radius - arcPadding);
        switch (style) {
            case MODE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep is computed in integer math: progress 25 of max 100 gives 360*25/100 =
                // 90 degrees, a quarter turn from 12 o'clock.
                canvas.drawArc(arcRect, -90, 360 * progress / max, false, paint);
                break;
            }
            case MODE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At 0 progress no sector is drawn at all.
                if (progress != 0) {
                    canvas.drawArc(arcRect, -90, 360 * progress / max, true, paint);
                }
                break;
            }
            default:
                break;
        }
        // only display when 'textVisible' is true
        if (textVisible) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // The percent is truncated, and any result of 0 or less is shown as 1%; e.g. 3 of 400
            // gives 0.75, which truncates to 0 and displays "1%".
            int percent = (int) (((float) progress / (float) max) * 100);
            String text = (percent <= 0 ? 1 : percent) + "%";
            float textWidth = paint.measureText(text);
            // The text is centred horizontally, and its baseline sits textSize below y = width,
            // the bottom edge of the assumed square.
            canvas.drawText(text, halfWidth - textWidth / 2, halfWidth * 2 + textSize, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * A max that is zero or negative resets max to 100 and progress to 0.
     */
    public synchronized void setMax(int m) {
        // A positive max is taken as given, and progress keeps its current value.
        if (m <= 0) {
            m = 100;
            progress = 0;
        }
        this.max = m;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Clamps into [0, max]; e.g. with max 100, -5 becomes 0 and 130 becomes 100. postInvalidate
     * then schedules a redraw and can be called off the UI thread.
     */
    public synchronized void setProgress(int p) {
        if (p < 0) {
            p = 0;
        }
        if (p > max) {
            p = max;
        }
        if (p <= max) {
            this.progress = p;
            postInvalidate();
        }
    }
}
