/*
 * Draws a drawable inline in text as a replacement span, with a small margin around it. getSize
 * reserves the drawable's bounds width plus padding on both sides and stretches the line's font
 * metrics to the drawable's height. draw then paints the drawable inside that space, so its bounds
 * must be set before the span is laid out.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class PaddedDrawableSpan extends ReplacementSpan {

    private Context context;
    private Drawable drawable;
    private int horizontalPadding;
    private int verticalPadding;

    public PaddedDrawableSpan(Context context, Drawable drawable) {
        this.context = context;
        // Fixed at construction from the context's density: 3 dp per side horizontally and 4 dp
        // below the drawable.
        horizontalPadding = dpToPx(context, 3);
        verticalPadding = dpToPx(context, 4);
        this.drawable = drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }

        Rect rect = d.getBounds();

        // fm is null when only the width is wanted. Otherwise the line is made tall enough for the
        // drawable: with a bounds height of 100, padding of 8 and top of -30, bottom and descent
        // become 78.
        if (fm != null) {
            fm.ascent = fm.top;
            fm.bottom = rect.height() + verticalPadding + fm.top;
            fm.descent = fm.bottom;
        }

        return rect.width() + horizontalPadding * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        Drawable b = getDrawable();
        if (b == null) {
            return;
        }

        canvas.save();

        // Moves the drawable so that its bottom edge ends verticalPadding above the bottom of the
        // line.
        int transY = bottom - (b.getBounds().bottom + verticalPadding);
        canvas.translate(x + horizontalPadding, transY);
        b.draw(canvas);
        canvas.restore();
    }

    protected final Drawable getDrawable() {
        return drawable;
    }

    public final int getHorizontalPadding() {
        return horizontalPadding;
    }

    public final int getVerticalPadding() {
        return verticalPadding;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which truncates to 5
        // px.
        return (int) (dpValue * scale + 0.5f);
    }
}
