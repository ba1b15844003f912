/*
 * Interstitial template callback that guards showing. showInteractionExpressAd rejects a null
 * activity and does not show again once isShown is set. If the activity is finishing or destroyed,
 * or the call is off the main thread, it either refuses or, when the ad info allows, saves the
 * callback and starts a translucent activity with the ad's UUID. destroy dismisses any attached
 * dialog before the parent release.
 */
package com.norrinix.loader.listener;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.norrinix.AdLog;
import com.norrinix.CallBackHolder;
import com.norrinix.activities.ReaperTranslucentInteractionActivity;
import com.norrinix.loader.view.InteractTemplateAdDialog;

/**
 * 插屏模版广告回调
 */
public abstract class InteractionExpressAdCallBack extends InteractionShowWithSelfAdCallBack {
    public static final String TAG = "InteractionExpressAdCallBack";

    public boolean isShown;
    public InteractTemplateAdDialog dialog;

    @Override
    public void destroy() {
        // Any Throwable is caught and printed, so destroy never throws to its caller. If dismiss
        // throws, dialog stays set and super.destroy is skipped.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            super.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDialog(InteractTemplateAdDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 展示插屏广告
     *
     * @param activity 用于展示广告的activity
     * @return true：当前接口被调用执行了真正的渲染逻辑
     */
    public abstract boolean showInteractionAd(Activity activity);

    /**
     * 展示插屏模版广告
     *
     * @param activity 用于展示广告的activity，不能为null
     * @return true：广告已交由展示逻辑处理
     */
    public synchronized boolean showInteractionExpressAd(Activity activity) {
        // The method is synchronized, so two concurrent calls cannot both pass this check before
        // isShown is set.
        if (isShown) {
            AdLog.d(TAG, "showInteractionExpressAd." + " ad is already shown");
            return false;
        }

        final boolean isShowWithSelfActivity = isShowWithSelfActivity();
        if (activity == null) {
            // 开发者未传入上下文
            AdLog.d(TAG, "showInteractionExpressAd." + " activity is null");
            return false;
        }
        AdLog.d(TAG, "showInteractionExpressAd. activity: " + activity + ", " + getAdInfo());
        boolean isActivityValid = true;
        if (activity.isFinishing()) {
            AdLog.d(TAG, "showInteractionExpressAd." + " activity is Finishing");
            if (!isShowWithSelfActivity) {
                return false;
            }
            isActivityValid = false;
        }
        // Activity.isDestroyed exists only from API 17, so on older devices this check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                AdLog.d(TAG, "showInteractionExpressAd." + " activity is Destroyed");
                if (!isShowWithSelfActivity) {
                    return false;
                }
                isActivityValid = false;
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AdLog.e(TAG, "You must call showInteractionExpressAd(Activity activity) method on the main thread");
            if (!isShowWithSelfActivity) {
                return false;
            }
            isActivityValid = false;
        }

        // isActivityValid can be false here only when self-activity display is allowed, since
        // otherwise a failed check has already returned. That path saves this callback in
        // CallBackHolder, leaves isShown false and returns true. The else path marks the ad shown
        // before delegating, so even a failed showInteractionAd blocks later calls.
        if (!isActivityValid && isShowWithSelfActivity) {
            // 交由Reaper自己的Activity展示
            CallBackHolder.saveCallback(this);
            ReaperTranslucentInteractionActivity.start(activity, getUUID());
        } else {
            isShown = true;
            return showInteractionAd(activity);
        }
        return true;
    }
}
