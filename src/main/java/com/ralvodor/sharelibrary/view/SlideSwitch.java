/*
 * Draws a two-state slide switch from four bitmaps: a green or white track and a normal or pressed
 * thumb. init scales them once to a fixed 1.64:1 size, which onMeasure reports. A drag moves the
 * thumb directly, and a short quick tap goes through performClick; both end in startAnimation,
 * which steps the thumb every 16 ms through the handler until it reaches an end. Reaching an end
 * posts setChecked 10 ms later, and setChecked snaps the thumb, swaps the track bitmap and
 * notifies both listeners. The state lives in the class's own checked field, which starts true,
 * not in the checkbox's.
 */
package com.ralvodor.sharelibrary.view;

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
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.ralvodor.sharelibrary.R;

public class SlideSwitch extends AppCompatCheckBox {
    /**
     * Fallback size in pixels when sbWidth or sbHeight is missing; 82 / 50 equals the 1.64 ratio
     * that init enforces.
     */
    private final int defaultWidth = 82;
    private final int defaultHeight = 50;
    /**
     * Animation speed in dp per second; init turns it into pixels per second as animDistance.
     */
    private final float baseAnimDistance = 350.0F;
    private boolean checked = true;
    private final int maxAlpha = 255;
    /**
     * Layer alpha used by onDraw; setEnabled sets 255 when enabled and 85, about one third, when
     * disabled.
     */
    private int alpha = 255;
    private float switchWidth;
    private float switchHeight;
    private float thumbWidth;
    private float minThumbX;
    private float maxThumbX;
    /**
     * Left edge of the thumb in pixels, kept between minThumbX and maxThumbX by drag clamping and
     * by the animation's clamping.
     */
    private float thumbX;
    private float touchDownX;
    private float touchDownY;
    /**
     * Thumb position at ACTION_DOWN, taken from checked rather than thumbX, so a drag that starts
     * mid-animation is measured from the resting end.
     */
    private float touchStartThumbX;
    private Bitmap thumbBitmap;
    private Bitmap trackBitmap;
    private Bitmap bgGreenBitmap;
    private Bitmap bgWhiteBitmap;
    private Bitmap thumbNormalBitmap;
    private Bitmap thumbPressedBitmap;
    private Paint trackPaint;
    private RectF bounds;
    /**
     * Guards the listener calls so that a listener calling setChecked back changes the state
     * without starting a second round of notifications.
     */
    private boolean notifying;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener widgetCheckedListener;
    /**
     * Target state chosen by a drag: it starts as the current state and then follows whether the
     * thumb's centre is past the track's centre.
     */
    private boolean willCheck;
    private int clickTimeout;
    private int touchSlop;
    private SlideSwitch.ClickRunnable pendingClick;
    private static final int MSG_RUN_RUNNABLE = 1000;
    private boolean animating;
    private float animPosition;
    private float animVelocity;
    private float animDistance;
    public static final int FRAME_DELAY = 16;

