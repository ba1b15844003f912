/*
 * Fades an item holder in by setting its alpha to 0 at once, then animating it back to 1 over the
 * configured duration.
 */
package com.ralvodor.timeline.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.itemlist.adapter.animation.ItemAnimation;
import com.itemlist.adapter.animation.ItemHolder;

/**
 * Fades in the item.
 */
public class FadeInAnimation implements ItemAnimation {
    /**
     * Length of the fade in milliseconds; the no-argument constructor keeps 150.
     */
    private int duration = 150;

    public FadeInAnimation() {
    }

    public FadeInAnimation(int duration) {
        this.duration = duration;
    }

    @Override
    public void animate(final ItemHolder holder) {
        // Alpha is zeroed before the animator starts so the item stays hidden through the 50 ms
        // start delay instead of flashing fully visible.
        holder.setAlpha(0);
        ValueAnimator alphaAni = ObjectAnimator.ofFloat(0, 1);
        alphaAni.setDuration(duration);
        alphaAni.setStartDelay(50);
        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                holder.setAlpha(alpha);
            }
        });
        alphaAni.start();
    }
}
