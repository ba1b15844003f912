/*
 * Builds Rebound springs, each from a newly created SpringSystem and set up with Origami tension
 * and friction. One method attaches a listener that scales a view, one registers a caller's
 * listener, one uses the fixed 30/8 setting, and one takes any tension and friction.
 */
package com.ralvodor.sharelibrary.spring;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * 弹簧类工厂.
 */
public class SpringFactory {

    /**
     * The current value is used directly as scale, so a value of 0.5 halves the view toward its
     * top-right corner; friction 6 against tension 40 makes it bouncier than 30/8.
     */
    public static Spring createScaleSpring(final View target) {
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float scale = (float) spring.getCurrentValue();
                // The pivot is set on each update, so it follows the view's current width.
                target.setPivotX(target.getWidth());
                target.setPivotY(0);
                target.setScaleX(scale);
                target.setScaleY(scale);
            }
        });
        return spring;
    }

    /**
     * Same 30/8 setting as createDefaultSpring, with the listener registered before the spring is
     * returned.
     */
    public static Spring createSpringWithListener(SimpleSpringListener listener) {
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(30, 8));
        spring.addListener(listener);
        return spring;
    }

    public static Spring createDefaultSpring() {
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(30, 8));
        return spring;
    }

    public static Spring createSpringWithTension(double tension, double friction) {
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        return spring;
    }
}
