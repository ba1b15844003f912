/*
 * onDraw clips the image drawing to a rounded rectangle when the radius is above 0, then strokes a
 * border when the width is above 0. Sizes are converted from dp to pixels when they are set. The
 * path, rect and paint are reused across draws instead of being allocated each frame.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners (radius in dp), with an optional border of a given width
 * (dp) and colour drawn on top.
 */
public class RoundedCornerImageView extends ImageView {

    private float cornerRadius;
    private float borderWidth;
    /**
     * Opaque white in ARGB until setBorderColor is called.
     */
    private int borderColor = 0xFFFFFFFF;
    /**
     * Created once and reset in each onDraw, so drawing allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedCornerImageView(Context context) {
        // Passes null attrs; no custom XML attributes are read in either constructor.
        this(context, null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // STROKE draws only the outline, so the border never covers the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Uses the density at the time of the call; for example, 8 dp at density 2 gives 16 px.
     */
    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /**
     * Converted once here; a later density change does not update the stored pixel value.
     */
    public void setCornerRadiusDP(float radius) {
        this.cornerRadius = dp(radius);
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        this.borderWidth = dp(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A radius of 0 skips the clip and draws the image normally.
        if (cornerRadius > 0) {
            clip.reset();
            clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore make the clip apply only to the image, not to the border drawn
            // after it.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view: a 4 px border insets the rect by 2 px.
            float h = borderWidth / 2;
            rect.inset(h, h);
            // Uses the same radius on the smaller rect, so the border's corners follow the clip
            // closely but not exactly.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
