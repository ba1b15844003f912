/*
 * onDraw rebuilds a circular clip each frame from the current size and lets ImageView draw the
 * picture inside it. It then draws the ring unclipped. The setters only change the paint and
 * request a redraw.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (avatars, cards), with an optional ring around it.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Colour 0 means no ring until setBorderColor is called.
        borderPaint.setColor(0);
        // The default ring width is 2 dp, for example 4 px at density 2.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float widthPx) {
        borderWidth = widthPx;
        borderPaint.setStrokeWidth(widthPx);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest circle that fits: a 100×60 view gets radius 30.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the picture, so the ring drawn afterwards is not cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderPaint.getColor() != 0 && borderWidth > 0) {
            // The stroke is centred on the path, so pulling in by half the width keeps it inside
            // the view. With radius 30 and width 4 it draws at 28, covering 26 to 30.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
        }
    }
}
