/*
 * Wraps one button view and the two text views found inside it at construction, then applies
 * glyph, label, colours, sizes and background through chained setters. The child lookups happen
 * only once, so the setters work on the cached references after null checks.
 */
package com.ralvodor.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;

/**
 * Sets up a title-bar button: an icon-font glyph (tv_icon_back) next to a label (text_back). Each setter returns
 * this so calls chain; a button without one of the two views just skips it.
 */
public class TitleBarViews {
    private final View button;
    private final TextView icon;
    private final TextView label;

    public TitleBarViews(View button) {
        this.button = button;
        // A null button, or a layout without these ids, leaves the field null, and every setter
        // then skips that view.
        this.icon = button == null ? null : (TextView) button.findViewById(R.id.tv_icon_back);
        this.label = button == null ? null : (TextView) button.findViewById(R.id.text_back);
    }

    /** The icon glyph and the label's string resource. */
    public TitleBarViews setLeftTextAndBackRes(String iconText, int labelRes) {
        if (icon != null) {
            icon.setText(iconText);
            icon.setVisibility(View.VISIBLE);
        }
        if (label != null) {
            // labelRes is a string resource id, not text. Both views are made visible, so a button
            // whose views start hidden shows once this is called.
            label.setText(labelRes);
            label.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBarViews setTextColors(ColorStateList iconColor, ColorStateList labelColor) {
        // A null colour list leaves that view's current colour as it is.
        if (icon != null && iconColor != null) {
            icon.setTextColor(iconColor);
        }
        if (label != null && labelColor != null) {
            label.setTextColor(labelColor);
        }
        return this;
    }

    /** Sizes in pixels, as Resources.getDimension gives them. */
    public TitleBarViews setTextSizes(float iconSize, float labelSize) {
        if (icon != null) {
            // COMPLEX_UNIT_PX stops the value from being scaled again as sp, so pixel values from
            // getDimension keep their size.
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }
        if (label != null) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        }
        return this;
    }

    public TitleBarViews setBackground(Drawable background) {
        if (button != null) {
            // A null drawable removes the background.
            button.setBackground(background);
        }
        return this;
    }
}
