/*
 * Gives an image view press feedback: on ACTION_DOWN its touch listener applies a darkening
 * color-matrix filter, and on UP or CANCEL it removes the filter. Moves leave the filter
 * unchanged.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClickImageView extends AppCompatImageView {

	public ClickImageView(Context context) {
		super(context);
		initTouchListener();
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchListener();
	}

	public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTouchListener();
	}

	private void initTouchListener() {
		setOnTouchListener(touchListener);
	}

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				applyPressedFilter();
				break;
			case MotionEvent.ACTION_CANCEL:
				clearFilter();
				break;
			case MotionEvent.ACTION_UP:
				clearFilter();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so normal click handling still runs.
			return false;
		}
	};

	private void clearFilter() {
		setColorFilter(null);
	}

	private void applyPressedFilter() {
		ColorMatrix matrix = new ColorMatrix();
		// Keeps each channel's value and subtracts 40 from red, green and blue while leaving alpha
		// unchanged.
		matrix.set(new float[] { 1, 0, 0, 0, -40, 0, 1, 0, 0, -40, 0, 0, 1, 0,
				-40, 0, 0, 0, 1, 0 });
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		setColorFilter(filter);
	}

}
