/*
 * RelativeLayout that inflates classlife_habit_itemview into itself; every constructor ends in the
 * three-argument one, so the layout is inflated once per instance.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralvodor.R;

public class ClassChatHabitView extends RelativeLayout {

    public ClassChatHabitView(Context context) {
        this(context, null);
    }

    public ClassChatHabitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassChatHabitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true makes the inflated views direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.classlife_habit_itemview, this, true);
    }

}
