/*
 * Draws a focus-rectangle bitmap centred on a point and moves it through three states with a
 * countdown. startFocus cancels any running countdown, stores the centre and enters the focusing
 * state. The next draw paints the bitmap and starts a two-second CountDownTimer, which switches to
 * the focused state on a tick with one whole second left and back to idle when it finishes. Each
 * state change calls invalidate, so draw repaints from the stored state and centre.
 */
package com.ralvodor.mediathum;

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

public class CameraFocusRectView extends View {
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_FOCUSING = 1;
	private static final int STATE_FOCUSED = 2;
	private int state = STATE_IDLE;	//current drawing state of this focus rect view
	private int focusX = 0;
	private int focusY = 0;
	private Bitmap focusBitmap = null;
	/**
	 * Default half edge, kept when the bitmap cannot be decoded and otherwise replaced in
	 * loadBitmap.
	 */
	private int halfSize = 50;
	private CountDownTimer mFocusTimer = null;

	public CameraFocusRectView(Context context) {
		super(context);
		loadBitmap();
	}
	
	public CameraFocusRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}
	
	public CameraFocusRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBitmap();
	}
	
	private void loadBitmap() {
		try {
			this.focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_videorecord_focus_rect);
			// The drawn square is two thirds of the bitmap width: a 150-pixel-wide bitmap gives
			// halfSize 50 and a 100×100 square. If decoding returned null, getWidth throws and the
			// catch leaves halfSize at 50.
			halfSize = focusBitmap.getWidth()/3;
		} catch(Throwable e) {
		}
	}
	
	/**
	 * Shows the focus rect centred on the given point.
	 */
	public void startFocus(int cx, int cy) {
		try {
			cancelTimer();
			this.focusX = cx;
			this.focusY = cy;
			this.state = STATE_FOCUSING;
			this.invalidate();
		} catch(Throwable e){}
	}
	
	public void resetFocus() {
		try {
			this.state = STATE_IDLE;
			this.invalidate();
		} catch(Throwable e){}
	}
	
	@Override
	public void draw(Canvas canvas) {
		try {
			switch (state) {
				case STATE_IDLE:
					break;
				case STATE_FOCUSING:
					drawFocusing(canvas, this.focusX, this.focusY);
					break;
				case STATE_FOCUSED:
					drawFocused(canvas, this.focusX, this.focusY);
					break;
			}
			// The rect is painted before the view's own drawing, so anything super.draw paints
			// lands on top of it.
			super.draw(canvas);
		} catch(Throwable e) {
		}
	}
	
	private void drawFocusing(Canvas canvas, int cx, int cy) {
		try {
			Paint paint = new Paint();
			canvas.drawBitmap(focusBitmap, null, new Rect(cx-halfSize,cy-halfSize,cx+halfSize,cy+halfSize), paint);
			// Runs on every draw in the focusing state, so each redraw before the focused state
			// restarts the two-second countdown.
			startTimer();
		} catch(Throwable e) {
		}
	}
	
	private void drawFocused(Canvas canvas, int cx, int cy) {
		try {
			Paint paint = new Paint();
			canvas.drawBitmap(focusBitmap, null, new Rect(cx-halfSize,cy-halfSize,cx+halfSize,cy+halfSize), paint);
		} catch(Throwable e) {
		}
	}
	
	private void setFocused() {
		try {
			this.state = STATE_FOCUSED;
			this.invalidate();
		} catch(Throwable e){}
	}
	
	private void setIdle() {
		try {
			this.state = STATE_IDLE;
			this.invalidate();
		} catch(Throwable e){}
	}
	
	// switches to the focused state with one second left, hides the rect when finished
	private void startTimer() {
		try {
			cancelTimer();
			// The timer is built once and reused; later calls only cancel and restart the same
			// instance.
			if(mFocusTimer == null) {
				mFocusTimer = new CountDownTimer(2000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division: anything from 1999 down to 1000 ms left gives 1, which
						// triggers the focused state.
						int remainSecond = (int)(millisUntilFinished / 1000);
						if(remainSecond == 1) {
							setFocused();
						}
					}
					
					@Override
					public void onFinish() {
						setIdle();
					}
				};
			}
			mFocusTimer.start();
		} catch(Throwable e) {
		}
	}
	
	private void cancelTimer() {
		try {
			if(mFocusTimer != null) {
				mFocusTimer.cancel();
			}
		} catch(Throwable e) {}
	}
}
