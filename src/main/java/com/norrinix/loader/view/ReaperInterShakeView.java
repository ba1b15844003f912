/*
 * Shows a looping shake animation with a caption and, when enabled, turns one physical shake into
 * a single callback to the listener. init must be called first: it stores the flag, sensitivity
 * and listener, inflates the layout into this view, scales the animation and caption to the view's
 * measured width, and starts the animation after a short delay. listenSensor registers
 * mSensorListener with the shared shake sensor manager only if sensor listening was enabled in
 * init. The listener unregisters itself after the first shake, and a scheduled task unregisters it
 * after 60 seconds in any case; removeListenSensor unregisters it at once.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.DisplayUtils;
import com.norrinix.ReaperLogger;
import com.norrinix.ShakeAdConfig;
import com.norrinix.ShakeSensorManager;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.R;
import com.norrinix.lottie.LottieAnimationView;

import java.util.Random;

/**
 * 插屏摇一摇view
 */
public class ReaperInterShakeView extends RelativeLayout {
    public static final String TAG = "ReaperInterShakeView";
    /**
     * Set in init; when null, a shake only unregisters the sensor listener.
     */
    public ReaperShakeListener reaperShakeListener;
    public LottieAnimationView yaoyiyaoAnimationView;
    public TextView descTextView;// 摇一摇文本

    /**
     * Copied from init; while false, listenSensor does nothing.
     */
    public boolean mIsListenSensor = false;// 是否对摇一摇进行传感器监听，默认false
    /**
     * Handed to the sensor manager through getShakeDegree each time it asks.
     */
    public int mShakeSensitivity;

    public ReaperInterShakeView(Context context) {
        super(context);
    }

    public ReaperInterShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaperInterShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(boolean mIsListenSensor, int mShakeSensitivity,  ReaperShakeListener listener){
        this.mIsListenSensor = mIsListenSensor;
        this.mShakeSensitivity = mShakeSensitivity;
        reaperShakeListener = listener;
        Context context = getContext();
        this.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this view as root attaches the inflated children to it, so rootView is this view
        // itself and the lookups below search its children.
        View rootView = layoutInflater.inflate(R.layout.reaper_inter_yaoyiyao_layout, this);
        //Lottie动画
        yaoyiyaoAnimationView = (LottieAnimationView) rootView.findViewById(R.id.yaoyiyao_animation_view);
        // Lottie所需json动画文件，需放在assets目录下。
        yaoyiyaoAnimationView.setAnimation("reaper_lottie_yaoyiyao.json");
        // -1 repeats the animation indefinitely.
        yaoyiyaoAnimationView.setRepeatCount(-1);
        descTextView = (TextView) rootView.findViewById(R.id.yaoyiyao_static_text);
        // If the view has not been measured yet, its measured width is 0 and changeRate leaves
        // both sizes unchanged.
        changeRate();
        startAnimation(yaoyiyaoAnimationView);
    }

    /**
     * Only valid after init, since descTextView is null before it.
     */
    public void hideDescTextView(){
        descTextView.setVisibility(GONE);
    }

    /**
     * Must follow init, because the flag and sensitivity are stored there.
     */
    public void listenSensor(){
        if (mIsListenSensor) {
            operateDeviceShake();
        }
    }

