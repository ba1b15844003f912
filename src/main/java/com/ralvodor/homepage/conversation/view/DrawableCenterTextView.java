/*
 * Draws the text shifted so that the text, the compound drawable padding and the width of one
 * fixed drawable resource form a horizontally centered block. onDraw loads that drawable once,
 * measures the current text with the view's own paint, and moves the canvas by half the spare
 * width before the normal text view drawing runs.
 */
package com.ralvodor.homepage.conversation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.ralvodor.sharelibrary.R;

public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * Cached after the first draw; only its intrinsic width is read here.
     */
    Drawable drawable;

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.msg_item_identify);
        }
        if (drawable != null) {
            // shift the canvas so that text, padding and drawable together sit in the horizontal center
            TextPaint paint = getPaint();
            float textWidth = paint.measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // With a 300 px view, 100 px of text, a 24 px drawable and 8 px padding, bodyWidth is
            // 132 and the canvas moves (300 - 132) / 2 = 84 px right; a body wider than the view
            // gives a leftward shift.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
