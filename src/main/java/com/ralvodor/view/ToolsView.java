/*
 * A LinearLayout for the class toolbar that only declares the callback used to report a chosen
 * tool; it adds no layout logic of its own.
 */
package com.ralvodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvodor.bean.ToolBean;

/** The class toolbar row; a tapped tool goes to its ToolClickListener. */
public class ToolsView extends LinearLayout {

    public interface ToolClickListener {
        void onToolSelected(ToolBean tool);
    }

    public ToolsView(Context context) {
        super(context);
    }

    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
