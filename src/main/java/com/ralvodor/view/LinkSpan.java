/*
 * Styles and dispatches taps on a span of text: onClick forwards to the stored listener, and
 * updateDrawState picks the paint color and underline from the integer type given at construction.
 */
package com.ralvodor.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener clickListener;
    /**
     * Selects the look in updateDrawState; the one-argument constructor leaves it 0, so those
     * spans get the underlined case-0 style.
     */
    private int type;

    public LinkSpan(View.OnClickListener listener) {
        clickListener = listener;
    }

    public LinkSpan(View.OnClickListener listener, int type) {
        clickListener = listener;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        // A null listener turns the tap into a no-op.
        if (clickListener != null) clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Cases 1 to 3 share one color without underline; any other type leaves ds as passed in,
        // since super.updateDrawState is not called.
        switch (type) {
            case 0: {
                ds.setColor(Color.parseColor("#ff6b01"));
                ds.setUnderlineText(true);
                break;
            }
            case 1: {
                ds.setColor(Color.parseColor("#5b729a"));
                ds.setUnderlineText(false);
                break;
            }
            case 2:{
                ds.setColor(Color.parseColor("#5b729a"));
                ds.setUnderlineText(false);
                break;
            }
            case 3: {
                ds.setColor(Color.parseColor("#5b729a"));
                ds.setUnderlineText(false);//去掉下划线
                break;
            }
        }

    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ClickableCustom [mClickListener=" + clickListener + ", type=" + type + "]";
    }

}
