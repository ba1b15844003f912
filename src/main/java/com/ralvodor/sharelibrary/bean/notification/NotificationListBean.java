/*
 * Serializable model of one notification list entry. Its state checks read the ack code from
 * notifyResult: 0 unconfirmed, 1 confirmed, 2 rejected, 4 expired. Only the expiry check falls
 * back to expriedStatus when there is no notifyResult. Counts and ack default to -1 so an unset
 * value differs from a real zero.
 */
package com.ralvodor.sharelibrary.bean.notification;

import java.io.Serializable;
import java.util.List;

public class NotificationListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String createTime;
    public String icon;
    public String url;
    public int sendNum = -1;
    public int ackNum = -1;
    public String topImg;
    public String bgImg;
    public String notifyStatusTextColor;
    public String notifyStatusBackgroundColor;
    public String tag;
    public NotifyResultBean notifyResult;
    public List<ItemBean> item;
    public String toBePublishText;
    /**
     * 保存后待发布 状态
     */
    public int expriedStatus;

    /**
     * 保存后待发布 状态文案
     */
    public String notifyStatusText;

    public boolean isExpired() {
        // With no notifyResult, expiry is taken from expriedStatus; otherwise only the ack code
        // counts, even if expriedStatus is 4.
        return notifyResult == null ? 4 == expriedStatus : 4 == notifyResult.ack;
    }

    public boolean isUnconfirmed() {
        // These checks need notifyResult, so without it all three are false; the default ack of -1
        // also matches none.
        return null != notifyResult && 0 == notifyResult.ack;
    }

    public boolean isConfirmed() {
        return null != notifyResult && 1 == notifyResult.ack;
    }

    public boolean isRejected() {
        return null != notifyResult && 2 == notifyResult.ack;
    }

    public static class NotifyResultBean {
        public String status;
        public String color;
        public String backgroundColor;
        public int ack = -1;
        public String icon;
    }

    public static class ItemBean {
        public String key;
        public String value;
        public String icon;
        public String color;
    }
}
