/*
 * Linear snap helper that can be switched off: while disabled is true it reports a zero snap
 * distance, so scrolling stays where it stopped instead of moving to snap an item.
 */
package com.ralvodor.view.gallery;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardLinearSnapHelper extends LinearSnapHelper {

    /**
     * Read on every snap calculation, so a change applies to the next snap.
     */
    public boolean disabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (disabled) {
            return new int[]{0, 0};
        } else {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
    }


}
