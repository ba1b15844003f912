/*
 * Draws a centred horizontal row of dots marking which semantic reply is selected. setCount sets
 * how many dots there are, and setSelected moves the highlight and redraws. setCount does not
 * redraw on its own, so the new count shows on the next invalidate. Dot size, gaps and both
 * colours are fixed in dp when the view is constructed.
 */
package com.ralvodor.module.chatting.liaoliao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;

/**
 * 语义回复列表选择器
 */

public class ChattingSeletorView extends View {
    private int selectedIndex;
    private Paint normalPaint;
    private Paint selectedPaint;
    private int spacing;
    private int radius;
    private int count;

    public ChattingSeletorView(Context context) {
        super(context);
        initPaints();
    }

    public ChattingSeletorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ChattingSeletorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        Context context = getContext();
        selectedIndex = 0;
        spacing = DisplayUtil.dipToPx(context, 12);
        radius = DisplayUtil.dipToPx(context, 3);
        normalPaint = new Paint();
        normalPaint.setColor(StringUtils.parseColorOrDefault("#e0e0e0", Color.WHITE));
        selectedPaint = new Paint();
        selectedPaint.setColor(StringUtils.parseColorOrDefault("#fcaa00", Color.WHITE));
    }

    /**
     * No range check: an index outside 0 to count-1 leaves every dot in the normal colour.
     */
    public void setSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = this.count;
        if (count <= 0) {
            return;
        }
        // startX is moved left from the centre by half the row's width, n·2r + (n−1)·s, to the
        // left edge of the row. Example: width 200, radius 6, spacing 24 and count 3 give max 1
        // and spaceNum 24 + 6·2 + 6 = 42. Dots are then centred at 64, 100 and 136.
        int startX = getWidth() >> 1;
        int max = count / 2;
        // The even case expands half the width for n = 2m as (m−1)·s + s/2 + m·2r; with an odd
        // spacing, the shift drops the half pixel.
        int spaceNum = count % 2 == 0 ? Math.max(0, max - 1) * spacing + (spacing >> 1) + max * (radius << 1) :
                max * spacing + max * (radius << 1) + radius;
        startX = startX - spaceNum;
        for (int i = 0; i < count; i++) {
            Paint paint = i == selectedIndex ? selectedPaint : normalPaint;
            // Circles are centred at y = radius, so the dots touch the top edge of the view
            // whatever its height.
            canvas.drawCircle(startX + radius, radius, radius, paint);
            startX += (radius << 1) + spacing;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }
}