    /**
     * Runs the Runnable carried in a MSG_RUN_RUNNABLE message; postFrame feeds it one message per
     * animation frame. Created with no Looper argument, it binds to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RUN_RUNNABLE && msg.obj != null) {
                ((Runnable)msg.obj).run();
            }

        }
    };

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.trackPaint = new Paint();
        this.trackPaint.setColor(Color.WHITE);
        Resources resources = context.getResources();
        // sbWidth and sbHeight come from the switchbutton styleable; 0 means not set and selects
        // the 82x50 default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.switchbutton);
        int sbWidth = typedArray.getDimensionPixelSize(R.styleable.switchbutton_sbWidth, 0);
        int sbHeight = typedArray.getDimensionPixelSize(R.styleable.switchbutton_sbHeight, 0);
        typedArray.recycle();
        float ratio = 1.64F;
        int width;
        int height;
        // Fits the size to a 1.64 width-to-height ratio inside the given box. A 200x100 box has
        // ratio 2.0 > 1.64, so width becomes 164 and height stays 100. A 100x100 box keeps width
        // 100 and gets height (int)(100 / 1.64) = 60.
        if (sbWidth > 0 && sbHeight > 0) {
            float tmpRation = (float)sbWidth / (float)sbHeight;
            if (tmpRation > ratio) {
                width = (int)((float)sbHeight * ratio);
                height = sbHeight;
            } else {
                if (tmpRation >= ratio) {
                    width = sbWidth;
                    height = sbHeight;
                } else {
                    width = sbWidth;
                    height = (int)((float)sbWidth / ratio);
                }
            }
        } else {
            width = 82;
            height = 50;
        }
        // A tap must end within this many milliseconds of ACTION_DOWN; onTouchEvent checks it on
        // ACTION_UP.
        this.clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bgGreenBitmap = BitmapFactory.decodeResource(resources, R.drawable.bm_switch_btn_bg_green);
        bgWhiteBitmap = BitmapFactory.decodeResource(resources, R.drawable.bm_switch_btn_bg_white);
        this.thumbNormalBitmap = BitmapFactory.decodeResource(resources, R.drawable.bm_switch_btn_normal);
        this.thumbPressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.bm_switch_btn_pressed);
        // Track bitmaps take the full size and thumbs a height-by-height square, so the thumb
        // spans the track's height and can travel switchWidth minus height pixels.
        bgGreenBitmap = Bitmap.createScaledBitmap(bgGreenBitmap, width, height, true);
        bgWhiteBitmap = Bitmap.createScaledBitmap(bgWhiteBitmap, width, height, true);
        this.thumbNormalBitmap = Bitmap.createScaledBitmap(this.thumbNormalBitmap, height, height, true);
        this.thumbPressedBitmap = Bitmap.createScaledBitmap(this.thumbPressedBitmap, height, height, true);
        this.thumbBitmap = this.thumbNormalBitmap;
        this.trackBitmap = this.checked ? bgGreenBitmap : bgWhiteBitmap;
        // Sizes are read back from the scaled bitmaps; onMeasure, the onDraw bounds and the thumb
        // range all use them.
        this.switchWidth = bgGreenBitmap.getWidth();
        this.switchHeight = bgGreenBitmap.getHeight();
        this.thumbWidth = this.thumbNormalBitmap.getWidth();
        this.minThumbX = 0.0F;
        this.maxThumbX = this.switchWidth - this.thumbWidth;
        this.thumbX = this.checked ? this.maxThumbX : this.minThumbX;
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Converts 350 dp/s to pixels per second, rounded to the nearest pixel; at density 2 this
        // is 700, or 11.2 px per 16 ms frame.
        this.animDistance = (float)((int)(baseAnimDistance * dm.density + 0.5F));
        this.bounds = new RectF(0.0F, 0.0F, this.switchWidth, this.switchHeight);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.alpha = enabled ? 255 : 85;
        super.setEnabled(enabled);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggle() {
        this.setChecked(!this.checked);
    }

    /**
     * Called by stepAnimation once the thumb reaches an end; the 10 ms post makes the state change
     * and listeners run from the view's message queue rather than inside the animation step.
     */
    private void setCheckedDelayed(final boolean checked) {
        postDelayed(new Runnable() {
            public void run() {
                SlideSwitch.this.setChecked(checked);
            }
        }, 10L);
    }

