/*
 * Pairs an icon-font label with a text label and offers setters that change either one or both.
 * initView takes the two by position, the first child as the icon and the second as the text, so
 * the child order in the layout must match.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvodor.sharelibrary.view.TextFont;

import mvp.card.base.BaseCard;

public class TextIconCard extends BaseCard{

    private TextFont iconText;

    private TextView textView;

    public TextIconCard(Context context) {
        super(context);
    }

    public TextIconCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextIconCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // Position, not id, decides the roles, and a child of the wrong type throws
        // ClassCastException.
        iconText = (TextFont) getChildAt(0);
        textView = (TextView) getChildAt(1);
    }

    public void setTexts(String iconText, String textViewStr){
        this.iconText.setText(iconText);
        textView.setText(textViewStr);
    }

    public void setTextFromRes(String iconText, int res){
        // Looks up the string resource, then sets both labels the way setTexts does.
        setTexts(iconText,getContext().getString(res));
    }

    public void setTextSizes(float iconTextSize,float textSize){
        // Both sizes go to TextView.setTextSize(float), which reads them as scaled pixels.
        iconText.setTextSize(iconTextSize);
        textView.setTextSize(textSize);
    }

    public void setTextColors(int iconColor, int textColor){
        iconText.setTextColor(iconColor);
        textView.setTextColor(textColor);
    }

    public void setIconText(String iconText){
        this.iconText.setText(iconText);
    }

    public void setIconColor(int iconColor){
        this.iconText.setTextColor(iconColor);
    }

    public void setIconColor(ColorStateList colorStateList){
        this.iconText.setTextColor(colorStateList);
    }

    public void setText(String text){
        this.textView.setText(text);
    }

    public void setTextColor(int textColor){
        this.textView.setTextColor(textColor);
    }

    public void setTextColor(ColorStateList colorStateList){
        this.textView.setTextColor(colorStateList);
    }

    public void setTextColorLists(ColorStateList iconTextColor,ColorStateList textViewColor){
        // Lets the icon and the text carry separate state-dependent colours.
        this.iconText.setTextColor(iconTextColor);
        this.textView.setTextColor(textViewColor);
    }

    public TextFont getIconText() {
        return iconText;
    }

    public TextView getTextView() {
        return textView;
    }
}
