/*
 * Copies each animation frame's value into the view through its static setter, then schedules a
 * redraw.
 */
package dallevik.dallevik.dallevik.dallevik.dallevik.dallevik.renderer.animation;

import android.animation.ValueAnimator;

public class RenderUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedAdView view;

    public RenderUpdateListener(AnimatedAdView animatedAdView) {
        this.view = animatedAdView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast requires a float-valued animator, such as one built with ofFloat; other value
        // types throw ClassCastException.
        AnimatedAdView.setAnimatedValue(this.view, (float) animator.getAnimatedValue());
        this.view.postInvalidate();
    }
}