    public void setChecked(boolean checked) {
        // A call with the current state does nothing, so listeners only hear real changes; the
        // thumb jumps straight to its end without animating.
        if (this.checked != checked) {
            this.checked = checked;
            this.thumbX = checked ? this.maxThumbX : this.minThumbX;
            this.trackBitmap = checked ? bgGreenBitmap : bgWhiteBitmap;
            this.invalidate();
            // If a listener calls setChecked, the nested call updates the state and redraws but
            // skips the listeners; the outer call then goes on to the widget listener with the
            // newest checked value.
            if (!this.notifying) {
                this.notifying = true;
                if (this.checkedChangeListener != null) {
                    this.checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (this.widgetCheckedListener != null) {
                    this.widgetCheckedListener.onCheckedChanged(this, this.checked);
                }
                this.notifying = false;
            }
        }
    }

    /**
     * Makes the same state and drawing change as setChecked but calls no listeners.
     */
    public void setCheckedNotClick(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            this.thumbX = checked ? this.maxThumbX : this.minThumbX;
            this.trackBitmap = checked ? bgGreenBitmap : bgWhiteBitmap;
            this.invalidate();
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        this.widgetCheckedListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        float deltaX = Math.abs(x - this.touchDownX);
        float deltaY = Math.abs(y - this.touchDownY);
        float deltaTime;
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // Asks parents such as scrolling containers not to intercept the rest of this
                // gesture, so horizontal drags stay with the switch.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                this.touchDownX = x;
                this.touchDownY = y;
                this.thumbBitmap = this.thumbPressedBitmap;
                this.touchStartThumbX = this.checked ? this.maxThumbX : this.minThumbX;
                this.willCheck = this.checked;
                break;
            case MotionEvent.ACTION_UP:
                this.thumbBitmap = this.thumbNormalBitmap;
                deltaTime = (float)(event.getEventTime() - event.getDownTime());
                // A tap must stay within touch slop on both axes and finish within pressed
                // duration plus tap timeout. Anything else settles toward willCheck, which
                // ACTION_DOWN sets to the current state and ACTION_MOVE updates.
                if (deltaY < (float) this.touchSlop && deltaX < (float)this.touchSlop && deltaTime < (float)this.clickTimeout) {
                    // One ClickRunnable is created lazily and reused for every later tap.
                    if (this.pendingClick == null) {
                        this.pendingClick = new SlideSwitch.ClickRunnable();
                    }
                    // post returns false when the runnable can't be queued, and the click then
                    // runs immediately.
                    if (!this.post(this.pendingClick)) {
                        this.performClick();
                    }
                } else {
                    this.startAnimation(this.willCheck);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaTime = (float)(event.getEventTime() - event.getDownTime());
                // The thumb follows the finger by the same horizontal distance from the down point
                // and is then clamped to the track.
                this.thumbX = this.touchStartThumbX + event.getX() - this.touchDownX;
                if (this.thumbX >= this.maxThumbX) {
                    this.thumbX = this.maxThumbX;
                }

                if (this.thumbX <= this.minThumbX) {
                    this.thumbX = this.minThumbX;
                }

                // With the 82x50 default, thumbWidth is 50, maxThumbX is 32 and the threshold is
                // 41 - 25 = 16, so releasing with thumbX above 16 animates to on.
                this.willCheck = this.thumbX > this.switchWidth / 2.0F - this.thumbWidth / 2.0F;
        }

        this.invalidate();
        // Returns whether the view is enabled, so a disabled switch still runs this handler for
        // the event but reports the event as unconsumed.
        return this.isEnabled();
    }

    /**
     * Animates toward the opposite of checked instead of toggling at once; the state flips only
     * when the animation reaches an end.
     */
    public boolean performClick() {
        this.startAnimation(!this.checked);
        return true;
    }

    protected void onDraw(Canvas canvas) {
        // Draws the track and thumb into one layer at the current alpha, so the disabled fade
        // applies to both together.
        canvas.saveLayerAlpha(this.bounds, this.alpha, 31);
        canvas.drawBitmap(this.trackBitmap, 0.0F, 0.0F, this.trackPaint);
        canvas.drawBitmap(this.thumbBitmap, this.thumbX, 0.0F, this.trackPaint);
        canvas.restore();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; the view always takes the size of the scaled track bitmap.
        this.setMeasuredDimension((int)this.switchWidth, (int)this.switchHeight);
    }

    /**
     * Sets the sign of the velocity from the target, starts from the current thumbX and runs the
     * first step at once; later steps follow every 16 ms.
     */
    private void startAnimation(boolean checked) {
        this.animating = true;
        this.animVelocity = checked ? this.animDistance : -this.animDistance;
        this.animPosition = this.thumbX;
        (new SlideSwitch.AnimationRunnable()).run();
    }

    private void stopAnimation() {
        this.animating = false;
    }

    private void stepAnimation() {
        // Advances by one 16 ms frame of animVelocity, which is in pixels per second. Reaching
        // either bound stops further frames, pins the thumb there and schedules the matching
        // setChecked.
        this.animPosition += this.animVelocity * 16.0F / 1000.0F;
        if (this.animPosition <= this.minThumbX) {
            this.stopAnimation();
            this.animPosition = this.minThumbX;
            this.setCheckedDelayed(false);
        } else if (this.animPosition >= this.maxThumbX) {
            this.stopAnimation();
            this.animPosition = this.maxThumbX;
            this.setCheckedDelayed(true);
        }

        this.thumbX = this.animPosition;
        this.invalidate();
    }

    /**
     * Queues one frame 16 ms later on the handler; AnimationRunnable reposts itself through here
     * while animating is true.
     */
    public void postFrame(Runnable runnable) {
        Message msg = new Message();
        msg.what = MSG_RUN_RUNNABLE;
        msg.obj = runnable;
        this.handler.sendMessageDelayed(msg, 16L);
    }

    private final class AnimationRunnable implements Runnable {
        private AnimationRunnable() {
        }

        public void run() {
            // Once stopAnimation clears the flag, the runnable returns without reposting, which
            // ends the frame loop.
            if (!SlideSwitch.this.animating) {
                return;
            }
            SlideSwitch.this.stepAnimation();
            SlideSwitch.this.postFrame(this);
        }
    }

    private class ClickRunnable implements Runnable {
        private ClickRunnable() {
        }

        public void run() {
            SlideSwitch.this.performClick();
        }
    }
}
