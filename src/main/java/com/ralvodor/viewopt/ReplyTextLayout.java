/*
 * Horizontal LinearLayout that pairs an icon with a text, inflated from replytextgroup_item.
 * bindViews takes the first two children as the ImageView and the TextView, so the layout must
 * keep that order. The setters forward to those two views.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;

public class ReplyTextLayout extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public ReplyTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ReplyTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.replytextgroup_item, this, true);
        bindViews(context);
    }

    /**
     * Relies on the child order of the inflated layout; both views stay null if it is called
     * before inflation.
     */
    public void bindViews(Context context) {
        iconView = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);
    }

    public void setIconAndText(int iconId, String text) {
        iconView.setImageResource(iconId);
        textView.setText(text);
    }

    public void setIconAndTextRes(int resId, int tipRes) {
        String value = this.getContext().getString(tipRes);
        setIconAndText(resId, value);
    }

    /**
     * Only textSize is applied, in the sp units that TextView.setTextSize(float) uses; iconSize is
     * not used.
     */
    public void setTextSizes(float iconSize, float textSize) {
        textView.setTextSize(textSize);
    }

    public void setIconAndTextColor(int iconRes, int textColor) {
        iconView.setImageResource(iconRes);
        textView.setTextColor(textColor);
    }

    public void setIconText(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconColor(int colorId) {
        iconView.setImageResource(colorId);
    }

    public void setIconColor(ColorStateList colorList) {
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextColor(ColorStateList colorList) {
        textView.setTextColor(colorList);
    }

    /**
     * Only textColor is applied; iconColor is not used.
     */
    public void setSecondaryTextColor(ColorStateList iconColor, ColorStateList textColor) {
        textView.setTextColor(textColor);

    }

    public ImageView getIconText() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

}
