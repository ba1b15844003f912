/*
 * Loads and shows two kinds of ReaperAdSDK ads: an interstitial over the activity, and a banner
 * placed into a caller's ViewGroup. Each load reports a page view for the slot and releases the
 * previous listener kept in a static field. It then wraps a new anonymous listener in the SDK's
 * Impl class and passes it to the load manager. In the callbacks, "loaded" keeps the first ad and
 * calls render, and "render success" shows it. The static fields hold the latest listener and ad
 * across calls, so releaseAds and destroyAd act on whatever the last load left there.
 */
package ads;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.selleza.SelleZaPrefs;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListenerImpl;

import com.ralvodor.util.DisplayUtil;

import java.util.List;

/**
 * 加载广告工具类
 */
public class AdLoader {
    public static final String TAG = "LoadAdUtils";
    /**
     * Banner kept by onBannerPositionAdLoaded and replaced by the callback passed to
     * onRenderSuccess; shared by every loadBannerAd call.
     */
    public static BannerPositionAdCallBack bannerAd;
    /**
     * Interstitial kept from the first element of the load result; onRenderSuccess shows it and
     * destroyAd destroys it.
     */
    public static InteractionExpressAdCallBack interactionAd;
    /**
     * Listener of the latest interstitial load; released before the next load and by releaseAds.
     */
    public static InteractionExpressAdListenerImpl interactionListener;
    /**
     * Listener of the latest banner load; released before the next banner load and by releaseAds.
     */
    public static BannerPositionAdListenerImpl bannerListener;

    /**
     * 加载插屏广告
     *
     * @param activity activity
     * @param posId    广告位id
     */
    public static void loadInteractionAd2(final FragmentActivity activity, String posId) {
        // Written before the SDK init check below; onAdClosed, onAdClicked, onRenderFail and
        // onFailed set the flag back to false.
        SelleZaPrefs.getInstance(activity).setBoolean("reaper_interaction_load_flag", true);

        //SDK初始化完成才可加载
        if (!ReaperAdSDK.isInited()) {
            // Returns without loading, so the previous listener and ad fields keep their values.
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }

        // 上报pv
        ReaperAdSDK.getLoadManager().reportPV(posId);

        // 媒体侧创建广告位信息模型
        ReaperAdSpace reaperAdSpace = new ReaperAdSpace(posId);
        // 加载之前释放之前的监听
        if (interactionListener != null) {
            // The old wrapper is released before the field is overwritten; otherwise the reference
            // would be lost without any release call.
            interactionListener.release();
            interactionListener = null;
        }
        // The anonymous listener captures activity, which it uses both to reach the preferences
        // and to show the ad.
        interactionListener = new InteractionExpressAdListenerImpl(new InteractionExpressAdListener() {
            //加载成功，去调用渲染
            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) {

                Log.i(TAG, "onInteractionExpressAdLoaded");
                // A null or empty list stops here without rendering; only the first ad of a
                // non-empty list is used.
                if (list == null || list.size() <= 0) {
                    return;
                }
                //去渲染
                interactionAd = list.get(0);
                // Showing waits for onRenderSuccess, which calls showInteractionExpressAd on this
                // field.
                interactionAd.render();
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                Log.i(TAG, "onAdClosed");
                // Closing or clicking the ad clears the flag set when the load started.
                SelleZaPrefs.getInstance(activity).setBoolean("reaper_interaction_load_flag", false);
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                Log.i(TAG, "onAdClicked");
                SelleZaPrefs.getInstance(activity).setBoolean("reaper_interaction_load_flag", false);
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                Log.i(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack interactionExpressAdCallBack, String s, int i) {
                Log.i(TAG, "onRenderFail msg: " + s + " , code: " + i);
                // The failed ad is destroyed here, and the flag is cleared as for a close.
                interactionExpressAdCallBack.destroy();
                SelleZaPrefs.getInstance(activity).setBoolean("reaper_interaction_load_flag", false);
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                Log.i(TAG, "onRenderSuccess");
                //在渲染后调用展示
                if (interactionAd != null) {
                    // Guards the case where onInteractionExpressAdLoaded never assigned the field.
                    interactionAd.showInteractionExpressAd(activity);
                }
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                // A failed load clears the flag the same way as close, click and render failure.
                SelleZaPrefs.getInstance(activity).setBoolean("reaper_interaction_load_flag", false);
            }
        });
        // 调用加载广告Api
        ReaperAdSDK.getLoadManager().loadInteractionAd(reaperAdSpace, activity, interactionListener);
    }

