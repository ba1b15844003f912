/*
 * Item decoration that spaces a grid evenly by assuming four 52dp items per row and splitting the
 * leftover width into three equal gaps.
 */
package com.ralvodor.module.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.util.DisplayUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int totalWidth = parent.getMeasuredWidth();
        int itemWidth = DisplayUtil.dipToPx(view.getContext(), 52.0F);

        // For example, a 1080px-wide list at density 3 has 156px items, so each gap is (1080 -
        // 624) / 3 = 152px, used below the row and left of every column but the first.
        int margin = (totalWidth - itemWidth * 4) / 3;

        outRect.bottom = margin;

        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = margin;
        }
    }
}
