/*
 * Clips its children to a rounded rectangle. A white rounded-rect mask is drawn into an offscreen
 * layer, then the children are drawn into a second layer whose paint uses SRC_IN, so only pixels
 * inside the mask remain. The corner radius is fixed, a fraction of the height, or half the
 * height, depending on the current RoundType.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 支持圆角的FrameLayout
 * */
public class RoundedCornerFrameLayout extends android.widget.FrameLayout {

    public static enum RoundType{

        /** 圆形两边：以高度的一半为圆角半径 */
        ROUND_SIDES(0),

        /** 圆角比例：按照比例画出圆角矩形 */
        ROUND_SCALE(1),

        /** 圆角半径：按照固定半径画出圆角矩形 */
        ROUND_RADIUS(2);

        RoundType(int value){
            this.value = value;
        }

        final int value;
    }

    /** 绘制方式 */
    private RoundType roundType =  RoundType.ROUND_RADIUS;

    /** 圆角半径 */
    private float radius = 12f;

    /** 圆角比例 */
    private float scale = 0.4f;

    /**
     * Reused on every draw instead of being allocated per frame.
     */
    private final RectF rect = new RectF();
    private final Paint contentPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundedCornerFrameLayout(Context context){
        super(context);
        initPaints();
    }

    private void initPaints(){
        contentPaint.setAntiAlias(true);
        // SRC_IN keeps the children's pixels only where the mask layer is already opaque.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
    }

    /**
     * Switches to fixed-radius mode and redraws.
     */
    public void setRectRadius(float radius){
        this.radius = radius;
        this.roundType = RoundType.ROUND_RADIUS;
        invalidate();
    }

    /**
     * Switches to height-ratio mode and redraws.
     */
    public void setRectScale(float scale){
        this.scale = scale;
        this.roundType = RoundType.ROUND_SCALE;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        rect.set(0, 0, w, h);

        switch (roundType){
            case ROUND_SCALE:
                // With height 100 and scale 0.4, the radius is 40. These branches overwrite the
                // radius field itself, so switching back to ROUND_RADIUS without setRectRadius
                // keeps the last computed value. ROUND_SIDES uses integer division, so height 101
                // gives 50.
                radius = h * scale;
                break;
            case ROUND_RADIUS:
                break;
            case ROUND_SIDES:
            default:
                radius = h/2;
                break;
        }

        // 先画出圆角蒙板
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, radius, radius, maskPaint);

        // 再画出与蒙板相交的内容
        canvas.saveLayer(rect, contentPaint, Canvas.ALL_SAVE_FLAG);
        // Children are drawn into the second layer, which is composited through contentPaint onto
        // the mask when restored.
        super.draw(canvas);
        canvas.restore();
    }
}
