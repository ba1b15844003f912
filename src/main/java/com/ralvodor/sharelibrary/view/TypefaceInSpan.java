/*
 * Span that swaps in a given Typeface, and optionally a text color, whenever text under it is
 * measured or drawn. It adds fake bold or a skew when the surrounding paint asked for a style the
 * new typeface lacks.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceInSpan extends TypefaceSpan {

    private Typeface typeface;

    private int textColor;

    private final String familyName = "";

    public TypefaceInSpan(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    public TypefaceInSpan( Context context) {
        this(TextFont.FontHelper.getTypeface(context));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFont(ds, familyName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFont(paint, familyName);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    protected void applyFont(TextPaint paint, String familyName) {
        // A color of 0 counts as unset, so setTextColor(0) leaves the paint's color alone.
        if (textColor != 0) {
            paint.setColor(textColor);
        }

        Typeface old = paint.getTypeface();
        Typeface newTypeface = typeface;

        if (newTypeface != null) {
            int oldStyle = old == null ? 0 : old.getStyle();
            // Keeps the style bits the old paint had but the new typeface lacks; an old
            // BOLD_ITALIC over a NORMAL typeface keeps both, so bold is faked and the text skewed
            // by -0.25.
            int fake = oldStyle & ~newTypeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(newTypeface);
        }
    }
}
