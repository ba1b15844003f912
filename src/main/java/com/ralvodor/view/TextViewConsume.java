/*
 * A TextView whose touch result can be set by link movement methods. onTouchEvent clears
 * touchConsumed, lets the superclass run the movement method, and, while consumeTouch is on,
 * returns only what that movement method marked. SimpleLinkMovement fires a ClickableSpan when the
 * finger is lifted. LongPressLinkMovement also tells taps from long presses and reports both, with
 * their positions, to a SpanTouchCallback. Measuring, setting gravity and setting text each retry
 * with a span-free copy of the text when the platform throws ArrayIndexOutOfBoundsException.
 */
package com.ralvodor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ralvodor.util.AppLog;

public class TextViewConsume extends AppCompatTextView {

	public TextViewConsume(Context context) {
		super(context);
	}

	public TextViewConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewConsume(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set to true by either movement class for the current event and cleared at the start of every
	 * event.
	 */
	boolean touchConsumed;
	boolean consumeTouch = true;

	public boolean onTouchEvent(MotionEvent event) {
		touchConsumed = false;
		boolean handled = super.onTouchEvent(event);
		// With consumeTouch on, which is the default, an event the movement method did not mark
		// returns false; a false return on ACTION_DOWN means this view receives no further events
		// of that gesture.
		return consumeTouch ? touchConsumed : handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If measuring throws, the text is replaced with its plain copy and measuring runs once
		// more; a second exception propagates.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			// converting to String removes spans
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	};

	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			//			converting to String removes spans
			setText(getText().toString());
			super.setGravity(gravity);
		}
	};

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// On failure, the text is set again as a String; that call routes back into this override,
		// and the plain copy has no spans.
		try {
			super.setText(text, type);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			//			converting to String removes spans
			setText(text.toString());
		}
	};

	public static class SimpleLinkMovement extends LinkMovementMethod {

		/**
		 * Created on the first call and shared by every later caller.
		 */
		static SimpleLinkMovement instance;

		public static SimpleLinkMovement getInstance() {
			if (instance == null)
				instance = new SimpleLinkMovement();
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			// Only down and up events are hit-tested against spans; all other actions go to Touch,
			// which handles scrolling.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// The touch point is converted to layout coordinates by removing padding and
				// adding scroll. For example, x 120 with 20 px of left padding and scrollX 0
				// becomes 100.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				// Only the first span at the offset is used. Down highlights that span's range as
				// the selection, and up runs its onClick.
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP)
						link[0].onClick(widget);
					else if (action == MotionEvent.ACTION_DOWN)
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					if (widget instanceof TextViewConsume)
						((TextViewConsume) widget).touchConsumed = true;
					return true;
				}
				else {
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					// When no span is hit, Touch still gets the event for scrolling, but false is
					// returned so TextViewConsume sees the event as unmarked.
					return false;
				}
			}

			return Touch.onTouchEvent(widget, buffer, event);
		}

	}

	public static class LongPressLinkMovement extends LinkMovementMethod {

		public LongPressLinkMovement setCallback(SpanTouchCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Unlike SimpleLinkMovement, each call returns a new instance, because the instance holds
		 * state for a single gesture: the callback, down time, pending runnable and long-press
		 * flag.
		 */
		public static LongPressLinkMovement getInstance() {
			return new LongPressLinkMovement();
		}

		@Override
		public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			// Any other action, such as move or cancel, removes the pending long press before
			// Touch handles the event.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				widget.removeCallbacks(longPressRunnable);
				return Touch.onTouchEvent(widget, buffer, event);
			}
			int x = (int) event.getX();
			int y = (int) event.getY();
			AppLog.logInfo(String.format("x=%s, y=%s, action=%s, index=%s, pointCount=%s", x, y, event.getAction(), event.getActionIndex(), event.getPointerCount()));
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			final ClickableSpan[] linkSpans = buffer.getSpans(off, off, ClickableSpan.class);

			// Every down and up event is marked as consumed, whether or not a span was hit.
			if (widget instanceof TextViewConsume)
				((TextViewConsume) widget).touchConsumed = true;
			// A long press is scheduled on every down event, but downTime is recorded only when
			// the down lands on a span.
			if (action == MotionEvent.ACTION_DOWN) {
				scheduleLongPress(widget, event);
				if (linkSpans.length != 0) {
					Selection.setSelection(buffer, buffer.getSpanStart(linkSpans[0]), buffer.getSpanEnd(linkSpans[0]));
					downTime = System.currentTimeMillis();
				} else {
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
				}
			} else {
				// If the long-press runnable has already fired, lifting the finger does nothing
				// more.
				if (longPressed) {
					return true;
				}
				widget.removeCallbacks(longPressRunnable);
				if (linkSpans.length != 0) {
					// If the touch lasted more than 0 ms and less than the long-press timeout, the
					// span is clicked; otherwise the long-press runnable runs immediately. For
					// example, with a 500 ms timeout, lifting after 200 ms clicks the span.
					long downDuration = System.currentTimeMillis() - downTime;
					if (downDuration > 0 && downDuration < ViewConfiguration.getLongPressTimeout()) {
						linkSpans[0].onClick(widget);
					} else {
						if (!longPressed && longPressRunnable != null) {
							longPressRunnable.run();
						}
					}
				} else {
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					// With no span hit, the long press runs here only if the touch was held past
					// the long-press timeout; a shorter touch reaches the onSpanClick call below.
					if (!longPressed && longPressRunnable != null
							&& event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
						longPressRunnable.run();
						return true;
					}
					// A short touch that hits no span is reported as a click with the raw event
					// coordinates, not the layout-adjusted ones.
					if (callback != null) {
						callback.onSpanClick(widget, (int) event.getX(), (int) event.getY());
					}
				}
			}
			return true;
		}

		/**
		 * Each down event clears the flag and replaces the runnable, which is posted on the view
		 * to fire after the long-press timeout unless a move, cancel or up event removes it first;
		 * it reports the coordinates of that down event.
		 */
		private void scheduleLongPress(final TextView v, final MotionEvent event) {
			longPressed = false;
			longPressRunnable = new Runnable() {
				@Override
				public void run() {
					longPressed = true;
					if (callback != null) {
						callback.onSpanLongClick(v, (int) event.getX(), (int) event.getY());
					}
				}
			};
			v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
		}

		private SpanTouchCallback callback;
		private long downTime;
		private Runnable longPressRunnable;
		private boolean longPressed;
	}

	public interface SpanTouchCallback {

		void onSpanClick(View v, int x, int y);

		void onSpanLongClick(View v, int x, int y);
	}
}
