/*
 * A view that counts down from 5 to 0. start() resets the count and fades the view in;
 * tickRunnable then redraws the number and reposts itself through the view's handler. When the
 * count runs out, it calls the end listener and fades out. hide() always cancels the pending tick
 * first, and detaching from the window hides the view at once so no tick runs afterward.
 */
package com.ralvodor.sharelibrary.livestream;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;

public class LiveCounter extends FrameLayout {

    private View rootView;

    private TextView countText;

    private CountDownEndListener endCallback;

    private int countdown;

    public LiveCounter(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveCounter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveCounter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with this as the parent, so the layout's views are attached to this
        // FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bm_live_stream_count_down, this);
        countText = (TextView) rootView.findViewById(R.id.count);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide(false);
    }

    public void start() {
        reset();
        Animation inAnimation = AnimationFactory.createAlphaAnimation(0f, 1f,
                300, true, null, null);
        startAnimation(inAnimation);
        post(tickRunnable);
    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            countText.setText("" + countdown--);
            if (countdown >= 0) {
                // Trace: 5, 4, 3 and 2 are each shown for 1000 ms. After "1" is shown the counter
                // is 0, so the next tick comes after 700 ms. "0" is then shown and the count drops
                // to -1, which ends the countdown right away.
                postDelayed(tickRunnable, countdown == 0 ? 700 : 1000);
            } else {
                // time's up
                if (endCallback != null) {
                    // The listener runs before the fade-out starts, while "0" is still visible.
                    endCallback.onCountDownEnd();
                }
                hide(true);
            }
        }
    };

    public void hide(boolean withAnimation) {
        // Removing the tick first stops a running countdown from rescheduling itself or firing the
        // end listener.
        removeCallbacks(tickRunnable);
        // A view that is already gone is left alone, so a second hide starts no animation.
        if (getVisibility() == VISIBLE) {
            if (!withAnimation) {
                setVisibility(GONE);
            } else {
                Animation outAnimation = AnimationFactory.createAlphaAnimation(1f, 0f,
                        300, true, null, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                startAnimation(outAnimation);
            }
        }
    }




    public void setCountDownEndCallback(CountDownEndListener listener) {
        this.endCallback = listener;
    }


    private void reset() {
        setVisibility(VISIBLE);
        countdown = 5;
    }

    public interface CountDownEndListener {
        void onCountDownEnd();
    }
}
