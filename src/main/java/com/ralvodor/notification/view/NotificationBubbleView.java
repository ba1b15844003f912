/*
 * Draws a speech-bubble tip: a rounded rectangle filling the upper 82% of the padded height, a
 * triangular arrow pointing down from its lower edge, and one line of centred text. The rectangle
 * and the arrow path are computed in onLayout and only painted in onDraw, so new arrowWidth or
 * arrowPosition values show up only after the next layout pass. Both shapes share one fill paint,
 * and the text uses a separate centre-aligned TextPaint.
 */
package com.ralvodor.notification.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.util.DisplayUtil;
import com.windin.notification.R;

/**
 * 消息的气泡tip，和底部的三角形
 */
public class NotificationBubbleView extends View {

    Paint bubblePaint;
    RectF bubbleRect;
    TextPaint textPaint;

    int radius;

    private final float defaultArrowWidth = 0.18f;
    String text = "记得查看哦";
    Path arrowPath;
    /**
     * Arrow base width and left offset, both as fractions of the view width.
     */
    private float arrowWidth = 0.15f;
    private float arrowPosition = 0.12f;

    public NotificationBubbleView(Context context) {
        super(context);
        initViews();
    }


    public NotificationBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        radius = DisplayUtil.dipToPx(context, 4.0f);
        arrowPath = new Path();
        bubbleRect = new RectF();
        bubblePaint = new Paint();
        bubblePaint.setColor(Color.parseColor("#D9000000"));
        bubblePaint.setAntiAlias(true);


        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.spToPx(context, 14.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth();
        int height = getHeight() - paddingTop - paddingBottom;
        // 预留18%的底部三角区域
        bubbleRect.set(0, 0, width, height * 0.82f);
        arrowPath.reset();
        // With width 200 and the default fractions 0.12 and 0.15, the base runs from x 24 to x 54,
        // and the tip sits at x 39 on the bottom edge of the padded area.
        arrowPath.moveTo(width * arrowPosition, height * 0.82f + paddingTop);
        arrowPath.lineTo(width * (arrowPosition + arrowWidth), height * 0.82f + paddingTop);
        arrowPath.lineTo((width * arrowPosition + width * (arrowPosition + arrowWidth)) / 2, height + paddingTop);
        // The path is reset and rebuilt on every layout pass.
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth();
        int height = getHeight() - paddingTop - paddingBottom;

        canvas.drawRoundRect(bubbleRect, radius, radius, bubblePaint);

        int hOffset = width >> 1;
        // The paint's CENTER alignment centres the text horizontally on half the width, and its
        // baseline sits at the middle of the padded height.
        int vOffset = paddingTop + (height >> 1);

        canvas.drawPath(arrowPath, bubblePaint);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, hOffset, vOffset, textPaint);
        }
    }


    /**
     * Only stored, so it shows on the next redraw; a null or empty value makes onDraw skip the
     * text.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
    }
}