    public void removeListenSensor(){
        ShakeSensorManager.getInstance(getContext()).unregister(mSensorListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ReaperLogger.log(TAG, "onTouchEvent event:" + event);
        // While the animation is visible, touches get normal handling; once it is hidden, this
        // view consumes every touch so none reaches the views behind it.
        if (yaoyiyaoAnimationView.getVisibility() == View.VISIBLE) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Kept in a field so that registering and both unregister paths use the same listener
     * instance.
     */
    public ShakeSensorManager.ShakeListener mSensorListener = new ShakeSensorManager.ShakeListener() {
        /**
         * 灵敏度
         */
        @Override
        public int getShakeDegree() {
            return mShakeSensitivity;
        }

        @Override
        public void onSensorChanged() {
            ReaperLogger.log(TAG, "onSensorChanged");
            ReaperInterShakeView.this.setSoundEffectsEnabled(false);
            if (reaperShakeListener != null) {
                reaperShakeListener.shaking();
            }
            // handle the shake event just only once
            ShakeSensorManager.getInstance(getContext()).unregister(this);
        }
    };

    /**
     * 检测是否拦截广告
     *
     * @return true,有概率拦截广告，false，有概率不拦截广告。
     */
    private boolean mayIntercept(ShakeAdConfig shakeAdConfig) {
        try {
            if (shakeAdConfig == null) {
                return false;
            }
            // 拦截概率 0~100
            int interceptRate = Integer.parseInt(shakeAdConfig.getInterceptRate());
            if (new Random().nextInt(100) < interceptRate) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 注册摇一摇传感器监听，60秒后注销
     */
    private void operateDeviceShake() {
        // The same manager instance is used to register now and to unregister 60 seconds later.
        final ShakeSensorManager shakeUtils = ShakeSensorManager.getInstance(getContext());
        try {
            ReaperLogger.log(TAG, "operateDeviceShake ShakeSensitivity: " + mShakeSensitivity);
            shakeUtils.register(mSensorListener);
        } catch (Throwable e) {
            ReaperLogger.log(TAG, "operateDeviceShake error:" + e.getMessage());
        } finally {
            // Scheduled from the finally block, so it runs even when register threw, and also
            // after the listener has already removed itself on a shake; any error from it is
            // caught and logged.
            ThreadUtils.postDelayed(new ThreadUtils.DelayedTask() {
                @Override
                public void run() {
                    try {
                        shakeUtils.unregister(mSensorListener);
                    } catch (Throwable tr) {
                        ReaperLogger.log(TAG, "release sensor error:" + tr.getMessage());
                    }
                }
            }, 60000L);
        }
    }

    public interface ReaperShakeListener{

        void shaking();
    }

    private void startAnimation(final LottieAnimationView view) {
        // Posting with a 100 ms delay moves playback onto the view's message queue, so it starts
        // after init has returned.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.playAnimation();
            }
        }, 100);
    }

    /**
     * 根据比例改变大小。default ration 306.0F : 102. 包含dpi自适应
     */
     public void changeRate() {
        // The layout is sized for a 306 dp wide view with a 102 dp square animation and a 14 dp
        // caption, and both are scaled by measured width divided by 306 dp in pixels. If dp2px
        // converts at a density of 3, a 459 px wide view gives 459 / 918 = 0.5, so the animation
        // becomes 51 dp (153 px) square and the caption 7 dp (21 px).
        Context context = this.getContext();
        float originalWidth = 306.0f;
        float nowWidth = this.getMeasuredWidth();
        float radio = nowWidth / DisplayUtils.dp2px(context, originalWidth);
        // 单位dp
        float nowAnimationWidth = 102.0f * radio;
        int animationWidth = DisplayUtils.dp2px(context, nowAnimationWidth);
        // An unmeasured view gives a ratio of 0 and a size of 0, so nothing is changed in that
        // case.
        if (animationWidth > 0 && yaoyiyaoAnimationView != null) {
            ViewGroup.LayoutParams layoutParams = yaoyiyaoAnimationView.getLayoutParams();
            ReaperLogger.log(TAG, "changeRate. original width: " + layoutParams.width
                    + ", height: " + layoutParams.height
                    + ", animationWidth: " + animationWidth);
            // Width and height both take the scaled width, keeping the animation square.
            layoutParams.height = animationWidth;
            layoutParams.width = animationWidth;
        }

        if (descTextView != null) {
            float originalTextSize = descTextView.getTextSize();
            // 单位dp
            float originalDesTextSize = 14.0f;
            float desTextSize = originalDesTextSize * radio;
            float textSize = DisplayUtils.dp2px(context, desTextSize);
            if (textSize > 0) {
                ReaperLogger.log(TAG, "changeRate. originalTextSize: " + originalTextSize
                        + ", textSize: " + textSize);
                // COMPLEX_UNIT_PX because textSize is already in pixels; a dp or sp unit would
                // scale it a second time.
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