    /**
     * 加载横幅位广告
     *
     * @param activity    activity
     * @param slotId      广告位id
     * @param adContainer 广告容器
     */
    public static void loadBannerAd(final FragmentActivity activity, String slotId, final ViewGroup adContainer) {
        //SDK初始化完成才可加载
        if (!ReaperAdSDK.isInited()) {
            // Returns before the container is cleared, so any banner already shown stays in place.
            Log.e("TAG", "ReaperAdSDK is not init");
            return;
        }

        // The old banner is cleared before the request, so the container stays empty until
        // onRenderSuccess adds the new view.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // 上报pv
        ReaperAdSDK.getLoadManager().reportPV(slotId);

        // 媒体测构建广告位model
        ReaperBannerPositionAdSpace reaperAdSpace = new ReaperBannerPositionAdSpace(slotId);
        //设置宽度
        int screenWidthDp = (int) DisplayUtil.getScreenWidthDp(activity);
        Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDp);
        // The width is the screen width in dp, cut to an int: for example, 411.43 dp becomes 411.
        reaperAdSpace.setWidth(screenWidthDp);
        // 加载之前释放之前的监听
        if (bannerListener != null) {
            // As in the interstitial path, the earlier wrapper is released before its reference is
            // replaced.
            bannerListener.release();
            bannerListener = null;
        }
        bannerListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
            //加载成功，准备渲染
            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                Log.i("TAG", "onBannerPositionAdLoaded size: " + list.size());
                // An empty list returns without rendering; otherwise the first ad is kept and
                // rendered.
                if (list.isEmpty()) {
                    return;
                }
                bannerAd = list.get(0);
                //渲染
                bannerAd.render();
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.i("TAG", "onAdClicked uuid: " + bannerPositionAdCallBack.getUUID());
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.i("TAG", "onAdShow uuid: " + bannerPositionAdCallBack.getUUID());
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack, String s, int i) {
                Log.i("TAG", "onRenderFail msg: " + s + " , code: " + i + ", uuid: " + bannerPositionAdCallBack.getUUID());
                // A banner that fails to render is destroyed, and nothing is added to the
                // container.
                bannerPositionAdCallBack.destroy();
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack callBack) {
                Log.i("TAG", "onRenderSuccess uuid: " + callBack.getUUID());
                // The rendered callback replaces the ad saved at load time, so bannerAd refers to
                // the ad whose view is added below.
                bannerAd = callBack;
                if (bannerAd == null) {
                    return;
                }
                // The container is emptied again before adding, so after this callback it holds
                // only the new ad view, if that view is non-null.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                //获取展示的view渲染显示
                View subAdView = bannerAd.getExpressAdView();
                if (subAdView != null) {
                    adContainer.addView(subAdView);
                }

                // The activity is handed over after the view is added; a dislike reported through
                // onDislike empties the container.
                callBack.setDislikeContext(activity);
            }

            @Override
            public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String s) {

                Log.i("TAG", "onDislike value: " + s + ", uuid: " + bannerPositionAdCallBack.getUUID());
                // Removes every child of the container, not only the ad view.
                adContainer.removeAllViews();
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                // Load failure is only logged; the container stays empty because it was cleared
                // before the request.
                Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
            }
        });
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(reaperAdSpace, activity, bannerListener);
    }

    /**
     * 释放插屏和横幅位广告监听
     */
    public static void releaseAds() {
        // Drops both listeners but does not destroy the ads held in bannerAd or interactionAd.
        if (interactionListener != null) {
            interactionListener.release();
            interactionListener = null;
        }
        if (bannerListener != null) {
            bannerListener.release();
            bannerListener = null;
        }
    }

    /**
     * 销毁插屏广告
     */
    public static void destroyAd() {
        Log.i(TAG, "destroyAd");
        // Only the interstitial is destroyed; bannerAd is left untouched.
        if (interactionAd != null) {
            interactionAd.destroy();
        }
    }
}
