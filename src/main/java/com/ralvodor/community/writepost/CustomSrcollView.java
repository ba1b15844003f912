/*
 * A ScrollView that passes each size change, after the superclass has handled it, to one optional
 * OnSizeChangedListener set through setSizeChangedListener.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomSrcollView extends ScrollView {

    public CustomSrcollView(Context context) {
        super(context);
    }

    public CustomSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSrcollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Null until set. A new listener replaces the old one, and setting null stops forwarding.
     */
    OnSizeChangedListener sizeListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != sizeListener) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }


    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }
}
