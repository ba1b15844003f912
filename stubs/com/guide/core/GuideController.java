/* Stand-in for the guide/popup overlay library the app used (not served): shows a guide view over the
   activity's content, in a full-screen transparent layer, centred under its anchor and moved by the
   configured offset. The layer is the guide view's parent; callers make it dismiss on tap by removing
   the view from it (an empty layer removes itself). */
package com.guide.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.itemlist.adapter.animation.ItemHolder;

public class GuideController {

    private final Activity activity;

    public GuideController(Activity activity) {
        this.activity = activity;
    }

    public void show(GuideConfig config) {
        final View guide = config.guideView;
        if (guide == null) {
            return;
        }
        if (guide.getParent() instanceof ViewGroup) {
            ((ViewGroup) guide.getParent()).removeView(guide);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout layer = new FrameLayout(activity) {
            @Override
            public void onViewRemoved(View child) {
                super.onViewRemoved(child);
                if (getChildCount() == 0 && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            }
        };
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int[] layerPos = new int[2];
        int[] anchorPos = new int[2];
        content.getLocationInWindow(layerPos);
        int x = 0;
        int y = 0;
        if (config.anchor != null) {
            config.anchor.getLocationInWindow(anchorPos);
            guide.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            x = anchorPos[0] - layerPos[0] + (config.anchor.getWidth() - guide.getMeasuredWidth()) / 2;
            y = anchorPos[1] - layerPos[1] + config.anchor.getHeight();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, x + config.offsetX);
        lp.topMargin = Math.max(0, y + config.offsetY);
        layer.addView(guide, lp);
        if (config.animation != null) {
            config.animation.animate(new ItemHolder() {
                @Override
                public void setAlpha(float alpha) {
                    guide.setAlpha(alpha);
                }
            });
        }
    }
}
