/*
 * Renders the image view into an offscreen bitmap, erases the four corner areas that lie outside
 * quarter-ellipse arcs, and copies the result onto the real canvas. This gives rounded corners
 * with transparent outsides. init scales the corner sizes to pixels and prepares an erasing paint
 * and a plain paint. draw runs the four corner helpers on the buffer before copying it.
 */
package com.ralvodor.module.integral.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角矩形图片
 */
public class RoundAngleImageView extends AppCompatImageView {

    // 圆角宽度
    private int cornerWidth = 10;
    // 圆角高度
    private int cornerHeight = 10;

    private Paint cornerPaint;
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        // Compound assignment on an int truncates: 10 at density 2.75 becomes 27.5, which is
        // stored as 27.
        cornerWidth *= density;
        cornerHeight *= density;

        cornerPaint = new Paint();
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes existing pixels wherever the path is drawn, in proportion to the paint's
        // alpha; a fully opaque color makes the erase complete.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into a private bitmap means DST_OUT turns only this view's pixels transparent,
        // rather than acting on what the target canvas already holds.
        Bitmap temp = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(temp);
        super.draw(bufferCanvas);

        drawTopLeftCorner(bufferCanvas);
        drawTopRightCorner(bufferCanvas);
        drawBottomLeftCorner(bufferCanvas);
        drawBottomRightCorner(bufferCanvas);

        canvas.drawBitmap(temp, 0, 0, bitmapPaint);
        temp.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Traces from the corner point, then draws the arc on a box twice the corner size from its
        // top point (-90 degrees) back 90 degrees to its left point. Closing the path gives the
        // sliver outside the curve. With 27 pixel corners the box spans 0 to 54.
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90,
                -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Same shape at bottom left: the arc runs from the box's bottom point (90 degrees) forward
        // to its left point (180 degrees).
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth * 2
                + 0, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        // At bottom right the arc starts at the box's right point (0 degrees) and sweeps 90
        // degrees to its bottom point.
        path.moveTo(getWidth() - cornerWidth, getHeight());

        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(
                new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight
                        * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        // At top right the arc goes from the box's top point (-90 degrees) to its right point (0
        // degrees).
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
                cornerHeight * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
