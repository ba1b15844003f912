/*
 * Holds unrelated span classes as static nested types. Each one only changes how a run of text, or
 * an inline image, is measured or drawn.
 */
package com.ralvodor.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Small custom text spans.
 */
public class Custom {

    /** Colours a run of text: a background colour (0 for none) and a text colour. */
    public static class TopicColorSpan extends CharacterStyle implements UpdateAppearance {
        private final int backgroundColor;
        private final int textColor;

        public TopicColorSpan(int backgroundColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // A zero background leaves the paint's background colour as it was.
            if (backgroundColor != 0) {
                tp.bgColor = backgroundColor;
            }
            // The text colour is always applied.
            tp.setColor(textColor);
        }
    }

    /** An image in text, drawn centred on the line's text (expression icons, link arrows). */
    public static class VerticalImageSpan extends android.text.style.ImageSpan {

        public VerticalImageSpan(android.graphics.drawable.Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end,
                           android.graphics.Paint.FontMetricsInt fm) {
            // The drawable's bounds must be set beforehand: their height sizes the line, and their
            // right edge is the width returned.
            android.graphics.Rect rect = getDrawable().getBounds();
            if (fm != null) {
                android.graphics.Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.descent - pfm.ascent;
                // Centres the image on the font's middle. Ascent -20 and descent 5 give a height
                // of 25 and a centre of -8; a 30 px image then sets ascent -23 and descent 7.
                int center = pfm.ascent + fontHeight / 2;
                fm.ascent = center - rect.height() / 2;
                fm.top = fm.ascent;
                fm.descent = center + rect.height() / 2;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(android.graphics.Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, android.graphics.Paint paint) {
            android.graphics.drawable.Drawable d = getDrawable();
            android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // y is the baseline; adding the font's middle offset and subtracting half the image
            // height centres the image. For y 100, ascent -20, descent 5 and an image 30 high: 100
            // + (-15 / 2) - 15 = 100 - 7 - 15 = 78.
            int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

    /** Colours a run of text in one colour (habit titles: the day count, the streak, the goal). */
    public static class TextColorSpan extends android.text.style.ForegroundColorSpan {

        public TextColorSpan(int color) {
            super(color);
        }

        public static TextColorSpan getColorSpan(android.content.Context context, int color) {
            // Returns a new span on every call, coloured with the given colour.
            return new TextColorSpan(color);
        }
    }
}
