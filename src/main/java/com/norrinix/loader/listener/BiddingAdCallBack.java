package com.norrinix.loader.listener;

import com.norrinix.AdLog;

/**
 * 竞价广告回调扩展。
 */
public abstract class BiddingAdCallBack extends AdCallBack {

    public static final String TAG = "BiddingAdCallBack";

    /**
     * 竞胜通知。
     * @param firstPrice 竞胜价格。
     * @param secondPrice 第二出价。
     */
    public void sendWinNotification(int firstPrice, int secondPrice) {
        AdLog.d(TAG, "sendWinNotification not support. price: " + firstPrice + ", secondPrice: " + secondPrice);
        // 默认仅打印日志，由各个渠道实现出价回传
    }

    /**
     * 竞败通知。
     * @param firstPrice 竞胜价格。
     * @param reason 竞价失败原因。
     * @param adnId 竞胜者的渠道 ID。
     */
    public void sendLossNotification(int firstPrice, int reason, String adnId) {
        AdLog.d(TAG, "sendLossNotification not support. price: " + firstPrice
                + ", reason: " + reason + ", adnId: " + adnId);
        // 默认仅打印日志，由各个渠道实现出价回传
    }
}
