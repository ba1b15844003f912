/*
 * Loads, renders and shows one interstitial express ad through the ad SDK, and tracks whether it
 * is on screen. requestInsertAd checks that the SDK is initialised, reports a page view, releases
 * the previous listener and starts a load with a new one. The listener then drives the steps in
 * order: a load keeps the first returned ad and renders it, a successful render schedules the
 * show, the show sets adShowing, and a close clears it, updates the hot-load state through
 * SelleZaAdManager and destroys the ad. SelleZaAdManager reads adShowing before it asks for a new
 * ad.
 */
package app.selleza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.ralvodor.util.DisplayUtil;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListenerImpl;

import java.util.List;

public class SelleZaInsertAdManager {
    private static final String TAG = "SelleZaWithInsertAdManager";

    private static SelleZaInsertAdManager instance;
    /**
     * Wrapper around the current listener, kept so the next request can release it before
     * registering a new one.
     */
    private InteractionExpressAdListenerImpl listenerImpl;
    /**
     * Set when a load returns at least one ad; reset to null only in destroyAd.
     */
    private InteractionExpressAdCallBack adCallBack;
    /**
     * True from onAdShow until the ad closes, fails to render or fails to load.
     */
    private boolean adShowing = false;

    public SelleZaInsertAdManager() {
    }

    public static SelleZaInsertAdManager getInstance() {
        if (instance == null) {
            synchronized (SelleZaInsertAdManager.class) {
                if (instance == null) {
                    instance = new SelleZaInsertAdManager();
                }
            }
        }
        return instance;
    }

    public void requestInsertAd(Activity activity) {
        loadInsertAd(activity);
    }

    @SuppressLint("LongLogTag")
    private void loadInsertAd(Activity activity) {

        // 是否初始化成功
        if (!ReaperAdSDK.isInited()) {
            // Without an initialised SDK the request ends after this log, and adShowing is left
            // unchanged.
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        // 上报PV
        ReaperAdSDK.getLoadManager().reportPV("4927");

        // 创建广告位实例
        ReaperAdSpace adSpace = new ReaperAdSpace("4927");

        // 释放上一次的监听
        releaseListener();

        // 请求插屏广告
        ReaperAdSDK.getLoadManager().loadInteractionAd(adSpace, activity, createAdListener(activity));

    }

    @SuppressLint("LongLogTag")
    private InteractionExpressAdListener createAdListener(final Activity activity) {
        // 创建回调实例
        InteractionExpressAdListener adListener = new InteractionExpressAdListener() {
            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) {
                Log.i(TAG, "onInteractionExpressAdLoaded");
                // A null or empty list leaves adCallBack as it was, and nothing is rendered.
                if (list != null && list.size() > 0) {
                    adCallBack = list.get(0);
                    // 渲染广告
                    adCallBack.render();
                }
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack expressAdCallBack) {
                Log.i(TAG, "onAdClosed");
                adShowing = false;
                // Marks this warm start as served: the stored valid flag goes back to false and
                // the hot-load flag becomes FLAG_DONE.
                SelleZaAdManager.getInstance(activity).setHotLoadValid(false);
                SelleZaAdManager.getInstance(activity).setHotLoadFlag(SelleZaPrefs.FLAG_DONE);
                destroyAd();
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack expressAdCallBack) {
                Log.i(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack expressAdCallBack) {
                Log.i(TAG, "onAdShow");
                adShowing = true;
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack expressAdCallBack, String msg, int code) {
                Log.i(TAG, "onRenderFail msg: " + msg + " , code: " + code);
                adShowing = false;
                // Destroys the ad passed in; the adCallBack field itself is only reset in
                // destroyAd.
                expressAdCallBack.destroy();
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack expressAdCallBack) {
                Log.i(TAG, "onRenderSuccess");
                // 展示插屏广告
                showInsertAd(activity);
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                adShowing = false;
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
            }
        };
        // 包装回调，便于之后释放
        listenerImpl = new InteractionExpressAdListenerImpl(adListener);
        // releaseListener releases this wrapper at the start of the next request.
        return listenerImpl;
    }

    // 释放监听
    private void releaseListener() {
        // Set to null after a release, so a second call does nothing.
        if (listenerImpl != null) {
            listenerImpl.release();
            listenerImpl = null;
        }
    }

    private void showInsertAd(final Activity activity) {
        if (adCallBack != null) {
            // The tag marks an ad already shown; a missing tag counts as not shown, so each ad
            // object is shown at most once through this path.
            boolean showing = adCallBack.getTag() != null && (boolean) adCallBack.getTag();
            // 未展示过时才展示
            if (!showing) {

                // 显示广告
                String showDelay = DisplayUtil.getProperty("debug.reaper.interact_show", "0");
                // The delay in milliseconds comes from a debug property whose default is "0"; the
                // runnable checks adCallBack again because a close during the wait sets it to
                // null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adCallBack != null) {
                            // 标记为已展示
                            adCallBack.setTag(true);
                            adCallBack.showInteractionExpressAd(activity);
                        }
                    }
                }, Long.parseLong(showDelay));
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void destroyAd() {
        Log.i(TAG, "destroyAd");
        // A second call finds adCallBack null and only logs.
        if (adCallBack != null) {
            adCallBack.destroy();
        }
        adCallBack = null;
    }

    public boolean isAdShowing() {
        return adShowing;
    }
}
