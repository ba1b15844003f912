/*
 * Keeps the AdView found under bc_feed_view and the root's Context. Its bind takes nothing from
 * the bean or the position.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.view.AdView;

public class AdViewHolder extends BaseTimelineHolder {

    private AdView adView;
    private final Context context;

    public AdViewHolder(View root) {
        super(root);
        adView = (AdView)root.findViewById(R.id.bc_feed_view);
        context = root.getContext();
    }

    @Override
    public void bind(int childPos, TimelineBean bean) {
    }
}
