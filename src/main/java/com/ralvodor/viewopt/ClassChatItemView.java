/*
 * RelativeLayout that holds an arbitrary object in its own field, apart from the standard View
 * tag, so callers can attach data to a row.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClassChatItemView extends RelativeLayout {

    public ClassChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until setObjectTag is called.
     */
    private Object objectTag;

    public void setObjectTag(Object tag) {
        this.objectTag = tag;
    }

    public Object getObjectTag() {
        return this.objectTag;
    }

}
