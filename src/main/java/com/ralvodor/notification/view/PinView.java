/*
 * Draws a corner pin: a filled triangle over the view's upper-right half, with optional text
 * rotated 45 degrees along it. onLayout rebuilds the triangle path from the current size, and
 * onDraw paints it, then draws the text inside a save/restore so the transform does not affect
 * later drawing. setText redraws only when the text actually changes.
 */
package com.ralvodor.notification.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.util.DisplayUtil;
import com.windin.notification.R;

public class PinView extends View {
    Paint pinPaint;
    Path pinPath;
    TextPaint textPaint;
    String text;

    public PinView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        Context context = getContext();
        pinPath = new Path();
        pinPaint = new Paint();
        pinPaint.setColor(context.getResources().getColor(R.color._ffe100));
        pinPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.spToPx(context, 14.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(context.getResources().getColor(R.color._333333));
        textPaint.setAntiAlias(true);
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int wOffset = width >> 1;
        int hOffset = height >> 1;
        canvas.drawPath(pinPath, pinPaint);

        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.save();
        // 文字沿对角线旋转 45 度，并向右上角偏移
        int pMargin = height >> 4;
        canvas.translate(pMargin, -pMargin);
        canvas.rotate(45, wOffset, hOffset);
        // The TextPaint is centre-aligned, so the text is centred on the pivot point.
        canvas.drawText(text, wOffset, hOffset, textPaint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // Triangle covering the upper-right half of the view, split along the diagonal from
        // top-left to bottom-right; the path is reset and rebuilt on every layout.
        pinPath.reset();
        pinPath.moveTo(0, 0);
        pinPath.lineTo(width, 0);
        pinPath.lineTo(width, height);
        pinPath.close();
    }

    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so repeating the same value skips the
        // redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            invalidate();
        }
    }
}
