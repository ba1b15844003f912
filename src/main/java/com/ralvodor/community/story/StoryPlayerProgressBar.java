/*
 * Custom view that draws a thin horizontal track with a filled part and a round thumb marking
 * playback position. setProgress stores a fraction and invalidates the view, and onDraw derives
 * the fill width and thumb centre from that fraction and the view size.
 */
package com.ralvodor.community.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;

public class StoryPlayerProgressBar extends View {
    Paint bgPaint;
    Paint progressPaint;
    int barHeight;
    int dotRadius;
    /**
     * Expected as a fraction where 0 is the start and 1 is the end; it is used directly as a
     * multiplier in onDraw.
     */
    float progress;

    public StoryPlayerProgressBar(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        Context ctx = getContext();
        bgPaint = new Paint();
        bgPaint.setColor(StringUtils.parseColorOrDefault("#30a8a8a8", 0));
        progressPaint = new Paint();
        progressPaint.setColor(StringUtils.parseColorOrDefault("#ffae00", 0));
        barHeight = DisplayUtil.dipToPx(ctx, 2);
        dotRadius = DisplayUtil.dipToPx(ctx, 4);
    }

    public StoryPlayerProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public StoryPlayerProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The fill spans the width minus two thumb radii, so the thumb stays inside the view; for
        // example, with width 200, dotRadius 8 and progress 0.5, (200 - 16) * 0.5 = 92.
        float progressWidth = (int) ((width - (dotRadius << 1)) * progress);
        // Offsetting by one radius keeps the thumb centre between dotRadius and width - dotRadius;
        // in that example it is 100.
        int centerX = (int)progressWidth + dotRadius;
        int centerY = height >> 1;
        // The unfilled track runs from the fill's end to the right edge and is centred vertically
        // with barHeight thickness.
        canvas.drawRect(progressWidth, (height - barHeight) >> 1, width, (height + barHeight) >> 1, bgPaint);
        canvas.drawRect(0, (height - barHeight) >> 1, progressWidth, (height + barHeight) >> 1, progressPaint);
        canvas.drawCircle(centerX, centerY, dotRadius, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context ctx = getContext();
        // The height spec is replaced with an exact value derived from twice dotRadius, so the
        // parent's height constraint is ignored; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPx(ctx, dotRadius << 1),
                MeasureSpec.EXACTLY));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
