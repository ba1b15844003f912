/*
 * Text view drawn inside a rounded rectangle that clips both background and text. draw first
 * paints an opaque white rounded rectangle into an offscreen layer. It then opens a second layer
 * with SRC_IN, so everything super.draw paints keeps only the pixels over that shape. The radius
 * comes from XML attributes or setRectRadius; by default it is half the height, which gives a pill
 * shape.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ralvodor.sharelibrary.R;

public class RoundButton extends AppCompatTextView {
    private final RectF bounds = new RectF();
    /**
     * When true, draw overwrites radius with half the height on every frame; setRectRadius turns
     * this off for good.
     */
    private boolean autoRadius = true;
    private float radius = 0;
    private final Paint clipPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int backgroundColor = 0x00000000;

    public RoundButton(Context context) {
        super(context);

            initAttributes(null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);

            initAttributes(attrs);

    }

    public RoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

            initAttributes(attrs);

    }

    private void initAttributes(AttributeSet attrs) {
        // rb_isDefault defaults to true and rb_radius to 0, so a button without attributes is
        // pill-shaped.
        TypedArray ta  = getContext().obtainStyledAttributes( attrs, R.styleable.RoundButton);
        autoRadius = ta.getBoolean(R.styleable.RoundButton_rb_isDefault,true);
        radius = ta.getDimension(R.styleable.RoundButton_rb_radius,0);
        ta.recycle();
        setGravity(Gravity.CENTER);
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setRectRadius(float radius){
        this.radius = radius;
        autoRadius = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        bounds.set(0, 0, w, h);
        if (autoRadius) {
            // Integer division: a height of 45 gives a radius of 22.
            radius = h / 2;
        }
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        // This layer is composited onto the white shape with SRC_IN, so content survives only
        // where the shape has alpha.
        canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is cached so getBackgroundColor returns what was last set through this method;
        // before any call it returns transparent.
        this.backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
