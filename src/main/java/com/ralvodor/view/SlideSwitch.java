/*
 * Checkbox drawn as a sliding switch: an on or off background bitmap with a square thumb bitmap
 * drawn at thumbX. A touch counts either as a tap, which animates toward the opposite state, or as
 * a drag. A drag moves the thumb and, on release, animates toward whichever half it ends in. The
 * animation steps thumbX every 16 ms through a Handler until it reaches an end, then sets the
 * checked state in a post 10 ms later. setChecked snaps the thumb, swaps the background and
 * notifies two listeners. Size comes from the bitmaps, not from measure specs.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralvodor.R;

public class SlideSwitch extends CheckBox {
    /**
     * Tag for handler messages that carry a Runnable to run.
     */
    private static final int MESSAGE_RUN = 1000;
    /**
     * Delay between animation frames in milliseconds, also used as the time step in stepAnimation.
     */
    public static final int FRAME_INTERVAL = 16;
    private float onWidth;
    private float onHeight;
    private float thumbWidth;
    private float minThumbX;
    private float maxThumbX;
    /**
     * Left edge of the thumb in pixels; touch and animation code keep it within
     * minThumbX..maxThumbX.
     */
    private float thumbX;
    private float downX;
    private float downY;
    /**
     * Thumb position at ACTION_DOWN, taken from the checked state; a drag is measured as an offset
     * from it.
     */
    private float downThumbX;
    /**
     * Longest press that still counts as a tap, in milliseconds.
     */
    private int clickTimeout;
    private int touchSlop;
    private final int defaultWidth = 82;
    private final int defaultHeight = 50;
    private final int enabledAlpha = 255;
    /**
     * Layer alpha used by onDraw: 255 when enabled, 85 when disabled.
     */
    private int alpha = enabledAlpha;
    private ClickRunnable clickRunnable;
    private RectF trackRect;
    /**
     * State a drag would settle into, based on which half of the track the thumb is in.
     */
    private boolean targetChecked;
    /**
     * The switch's own checked flag, which isChecked reports; it starts true.
     */
    private boolean checked = true;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener widgetCheckedChangeListener;
    private boolean notifying;

    private Paint paint;
    private Bitmap bgOnBitmap;
    private Bitmap bgOffBitmap;
    private Bitmap thumbNormalBitmap;
    private Bitmap thumbPressedBitmap;
    private Bitmap currentThumb;
    private Bitmap currentBackground;
    private float animationPosition;
    private boolean animating;
    private final float animationSpeedDp = 350f;
    /**
     * Pixels per second: 350 dp scaled by density and rounded, for example 1050 at density 3.
     */
    private float animationSpeed;
    private float animationVelocity;
    private Handler handler;

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs the Runnable carried by each MESSAGE_RUN message, which drives the animation
        // frames.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_RUN && msg.obj != null) {
                    Runnable r = (Runnable) msg.obj;
                    r.run();
                }
            }
        };
        init(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Width and height are read by position 1 and 0 of the SwitchButton styleable, in pixels.
        int w = a.getDimensionPixelSize(1, 0);
        int h = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // A missing size falls back to 82 by 50 pixels; otherwise the longer side is cut to keep
        // the 82:50 ratio. For example, 200 by 100 has ratio 2, which is above 1.64, so the width
        // becomes (int)(100 * 1.64) = 164.
        if (w <= 0 || h <= 0) {
            w = defaultWidth;
            h = defaultHeight;
        } else {
            float r = 82.0f / 50.0f;
            float p = (w + 0.0f) / (h + 0.0f);
            if (p > r) w = (int) (h * r);
            else if (p < r) h = (int) (w / r);
        }
        // A tap must finish within the pressed-state duration plus the tap timeout.
        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bgOnBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_green);
        bgOffBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_white);
        thumbNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
        thumbPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed);
        bgOnBitmap = Bitmap.createScaledBitmap(bgOnBitmap, w, h, true);
        bgOffBitmap = Bitmap.createScaledBitmap(bgOffBitmap, w, h, true);
        // The thumb is a square as tall as the track.
        thumbNormalBitmap = Bitmap.createScaledBitmap(thumbNormalBitmap, h, h, true);
        thumbPressedBitmap = Bitmap.createScaledBitmap(thumbPressedBitmap, h, h, true);
        currentThumb = thumbNormalBitmap;
        currentBackground = checked ? bgOnBitmap : bgOffBitmap;
        onWidth = bgOnBitmap.getWidth();
        onHeight = bgOnBitmap.getHeight();
        thumbWidth = thumbNormalBitmap.getWidth();
        minThumbX = 0;
        // The thumb slides from 0 to the track width minus the thumb width; a 164-pixel track with
        // a 100-pixel thumb gives 0 to 64.
        maxThumbX = onWidth - thumbWidth;
        thumbX = checked ? maxThumbX : minThumbX;
        animationSpeed = (int) (animationSpeedDp * res.getDisplayMetrics().density + 0.5f);
        trackRect = new RectF(0, 0, onWidth, onHeight);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled switch draws at alpha 85, one third of full opacity.
        alpha = enabled ? enabledAlpha : 85;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Applies the new state 10 ms later through the view's message queue instead of inside the
     * current animation step.
     */
    private void setCheckedDelayed(final boolean value) {
        postDelayed(new Runnable() { 
            @Override
            public void run() {
                setChecked(value);
            }
        }, 10);
    }

    @Override
    public void setChecked(boolean value) {
        // Setting the same value returns without redrawing or notifying.
        if (checked == value) return;
        checked = value;
        thumbX = checked ? maxThumbX : minThumbX;
        currentBackground = checked ? bgOnBitmap : bgOffBitmap;
        invalidate();
        // prevent re-entrant listener notification
        if (notifying) return;
        notifying = true;

        // Both listeners receive the new state, the public one first.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(SlideSwitch.this, checked);
        }

        if (widgetCheckedChangeListener != null) {
            widgetCheckedChangeListener.onCheckedChanged(SlideSwitch.this, checked);
        }
        notifying = false;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    /**
     * Package-private hook for a second listener, called after the one set through
     * setOnCheckedChangeListener.
     */
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.widgetCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps parent views, such as scrolling containers, from intercepting the rest
                    // of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                currentThumb = thumbPressedBitmap;
                // The drag starts from the resting end for the current state, not from the thumb's
                // drawn position.
                downThumbX = checked ? maxThumbX : minThumbX;
                targetChecked = checked;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = ev.getEventTime();
                long downTime = ev.getDownTime();
                // The thumb follows the finger's horizontal distance from the down point and is
                // then clamped to the track.
                thumbX = downThumbX + ev.getX() - downX;
                if (thumbX >= maxThumbX) thumbX = maxThumbX;
                if (thumbX <= minThumbX) thumbX = minThumbX;
                // Past the middle counts as on. With a 164-pixel track and a 100-pixel thumb the
                // cut is 82 - 50 = 32, so a thumbX of 40 targets on.
                targetChecked = thumbX > onWidth / 2 - thumbWidth / 2;
                break;
            case MotionEvent.ACTION_UP:
                currentThumb = thumbNormalBitmap;
                float t = ev.getEventTime() - ev.getDownTime();
                // A small movement in less than clickTimeout counts as a tap. The click is posted,
                // with a direct call as the fallback when post returns false.
                if (dy < touchSlop && dx < touchSlop && t < clickTimeout) {
                    if (clickRunnable == null) clickRunnable = new ClickRunnable();
                    if (!post(clickRunnable))
                        performClick();
                } else {
                    startAnimation(targetChecked);
                }
                break;
        }
        invalidate();
        // Returning false while disabled means the later events of that gesture are not delivered
        // here.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // A tap animates toward the opposite of the current checked state.
        startAnimation(!checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer alpha dims both bitmaps together when disabled.
        canvas.saveLayerAlpha(trackRect, alpha, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(currentBackground, 0, 0, paint);
        canvas.drawBitmap(currentThumb, thumbX, 0, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints; the measured size is always the scaled bitmap size.
        setMeasuredDimension((int) onWidth, (int) onHeight);
    }

    private void startAnimation(boolean target) {
        animating = true;
        // The sign sets the direction: positive moves toward maxThumbX, which means checked.
        animationVelocity = target ? animationSpeed : -animationSpeed;
        animationPosition = thumbX;
        AnimationRunnable r = new AnimationRunnable();
        // The first step runs at once; later steps follow every FRAME_INTERVAL ms through
        // postRunnable.
        r.run();
    }

    private void stopAnimation() {
        animating = false;
    }

    private void stepAnimation() {
        // Each step moves velocity * 16 / 1000 pixels. At 1050 pixels per second that is 16.8, so
        // crossing a 64-pixel track takes 4 steps.
        animationPosition += animationVelocity * FRAME_INTERVAL / 1000;
        // Reaching an end clamps the position, stops the animation and schedules the matching
        // checked state. Once stopped, the next posted runnable returns without stepping.
        if (animationPosition <= minThumbX) {
            stopAnimation();
            animationPosition = minThumbX;
            setCheckedDelayed(false);
        } else if (animationPosition >= maxThumbX) {
            stopAnimation();
            animationPosition = maxThumbX;
            setCheckedDelayed(true);
        }
        thumbX = animationPosition;
        invalidate();
    }

    /**
     * Queues the runnable as a message on this view's handler, one frame delay later.
     */
    public void postRunnable(Runnable r) {
        Message message = new Message();
        message.what = MESSAGE_RUN;
        message.obj = r;
        handler.sendMessageDelayed(message, FRAME_INTERVAL);
    }


    private final class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // Ends the chain of frames once stopAnimation has cleared the flag.
            if (!animating) {
                return;
            }
            stepAnimation();
            postRunnable(this);
        }
    }
    private class ClickRunnable implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }

}
