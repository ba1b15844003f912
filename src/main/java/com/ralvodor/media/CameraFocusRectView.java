/*
 * Draws a focus-frame bitmap centred on a point and tracks three display states: hidden, focusing
 * and success. startFocus records the point and switches to focusing, showSuccess switches to
 * success, and hideFocus or resetFocus switches to hidden. Each of these calls invalidates the
 * view, so draw renders the frame for the current state. Drawing in the focusing state restarts a
 * hide timer, while the success frame starts none. Every method swallows any Throwable, so no
 * failure reaches a caller.
 */
package com.ralvodor.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.ralvodor.R;

/**
 * 摄像头去自动调焦方形框视图.
 */

public class CameraFocusRectView extends View {

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;

    /**
     * Read by draw; STATE_HIDDEN draws no frame at all.
     */
    private int state = STATE_HIDDEN;
    private int focusX = 0;
    private int focusY = 0;
    private Bitmap focusBitmap = null;
    /**
     * Half the side of the drawn square in pixels. It is replaced by a third of the bitmap width
     * once the bitmap loads, so a 150 px wide bitmap gives 50 and a 100 px square.
     */
    private int rectHalfSize = 50;
    /**
     * Built on first use and then reused, so cancel followed by start restarts the same countdown.
     */
    private CountDownTimer hideTimer = null;


    public CameraFocusRectView(Context context) {
        super(context);
        loadFocusBitmap();
    }

    public CameraFocusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFocusBitmap();
    }

    public CameraFocusRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFocusBitmap();
    }

    private void loadFocusBitmap() {
        try {
            focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_videorecord_focus_rect);
            // If decoding or getWidth throws, the error is dropped and rectHalfSize keeps its
            // starting value of 50.
            rectHalfSize = focusBitmap.getWidth() / 3;
        } catch (Throwable e) {
            ;
        }
    }

    public void startFocus(int x, int y) {
        try {
            // Stops any countdown left from an earlier focus before the new point takes effect.
            cancelHideTimer();
            focusX = x;
            focusY = y;
            state = STATE_FOCUSING;
            invalidate();
        } catch (Throwable e) {
            ;
        }
    }

    public void resetFocus() {
        try {
            state = STATE_HIDDEN;
            invalidate();
        } catch (Throwable e) {
            ;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // The frame is drawn first, and super.draw then runs the standard view drawing on the
            // same canvas.
            switch (state) {
                case STATE_FOCUSING:
                    drawFocusing(canvas, focusX, focusY);
                    break;
                case STATE_SUCCESS:
                    drawFixed(canvas, focusX, focusY);
                    break;
            }
            super.draw(canvas);
        } catch (Throwable e) {
            ;
        }
    }

    private void drawFocusing(Canvas canvas, int x, int y) {
        try {
            Paint paint = new Paint();
            // The bitmap is scaled into a square around the point; x=200 and y=300 with
            // rectHalfSize 50 give Rect(150, 250, 250, 350).
            canvas.drawBitmap(focusBitmap, null, new Rect(x - rectHalfSize, y - rectHalfSize, x + rectHalfSize, y + rectHalfSize), paint);

            // 启动自动消失计时器
            startHideTimer();
        } catch (Throwable e) {
            ;
        }
    }

    private void drawFixed(Canvas canvas, int x, int y) {
        try {
            Paint paint = new Paint();
            canvas.drawBitmap(focusBitmap, null, new Rect(x - rectHalfSize, y - rectHalfSize, x + rectHalfSize, y + rectHalfSize), paint);
        } catch (Throwable e) {
            ;
        }
    }

    /**
     * Package-private so other classes in com.ralvodor.media can change the state; the success
     * frame starts no timer and stays until the state changes.
     */
    final void showSuccess() {
        try {
            state = STATE_SUCCESS;
            invalidate();
        } catch (Throwable e) {
            ;
        }
    }
    
    final void hideFocus() {
        try {
            state = STATE_HIDDEN;
            invalidate();
        } catch (Throwable e) {
            ;
        }
    }

    private void startHideTimer() {
        try {
            cancelHideTimer();
            // Only the first call builds the timer, with arguments 2000 and 1000; later calls
            // restart that same instance.
            if (hideTimer == null) {
                hideTimer = new HideFocusTimer(this, 2000, 1000);
            }
            hideTimer.start();
        } catch (Throwable e) {
            ;
        }
    }

    private void cancelHideTimer() {
        try {
            if (hideTimer != null) {
                hideTimer.cancel();
            }
        } catch (Throwable e) {
            ;
        }
    }

}
