/*
 * Spaces grid items evenly: the width left over after four fixed 52dp cells is split into three
 * equal gaps, used as every item's bottom offset and as the left offset of each item outside the
 * first column.
 */
package com.ralvodor.module.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.util.DisplayUtil;

public class ToolsItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public ToolsItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // gap shared out between four 52dp columns
        outRect.bottom = (parent.getMeasuredWidth() - 4 * (DisplayUtil.dipToPx(view.getContext(), 52.0F))) / 3;
        int pos = parent.getChildLayoutPosition(view);
        // Positions 0, spanCount, 2*spanCount and so on start a row and get no left gap; with a
        // 1080px parent and 52dp = 156px, the gap is (1080 - 624) / 3 = 152px, and integer
        // division drops any remainder.
        if (pos % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = outRect.bottom;
        }
    }
}
