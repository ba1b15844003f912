/*
 * Spins its image in a loop while started. A Runnable posted on the view's Handler adds 3 degrees
 * to the angle every 10 ms and requests a redraw. onDraw turns the canvas by that angle about the
 * view centre before the image is drawn. start() clears the stopped flag and posts the first
 * frame. stop() sets the flag, so the next frame resets the angle to 0, redraws once and does not
 * reschedule. Detaching from the window removes all pending frames and messages.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description 旋转View
 */
public class CircleImageView extends ImageView {

    /**
     * Message code the handler answers with invalidate(); any other code is ignored.
     */
    public final static int MSG_INVALIDATE = 1000;
    private final static int ROTATION_STEP = 3;
    private final static int FRAME_DELAY = 10;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            }
        }

    };
    private int lastAngle;
    private boolean stopped;
    private int angle = 0;

    private Runnable rotateTask = new Runnable() {

        @Override
        public void run() {
            if (CircleImageView.this.stopped) {
                CircleImageView.this.angle = 0;
                CircleImageView.this.handler.sendEmptyMessage(MSG_INVALIDATE);
                CircleImageView.this.handler.removeCallbacks(CircleImageView.this.rotateTask);
            } else {
                CircleImageView.this.handler.sendEmptyMessage(MSG_INVALIDATE);
                // The angle moves in steps of 3 from 0, so it stays within 0..357; for example 357
                // + 3 gives 360, which the modulo wraps back to 0.
                angle += ROTATION_STEP;
                angle = angle % 360;
                // The task reposts itself, so frames repeat about every 10 ms until the stopped
                // flag is seen or the view is detached.
                CircleImageView.this.handler.postDelayed(rotateTask, FRAME_DELAY);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // A null token removes every pending callback and message, which ends the self-posting
            // loop after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void stop() {
        this.stopped = true;
        invalidate();
    }

    public void start() {
        this.stopped = false;
        handler.postDelayed(rotateTask, FRAME_DELAY);
    }

    public void setResource(int res) {
        // The drawable is set only when none is present, so later calls with a different id keep
        // the first image.
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(res));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation must come before super.onDraw so the image is drawn in rotated coordinates;
        // a 100x60 view pivots at (50,30).
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
