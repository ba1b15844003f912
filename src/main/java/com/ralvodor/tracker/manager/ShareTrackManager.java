/*
 * Records a share action as the tracking event "event_share_all_info". ShareChannel and
 * ShareProduct hold the integer codes callers pass in. postShareData turns these codes into string
 * attributes and hands them to TrackManager, which queues them for its worker thread.
 */
package com.ralvodor.tracker.manager;

import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能： 分享埋点
 */
public class ShareTrackManager {


    /**
     * ------------------分享渠道-----------------
     */
    public static class ShareChannel {
        /**
         * 分享至好友圈
         */
        public static final int channelOne = 1;
        /**
         * 分享至微信
         */
        public static final int channelTwo = 2;
        /**
         * 分享至qq
         */
        public static final int channelThree = 3;
    }

    /**
     * --------------------分享产品-------------------
     */
    public static class ShareProduct {
        /**
         * 分享整个内容（默认值）
         */
        public static final int productOne = 1;
        /**
         * 分享到家人圈
         */
        public static final int productTwo = 2;
        /**
         * 分享到班级圈
         */
        public static final int productThree = 3;
        /**
         * 分享到教育园
         */
        public static final int productFour = 4;
        /**
         * 分享到美摄
         */
        public static final int productFive = 5;
        /**
         * 分享到成长习惯
         */
        public static final int productSix = 6;
        /**
         * 分享到爸爸心情随笔
         */
        public static final int productSeven = 7;
        /**
         * 分享到妈妈心情随笔
         */
        public static final int productEight = 8;
        /**
         * 促销活动
         */
        public static final int productZero = 0;

    }

    public static void postShareData(String activityId, int channel, int product) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // Start and end are both read as the current time in seconds, so the share is logged with
        // no duration; the two reads can differ by one second at a boundary.
        paramsMap.put("start_time", "" + CryptoUtil.currentTimeSeconds());
        paramsMap.put("end_time", "" + CryptoUtil.currentTimeSeconds());
        // The activityId argument is stored under the shared_url key.
        paramsMap.put("shared_url", activityId);
        paramsMap.put("shared_channel", "" + channel);
        // Product 0 (productZero) is reported as 1, the default product; any other value passes
        // through unchanged.
        paramsMap.put("shared_product", "" + (product == 0 ? 1 : product));

        TrackManager.getInstance().trackEvent("event_share_all_info", paramsMap);

        AppLog.logDebugTagged("ShareTrackManager", "postShareData->paramsMap=" + paramsMap);

    }
}
