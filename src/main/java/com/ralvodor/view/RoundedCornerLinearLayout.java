/*
 * LinearLayout whose drawing, children included, is clipped to a rounded rectangle with a
 * two-layer mask: a white rounded shape, then an SRC_IN layer for the content. The constructor
 * reads rcl_isDefault and rcl_radius. onLayout stores the bounds that draw uses, so the clip
 * follows the size from the last layout. When auto radius is on, draw uses half the current
 * height.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvodor.sharelibrary.R;

/**
 * 可定制圆角半径的LinearLayout
 *
 */
public class RoundedCornerLinearLayout extends LinearLayout {
    private final RectF bounds = new RectF();
    /**
     * The 3 is a dp value; the constructor scales it by screen density when no rcl_radius
     * attribute is given.
     */
    private float radius = 3;
    private final Paint clipPaint = new Paint();
    private final Paint fillPaint = new Paint();
    /**
     * Fixed at construction; it defaults to false when the attribute is absent.
     */
    private final boolean autoRadius;

    public RoundedCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerLinearLayout(Context context,
                                     AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta  = getContext().obtainStyledAttributes( attrs, R.styleable.RoundedCornerLinearLayout);
        autoRadius = ta.getBoolean(R.styleable.RoundedCornerLinearLayout_rcl_isDefault,false);
        float r = ta.getDimension(R.styleable.RoundedCornerLinearLayout_rcl_radius,0);
        ta.recycle();

        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
        // A zero radius attribute counts as unset, so the 3 dp default is used, for example 9
        // pixels at density 3. A nonzero value from getDimension is already in pixels.
        if(r == 0) {
            radius *= getResources().getDisplayMetrics().density;
        } else {
            radius =  r;
        }

    }

    /**
     * 设置圆角半径
     * @param r
     */
    public void setRectAdius(float r) {
        // r is taken in dp here, unlike the attribute; 4 at density 2 becomes 8 pixels. If auto
        // radius is on, draw still replaces it.
        radius = r * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        // bounds is refreshed only here, so draw depends on a layout pass having run at the
        // current size.
        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if(autoRadius) {
            radius = getHeight() / 2;
        }
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }
}
