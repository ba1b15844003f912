/*
 * LinearLayout with centered gravity that draw clips to a rounded rectangle, using a white mask
 * layer and an SRC_IN layer over it. The radius is half the current height until setRectRadius
 * supplies a fixed value. No XML attributes are read.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 可定制圆角半径的LinearLayout
 */
public class RoundedCornerLinearLayout_3 extends LinearLayout {
    private final RectF bounds = new RectF();
    private float radius = 0;
    private final Paint clipPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private boolean autoRadius = true;

    public RoundedCornerLinearLayout_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerLinearLayout_3(Context context) {
        super(context);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /**
     * r is used as pixels with no density scaling, and auto radius stays off from then on.
     */
    public void setRectRadius(float r) {
        radius = r;
        autoRadius = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Bounds are recomputed from the current size on each draw, so no layout hook is needed.
        bounds.set(0, 0, w, h);
        if (autoRadius) {
            // Integer division of the height: 41 gives a radius of 20.
            radius = h / 2;
        }
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }
}
