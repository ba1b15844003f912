/*
 * Holds bidding helpers: a shared ad cache manager, a translation from five internal bid-result
 * levels into each ad platform's own codes, and one background thread where win and loss notices
 * run. Each notice is posted to that thread. There it either calls the ad's bidding callback
 * directly or, if the callback isn't a bidding one, hands the ad to the cache manager as a
 * numbered message; that step is skipped when no manager is set. The loss path also reports a loss
 * event to the tracker.
 */
package com.norrinix;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.listener.BiddingAdCallBack;

/**
 * 竞价工具及公用参数
 */
public class PriceHelper {

    /**
     * Written through the synchronized setter but read without a lock; both notice paths check it
     * for null before using it.
     */
    public static AdCacheManager adCacheManager;

    public static AdCacheManager getAdCacheManager() {
        return adCacheManager;
    }

    public static synchronized void setAdCacheManager(AdCacheManager manager) {
        AdLog.d(TAG, "init adCacheManager: " + manager);
        adCacheManager = manager;
    }

    public static final String TAG = "BiddingUtils";

    // 竞价结果状态，由 mapPlatformCode 转换为各平台的状态码
    public static final int LEVEL_1 = 100;
    public static final int LEVEL_2 = 101;
    public static final int LEVEL_3 = 102;
    public static final int LEVEL_4 = 103;
    public static final int LEVEL_5 = 104;

    /**
     * 各平台竞败废LOGO
     */
    public static final int mapPlatformCode(String platformName, int statusCode) {
        // Unrecognized platform names, a null name, and statuses outside LEVEL_1 to LEVEL_5 all
        // fall through to 0. For example, LEVEL_3 for the platform checked first gives 202, while
        // a status of 99 gives 0 for every platform.
        if ("baidu_sdk".equals(platformName)) {
            switch (statusCode){
                case LEVEL_1:
                    return 203;
                case LEVEL_2:
                    return 100;
                case LEVEL_3:
                    return 202;
                case LEVEL_4:
                    return 301;
                case LEVEL_5:
                    return 900;
            }
        } else if ("guangdiantong".equals(platformName)) {
            // Several levels share one code from here on, so a platform code can't always be
            // mapped back to a single level.
            switch (statusCode){
                case LEVEL_1:
                    return 1;
                case LEVEL_2:
                case LEVEL_3:
                    return 2;
                case LEVEL_4:
                case LEVEL_5:
                    return 10001;
            }
        } else if ("kuaishou".equals(platformName)) {

            // For this platform, only LEVEL_1 maps to a nonzero code; the other four levels give
            // 0, the same value as the unknown-input fallback.
            switch (statusCode){
                case LEVEL_1:
                    return 2;
                case LEVEL_2:
                case LEVEL_3:
                case LEVEL_4:
                case LEVEL_5:
                    return 0;
            }

        } else if ("chuanshanjia".equals(platformName)) {
            switch (statusCode){
                case LEVEL_1:
                    return 102;
                case LEVEL_2:
                    return 2;
                case LEVEL_3:
                case LEVEL_4:
                case LEVEL_5:
                    return 1;
            }
        } else if ("oppo_sdk".equals(platformName)) {
            switch (statusCode){
                case LEVEL_1:
                    return 1;
                case LEVEL_2:
                    return 2;
                case LEVEL_3:
                    return 3;
                case LEVEL_4:
                case LEVEL_5:
                    return 4;
            }
        } else if ("vivo_sdk".equals(platformName)) {
            switch (statusCode){
                case LEVEL_1:
                    return 1;
                case LEVEL_2:
                    return 2;
                case LEVEL_3:
                    return 3;
                case LEVEL_4:
                case LEVEL_5:
                    return 10001;
            }
        }
        return 0;
    }

    /**
     * All posts go to one handler on the bidding thread's looper, so runnables run one at a time
     * on that thread, and plain posts run in the order they were posted.
     */
    public static class BiddingHandler {
        public static final String LOG_TAG = "BiddingHandler";
        /**
         * Built during class initialization. This first creates the started bidding thread, and
         * getLooper waits until that thread has prepared its looper.
         */
        public static final Handler handler = new Handler(ReaperBiddingThread.getInstance().getLooper());

        public static void post(Runnable r) {
            AdLog.d(LOG_TAG, "post r: " + r);
            handler.post(r);
        }

        public static void postDelayed(Runnable r, long delayMillis) {
            AdLog.d(LOG_TAG, "postDelayed delayMillis: " + delayMillis + ", r: " + r);
            handler.postDelayed(r, delayMillis);
        }

        /**
         * Removes only pending posts of this exact runnable object; a runnable that is already
         * running is not stopped.
         */
        public static void remove(Runnable r) {
            AdLog.d(LOG_TAG, "remove r: " + r);
            handler.removeCallbacks(r);
        }

        public static Looper getLooper2() {
            return handler.getLooper();
        }
    }

    /**
     * The constructor starts the thread itself, so the static instance is running as soon as the
     * class is loaded.
     */
    public static class ReaperBiddingThread extends HandlerThread {
        public static final String TAG = "ReaperBiddingThread";
        public static ReaperBiddingThread instance = new ReaperBiddingThread();

        public ReaperBiddingThread() {
            super(TAG);
            start();
            AdLog.d(TAG, "create");
        }

        public static ReaperBiddingThread getInstance() {
            return instance;
        }
    }

    /**
     * Runs on the bidding thread. A bidding callback receives price and secondPrice unchanged,
     * while the cache-manager path receives only the ad, not the prices.
     */
    public static void sendWinNotification2(final AdInfo2 adInfo, final int price, final int secondPrice) {
        BiddingHandler.post(new Runnable() {
            @Override
            public void run() {
                AdCallBack adCallback = adInfo.getAdCallback();
                AdLog.d(TAG, "sendWinNotification. " + "price: " + price +
                ", secondPrice: " + secondPrice + String.valueOf(adInfo));

                if (adCallback instanceof BiddingAdCallBack) {
                    ((BiddingAdCallBack)adCallback).sendWinNotification(price, secondPrice);
                } else {
                    if (PriceHelper.getAdCacheManager() != null) {
                        PriceHelper.getAdCacheManager().sendMessage(7, adInfo);
                    }
                }

            }
        });
    }

    /**
     * A bidding callback gets the ad's own bidding price, LEVEL_1 and an empty string, and a loss
     * event is then reported with the given context. Other ads go to the cache manager as message
     * 8, and no report is sent.
     */
    public static void sendLossNotification2(final Context context, final AdInfo2 adInfo) {
        BiddingHandler.post(new Runnable() {
            @Override
            public void run() {
                AdCallBack adCallback = adInfo.getAdCallback();
                AdLog.d(TAG, "sendLossNotification. " + String.valueOf(adInfo));

                if (adCallback instanceof BiddingAdCallBack) {
                    ((BiddingAdCallBack)adCallback).sendLossNotification(adInfo.getBiddingPrice(), LEVEL_1, "");

                    // 服务器竞价联盟上报
                    Tracker.getInstance().reportAdBidding(context, new AdLossEvent(adInfo, LEVEL_1));
                } else {
                    if (PriceHelper.getAdCacheManager() != null) {
                        PriceHelper.getAdCacheManager().sendMessage(8, adInfo);
                    }
                }
            }
        });
    }

}
