/*
 * An AppCompat image view that carries one arbitrary object in beanTag, reachable both as a public
 * field and through its getter and setter, so a data item can travel with the view.
 */
package com.ralvodor.sharelibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewTag extends AppCompatImageView {
    public Object beanTag;

    public Object getBeanTag() {
        return beanTag;
    }

    public void setBeanTag(Object beanTag) {
        this.beanTag = beanTag;
    }

    public ImageViewTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleRes is accepted but not forwarded; the superclass receives only context, attrs and
     * defStyleAttr.
     */
    @SuppressLint("NewApi")
    public ImageViewTag(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewTag(Context context) {
        super(context);
    }

}
