/*
 * Draws the rounded top or bottom cap of a block in the class-life list;
 * ClassLifeButtonsHolder.updateLikeItems creates these rows with isCornerTop or isCornerBottom
 * set.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewHolder;

public class ClassLifeCornerHolder extends RecyclerViewHolder<ClassLifeBean> {

    View topView, bottomView;

    public ClassLifeCornerHolder(View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.view_top);
        bottomView = itemView.findViewById(R.id.view_bottom);
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        // The two flags are applied independently, so an item with neither set shows no cap at
        // all.
        topView.setVisibility(item.isCornerTop ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(item.isCornerBottom ? View.VISIBLE : View.GONE);
    }
}
