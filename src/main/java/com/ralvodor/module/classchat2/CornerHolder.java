/*
 * Shows the top or bottom edge view of a rounded block according to the bean's isCornerTop and
 * isCornerBottom flags.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassLifeBean;

/** 圆角处理 */
public class CornerHolder extends BaseViewHolder<ClassLifeBean> {
    View topLine;
    View bottomLine;

    public CornerHolder(View itemView) {
        super(itemView);
        topLine = (View) itemView.findViewById(R.id.view_top);
        bottomLine = (View) itemView.findViewById(R.id.view_bottom);
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        // Hidden edges use GONE, not INVISIBLE, so they take up no space.
        topLine.setVisibility(data.isCornerTop ? View.VISIBLE : View.GONE);
        bottomLine.setVisibility(data.isCornerBottom ? View.VISIBLE : View.GONE);
    }
}
