/*
 * Draws a rounded badge behind the icon-font text in the colour given to setBackgroundColor.
 * onDraw paints the shape first, so the text drawn by the superclass lies on top.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ralvodor.sharelibrary.view.TextFont;

/**
 * An icon-font label on a rounded coloured badge: the background colour fills a rounded
 * rectangle whose corner radius is rectScale times the view's height (0.5 gives a pill).
 */
public class TextFontRound extends TextFont {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float rectScale = 0.5f;
    /**
     * 0, the default, means no badge is drawn; setBackgroundColor stores the colour here instead
     * of setting a view background.
     */
    private int roundColor;

    public TextFontRound(Context context) {
        super(context);
    }

    public TextFontRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFontRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRectScale(float rectScale) {
        this.rectScale = rectScale;
        invalidate();
    }

    /**
     * The colour fills the rounded badge rather than the whole view.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.roundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundColor != 0) {
            paint.setColor(roundColor);
            rect.set(0, 0, getWidth(), getHeight());
            // With a height of 40 and rectScale 0.5 the radius is 20, which makes both ends half
            // circles.
            float radius = getHeight() * rectScale;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.onDraw(canvas);
    }
}
