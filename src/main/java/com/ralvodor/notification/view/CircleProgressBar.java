/*
 * Draws a circular progress ring: a grey full circle, a coloured arc starting at twelve o'clock
 * whose length follows a 0–100 progress value, and optional centred text with a smaller percent
 * sign beneath it. Colours and sizes are set up once in initPaint, which every constructor calls,
 * and onDraw reuses one Paint by switching its style, width and colour for each element.
 * setProgress stores the value and requests a redraw, and setProgressWithAnimation drives
 * setProgress from 0 up to a target over one second.
 */
package com.ralvodor.notification.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.windin.notification.R;

/**
 * 圆形的进度条控件
 */
public class CircleProgressBar extends View {

    private static final String PERCENT_SIGN = "%";

    private Paint paint;
    private int bgColor;
    private int progressColor;
    private int textColor;
    private float strokeWidth;
    private float textSize;
    private float percentTextSize;
    /**
     * Percentage of the ring to fill; onDraw turns it into a sweep angle with 360 * progress /
     * 100.
     */
    private int progress;
    private RectF arcRect;
    private String text;
    private ValueAnimator animator;
    private int textHeight;


    public CircleProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        Context context = getContext();
        paint = new Paint();
        strokeWidth = DisplayUtil.dipToPx(context, 3.0f);
        bgColor = StringUtils.parseColorOrDefault("#b2b3b4", Color.GRAY);
        progressColor = context.getResources().getColor(R.color._ffe100);
        textColor = context.getResources().getColor(R.color._333333);
        textSize = DisplayUtil.spToPx(context, 14.0f);
        percentTextSize = DisplayUtil.spToPx(context, 10.0f);
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int hWidth = width / 2;
        float vStrokeWidth = strokeWidth / 2;
        // The circle is centred at (width/2, width/2), and height is not used. It is shrunk by
        // half the stroke so the stroke's outer edge stays inside the view; for example, width 100
        // and stroke 9 px give hWidth 50 and radius (int) 45.5 = 45.
        int radius = (int) (hWidth - vStrokeWidth);

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(hWidth, hWidth, radius, paint);

        paint.setColor(progressColor);
        arcRect.set(hWidth - radius, hWidth - radius, hWidth + radius, hWidth + radius);
        // Start angle 270 is the top of the circle, and the sweep runs clockwise; integer division
        // truncates, so progress 33 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(arcRect, 270, 360 * progress / 100, false, paint);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Width 0 is hairline stroke; the style is switched from the ring's STROKE to FILL so
        // glyphs are drawn solid.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float tw = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        int h = getHeight();

        // The main text's baseline sits on the vertical middle of the view, so its glyphs are
        // drawn just above the centre line.
        float th = h / 2;
        canvas.drawText(text, hWidth - tw / 2, th, paint);

        paint.setTextSize(percentTextSize);
        Paint.FontMetrics pFontMetrics = paint.getFontMetrics();
        // The percent sign's baseline is one full line height of the smaller font (descent minus
        // ascent) below the main baseline, which places it under the number.
        float percentTop = th + pFontMetrics.descent - pFontMetrics.ascent;
        float pw = paint.measureText(PERCENT_SIGN);
        canvas.drawText(PERCENT_SIGN, hWidth - pw / 2, percentTop, paint);
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            this.progress = 0;
        }
        // Values above 100 are capped to 100 before they are stored.
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
        }
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        // Stops a running animator first so an earlier animation does not keep calling setProgress
        // alongside the new one.
        cancelAnimation();
        //动画
        animator = ValueAnimator.ofObject(new IntEvaluator(), 0, progress);
        // 设置差值器为加速减速插值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame passes the interpolated integer through setProgress, which also requests the
        // redraw; the animation always starts from 0, not from the current progress.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前动画的进度值，整型
                int currentInt = (int) animation.getAnimatedValue();
                // 设置给圆形进度条
                setProgress(currentInt);
            }
        });
        // 设置动画执行时间
        animator.setDuration(1000);
        // 开始执行动画
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Only stores the text; it appears on the next redraw, such as the one setProgress requests.
     */
    public void setText(String text) {
        this.text = text;
    }
}
