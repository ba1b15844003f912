/*
 * Paints a solid rounded rectangle over its bounds and switches between two colours as its pressed
 * state changes. onStateChange tracks state_pressed and asks for a redraw only when it changes.
 * draw picks the colour and works out the radius from the current bounds each time.
 */
package com.ralvodor.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A button background: a filled rounded rectangle, in the pressed colour while pressed. The corner
 * radius is a share of the height (setCornerRatio 0.5 gives fully round ends).
 */
public class RoundedButtonDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int normalColor;
    private final int pressedColor;
    /**
     * This starts at 0, so corners stay square until setCornerRatio is called.
     */
    private float cornerRatio;
    private boolean pressed;

    public RoundedButtonDrawable(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        paint.setColor(normalColor);
    }

    public void setCornerRatio(float ratio) {
        cornerRatio = ratio;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // For bounds 40 px tall and a ratio of 0.5, the radius is 20.
        float radius = rect.height() * cornerRatio;
        paint.setColor(pressed ? pressedColor : normalColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public boolean isStateful() {
        // This must be true, or the view never passes its states to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                now = true;
            }
        }
        if (now != pressed) {
            pressed = now;
            invalidateSelf();
            // True tells the caller the look changed; an unchanged state returns false and skips
            // the redraw.
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
