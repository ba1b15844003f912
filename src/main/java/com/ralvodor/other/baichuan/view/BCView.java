/*
 * Abstract RelativeLayout base for ad views. The constructors inflate the subclass's layout.
 * setData stores the BCData and, for types other than T_FOCUS, installs a touch listener that
 * turns a short touch with little movement into handleClick(false). onExposure reports impression
 * and exposure through AdActionManager. handleClick passes the data either to a custom click
 * listener or to AdActionManager. The lifecycle hooks are empty, for subclasses to override, and a
 * static factory maps type codes to views in another package.
 */
package com.ralvodor.other.baichuan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.view.BCFeedView;
import cn.zenvabex.bc.view.BCFocusView;
import cn.zenvabex.bc.view.BCFootBannerView;
import cn.zenvabex.bc.view.BCOpenView;

import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.ShareListener;
import com.melsaro.sdk.StringUtils;

/**
 * 自定义 view - 外部传参，内部处理事件
 *
 */
public abstract class BCView extends RelativeLayout {
    protected Context context;
    protected String adStyle;
    protected BCData adData;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    protected Handler handler = new Handler();
    protected ShareListener shareListener;

    protected abstract int getContentLayout();

    protected View contentView;

    public BCView(Context context) {
        super(context);
        // context is assigned before inflateContent because it calls the abstract
        // getContentLayout, and BCFloatView's override reads context. Subclass fields are not
        // initialized yet at this point, so an override must not depend on them.
        this.context = context;
        inflateContent();
    }

    public BCView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        inflateContent();
    }

    /**
     * Maps a type code to a concrete view from cn.zenvabex.bc. Returns null for an empty or unknown
     * type.
     */
    public static cn.zenvabex.bc.view.BCView createView(Context context, String type) {

        if (StringUtils.getInstance().isEmpty(type))
            return null;

        if (type.equals("F_OPEN")) // 开屏
            return new BCOpenView(context);

        if (type.equals("FEED")) // feed
            return new BCFeedView(context);

        if (type.equals("T_FOCUS")) // 角标
            return new BCFocusView(context);

        if (type.equals("F_BANNER"))
            return new BCFootBannerView(context);

        return null;
    }

    private void inflateContent() {
        // A layout id of zero or less skips inflation and leaves contentView null, which later
        // stops setData from installing the touch listener.
        if (getContentLayout() <= 0) {
            return;
        }

        contentView = View.inflate(context, getContentLayout(), null);
        // 屏蔽长按背景变化
        contentView.setBackgroundResource(0);
        addView(contentView);
    }

    public BCData getData() {
        return adData;
    }

    public void setData(BCData adData) {
        this.adData = adData;
        this.adStyle = adData.adStyle;

        // T_FOCUS data, an empty type or a null contentView leave no listener installed, so
        // touches on contentView never call handleClick.
        if (contentView != null && adData != null && !StringUtils.getInstance().isEmpty(adData.type) && !adData.type.equals("T_FOCUS")) {
            contentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            float offX = Math.abs(touchDownX - event.getX());
                            float offY = Math.abs(touchDownY - event.getY());
                            // A touch counts as a click only if it lasts under 500 ms and moves
                            // under 20 px on each axis. For example, a touch down at (100,100) and
                            // up at (110,105) after 300 ms is a click; the same touch after 600
                            // ms, or one moving 25 px, is not. CANCEL is judged the same way as
                            // UP.
                            if (System.currentTimeMillis() - touchDownTime < 500
                                    && offX < 20 && offY < 20) {
                                // 单击事件
                                handleClick(false);
                            }
                            break;
                        default:
                            // Actions other than down, up and cancel, such as MOVE, are reported
                            // as not consumed.
                            return false;
                    }
                    return true;
                }
            });
        }
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private float touchDownX;
    private float touchDownY;
    /**
     * These fields are set only on ACTION_DOWN and are reused on every later up or cancel event.
     */
    private long touchDownTime = 0; // 点击按下的时间

    protected OnCustomerClickListener customerClickListener;

    public void setCustomerClickListener(OnCustomerClickListener listener) {
        this.customerClickListener = listener;
    }

    public interface OnCustomerClickListener {
        void onCustomerClick(BCData adData);
    }

    public void onExposure() {
        reportExposure();
    }

    private void reportExposure() {
        AdActionManager.getInstance(context).reportImpression(adData);
        AdActionManager.getInstance(context).sendExposure(adData);
    }

    /**
     * Returns false when adData, its type or its action code is missing. A custom listener takes
     * priority and returns true without the MP4 check or AdActionManager. For MP4 ads, only icon
     * clicks go through; the touch listener always passes false, so MP4 touches never reach
     * AdActionManager.
     */
    public boolean handleClick(boolean isIconClick) {

        if (adData == null || StringUtils.getInstance().isEmpty(adData.type) || StringUtils.getInstance().isEmpty(adData.actionCode)) {
            return false;
        }

        if (customerClickListener != null) {
            customerClickListener.onCustomerClick(adData);
            return true;
        }

        boolean needIgnoreClick = false;

        if (!StringUtils.getInstance().isEmpty(adData.adStyle)) {
            // 音视频图标不能随意点击
            if (adData.adStyle.equals("MP4")) {
                if (!isIconClick)
                    needIgnoreClick = true;
            }
        }

        if (needIgnoreClick) {
            return false;
        }

        return AdActionManager.getInstance(context).handleClick(context, adData, shareListener, false);
    }

    /**
     * True only when splashTheme is exactly "half".
     */
    public boolean isHalfSplash() {
        // 半屏开屏广告
        if (adData == null || StringUtils.getInstance().isEmpty(adData.splashTheme)
                || !adData.splashTheme.equals("half"))
            return false;
        else
            return true;
    }

    /**
     * Empty by default; subclasses override the lifecycle hooks they need.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    public void onStart() {

    }

    public void onStop() {

    }
}
