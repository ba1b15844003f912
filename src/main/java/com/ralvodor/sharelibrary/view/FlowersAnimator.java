/*
 * Adds small flower images to this frame and flies each one from near the bottom centre to a
 * random point on the top edge along a random cubic Bezier curve, fading and tilting it on the
 * way. addFlower creates the ImageView and hands it to animateFlower, which picks points from the
 * frame's current size and positionRandom. It then runs move, fade and rotation animators together
 * and removes the view when the set ends or is cancelled. Positions come from getWidth and
 * getHeight, so the frame must be laid out first: at zero size the flower starts at (-9dp, -32dp)
 * and every other point is 0.
 */
package com.ralvodor.sharelibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.DisplayUtil;

import java.util.Random;

public class FlowersAnimator extends FrameLayout {
    int[] flowerIcons = {R.drawable.icon_demo_flower_1, R.drawable.icon_demo_flower_2, R.drawable.icon_demo_flower_3,
            R.drawable.icon_demo_flower_4,
            R.drawable.icon_demo_flower_5, R.drawable.icon_demo_flower_6, R.drawable.icon_demo_flower_7,
            R.drawable.icon_demo_flower_8,
            R.drawable.icon_demo_flower_9, R.drawable.icon_demo_flower_10, R.drawable.icon_demo_flower_11};
    /**
     * Drives the curve's points, the end x, the scale and the direction of the tilt.
     */
    Random positionRandom;
    /**
     * Picks which of the eleven drawables a new flower shows.
     */
    Random iconRandom;

    public FlowersAnimator(@NonNull Context context) {
        super(context);
        initRandoms();
    }

    public FlowersAnimator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRandoms();
    }

    public FlowersAnimator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRandoms();
    }

    private void initRandoms() {
        positionRandom = new Random();
        iconRandom = new Random();
    }

    private void setupClickListener() {
        setOnClickListener(view -> addFlower());
    }

    public void addFlower() {
        // Caps concurrent flowers at 300; finished flowers are removed by the animator listener,
        // so the cap only bites when many are started faster than they finish.
        if (getChildCount() > 300) {
            return;
        }
        Context context = getContext();
        ImageView flower = new ImageView(context);
        LayoutParams params = new LayoutParams(
                DisplayUtil.dipToPx(context, 18f),
                DisplayUtil.dipToPx(context, 18f));
        // nextInt(11) returns 0 to 10, one index for each of the eleven entries in flowerIcons.
        flower.setImageResource(flowerIcons[iconRandom.nextInt(11)]);
        flower.setLayoutParams(params);
        addView(flower);
        animateFlower(flower);
    }

    private void animateFlower(ImageView view) {
        PointF startPoint = getBottomCenterPoint(getContext());
        PointF cp1 = getControlPoint(0);
        PointF cp2 = getControlPoint(1);
        PointF endPoint = getStopPoint();
        // nextFloat is in [0, 1), so each flower is drawn at 1x to just under 2x its 18dp size.
        float scaleFactor = positionRandom.nextFloat() + 1;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        ValueAnimator moveAnimator = createMoveAnimator(view, cp1, cp2, startPoint, endPoint);
        ValueAnimator alphaAnimator = createAlphaAnimator(view);
        ValueAnimator rotateAnimator = createRotationAnimator(view);
        AnimatorSet set = new AnimatorSet();
        // Move lasts 2000 ms and fade starts at 500 ms and lasts 1500 ms, so the flower reaches
        // the top just as it becomes fully transparent; the tilt completes in the first 1000 ms.
        set.playTogether(moveAnimator, alphaAnimator, rotateAnimator);
        // Removing the view in both callbacks keeps finished or cancelled flowers from piling up
        // as children and counting against the 300 cap.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        set.start();
    }

    private PointF getBottomCenterPoint(Context context) {
        int width = getWidth();
        int height = getHeight();
        // Subtracting 9dp, half of the 18dp flower, centres it horizontally; e.g. width 1080 px at
        // density 3 gives 540 - 27 = 513.
        int startX = (width >> 1) - DisplayUtil.dipToPx(context, 9f);
        // With height 1920 px at density 3 the start y is 1920 - 96 = 1824.
        int startY = height - DisplayUtil.dipToPx(context, 32f);
        return new PointF(startX, startY);
    }

    private PointF getStopPoint() {
        int stopX = (int) (getWidth() * positionRandom.nextFloat());
        return new PointF(stopX, 0);
    }

    private PointF getControlPoint(int index) {
        return randomPoint(index, new PointF(getWidth(), getHeight()));
    }

    private PointF randomPoint(int index, @NonNull PointF range) {
        PointF point = new PointF();
        point.x = range.x * positionRandom.nextFloat();
        float height = range.y / 2;
        float y = height * positionRandom.nextFloat();
        // Index 0 keeps the control point in the upper half and index 1 in the lower half; with
        // range.y 1920, height is 960, so the first y falls in [0, 960) and the second in [960,
        // 1920).
        point.y = index == 0 ? y : y + height;
        return point;
    }

    private ValueAnimator createAlphaAnimator(ImageView view) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
        alphaAnim.setStartDelay(500);
        alphaAnim.setDuration(1500);
        alphaAnim.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            view.setAlpha(alpha);
        });
        return alphaAnim;
    }

    private ValueAnimator createRotationAnimator(ImageView view) {
        ValueAnimator rotationAnimator;
        if (positionRandom.nextBoolean()) {
            rotationAnimator = ValueAnimator.ofFloat(0, -1);
        } else {
            rotationAnimator = ValueAnimator.ofFloat(0, 1);
        }
        rotationAnimator.setDuration(1000);
        rotationAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Scales the 0 to ±1 animated value to a final tilt of 30 degrees either way.
            view.setRotation(value * 30);
        });

        return rotationAnimator;
    }

    private ValueAnimator createMoveAnimator(@NonNull View view,
                                             @Nullable PointF controlPoint1,
                                             @Nullable PointF controlPoint2,
                                             @Nullable PointF startPoint, @NonNull PointF endPoint) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint1, controlPoint2),
                startPoint, endPoint);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(animation -> {
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
        });
        return valueAnimator;
    }

    /**
     * Evaluates a cubic Bezier curve whose two control points are fixed at construction and whose
     * ends come from the animator's start and end values.
     */
    public static class BezierEvaluator implements TypeEvaluator {
        private PointF startControl;
        private PointF endControl;

        public BezierEvaluator(PointF startControl, PointF endControl) {
            this.startControl = startControl;
            this.endControl = endControl;
        }

        /**
         * Computes (1-t)^3 p0 + 3t(1-t)^2 c1 + 3t^2(1-t) c2 + t^3 p3; at t = 0.5 the four weights
         * are 0.125, 0.375, 0.375 and 0.125, and at t = 0 and t = 1 the result is exactly p0 and
         * p3.
         */
        public PointF interpolate(float t, PointF p0, PointF p3) {
            float t2 = 1 - t;
            PointF point = new PointF();
            float a1, a2, a3, a4;
            a1 = t2 * t2 * t2;
            point.x = a1 * p0.x;
            a2 = 3 * t * t2;
            point.x += a2 * t2 * startControl.x;
            a3 = 3 * t * t;
            point.x += a3 * t2 * endControl.x;
            a4 = t * t * t;
            point.x += a4 * p3.x;
            point.y = a1 * p0.y + a2 * t2 * startControl.y + a3 * t2 * endControl.y + a4 * p3.y;
            return point;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // The animator is built with PointF start and end values, so the casts hold for values
            // from createMoveAnimator.
            return interpolate(fraction, (PointF) startValue, (PointF) endValue);
        }
    }
}
