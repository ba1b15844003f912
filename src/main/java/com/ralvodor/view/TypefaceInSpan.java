/*
 * A span that paints its text in a given Typeface and, once setColor is called with a nonzero
 * value, in that color. Drawing and measuring both go through applyStyle, so measured widths match
 * the painted text.
 */
package com.ralvodor.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceInSpan extends TypefaceSpan {

	private Typeface typeface;

	private final String family;

	private int color = 0;

	/**
	 * Span的构造函数
	 *
	 * @param customTypeface
	 *            自定义的typeface
	 */
	public TypefaceInSpan(Typeface customTypeface) {
		// The empty family name is only passed to satisfy the superclass; applyStyle does not use
		// it.
		super("");
		this.family = "";
		this.typeface = customTypeface;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.text.style.TypefaceSpan#updateDrawState(android.text.TextPaint)
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		applyStyle(ds, family);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.text.style.TypefaceSpan#updateMeasureState(android.text. TextPaint)
	 */
	@Override
	public void updateMeasureState(TextPaint paint) {
		applyStyle(paint, family);
	}

	public void setColor(int color) {
		this.color = color;
	}

	private void applyStyle(TextPaint paint, String family) {
		// A color of 0 means no color is set, so fully transparent black cannot be chosen.
		if (color != 0) {
			paint.setColor(color);
		}
		int oldStyle;

		Typeface old = paint.getTypeface();
		// With a null typeface, the paint's typeface and style flags are left unchanged.
		if (typeface != null) {
			if (old == null) {
				oldStyle = 0;
			} else {
				oldStyle = old.getStyle();
			}

			// Styles the old paint requested but the new typeface lacks are faked. For example, an
			// old BOLD_ITALIC style with a BOLD typeface leaves ITALIC, which is drawn with a
			// -0.25 skew.
			int fake = oldStyle & ~typeface.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}
			paint.setTypeface(typeface);
		}
	}

}
