/*
 * Lets the user close an activity by dragging its content to the right. attachToActivity moves the
 * decor's first child into this layout, and setup reads the touch thresholds.
 * onInterceptTouchEvent uses the down point and the first moves to decide whether a drag has
 * begun. onTouchEvent then shifts the content with the finger and, on release, either closes the
 * page or snaps it back. downX, downY and dragging are shared by the two touch methods for the
 * length of one gesture.
 */
package com.ralvodor.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-right-to-go-back: wraps an activity's content; a horizontal drag that starts near the
 * left edge moves the content with the finger, and a release past a third of the width closes the
 * page (through the SwipeCallback when one is set, else Activity.finish()).
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeCallback {
        void onSwipeBack();
    }

    private Activity activity;
    private View content;
    private View touchChildView;
    private View touchParentView;
    private SwipeCallback swipeCallback;
    private boolean canSwipeFinish = true;
    /**
     * Both thresholds stay 0 until setup runs, so setup should be called before any touches
     * arrive.
     */
    private int touchSlop;
    private int edgeSize;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /** Reads the touch thresholds for this display. */
    public void setup() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // This is 24 dp in pixels; at a density of 3 it is 72, so only a down at x 72 or less can
        // start a swipe.
        edgeSize = (int) (getResources().getDisplayMetrics().density * 24);
    }

    /** Moves the activity's content view into this layout, which takes its place in the decor. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // With no child there is nothing to wrap, so content stays null and swipes are never
        // intercepted.
        if (decor.getChildCount() == 0) {
            return;
        }
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    public void setCanSwipeFinish(boolean canSwipeFinish) {
        this.canSwipeFinish = canSwipeFinish;
    }

    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    /** A child (e.g. a banner) whose own horizontal drags must not start a swipe-back. */
    public void setTouchChildView(View view) {
        this.touchChildView = view;
    }

    public void setTouchParentView(View view) {
        this.touchParentView = view;
    }

    /**
     * The hit test is done in screen coordinates: getRawX/getRawY and getLocationOnScreen share
     * the same origin, so it works wherever the view sits. Hidden or absent views never count as
     * hit.
     */
    private boolean isInside(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipeFinish || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // A drag starts only when the finger went down at the left edge, has moved right
                // by more than the touch slop, has moved more sideways than up or down, and is not
                // over touchChildView. Returning true takes the rest of the gesture away from the
                // children.
                if (downX <= edgeSize && dx > touchSlop && dx > dy && !isInside(touchChildView, ev)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        // Leftward movement is clamped to 0, so the content never slides past its resting place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real release counts, and a cancel always snaps back. With a width of 1080
                // the finger must have moved more than 360 px.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    if (swipeCallback != null) {
                        swipeCallback.onSwipeBack();
                    } else if (activity != null) {
                        activity.finish();
                    }
                } else {
                    content.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
