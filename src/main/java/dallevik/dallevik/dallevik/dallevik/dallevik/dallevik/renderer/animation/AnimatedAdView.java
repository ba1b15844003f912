/*
 * A bare View that holds one float animation value: the static setter writes it and
 * getAnimatedValue reads it back.
 */
package dallevik.dallevik.dallevik.dallevik.dallevik.dallevik.renderer.animation;

import android.content.Context;
import android.view.View;

/**
 * An ad view driven by an animator: RenderUpdateListener stores each animation frame's value here and asks
 * for a redraw.
 */
public class AnimatedAdView extends View {
    /**
     * This is 0 until the first value is set.
     */
    private float animatedValue;

    public AnimatedAdView(Context context) {
        super(context);
    }

    public static void setAnimatedValue(AnimatedAdView view, float value) {
        view.animatedValue = value;
    }

    public float getAnimatedValue() {
        return animatedValue;
    }
}
