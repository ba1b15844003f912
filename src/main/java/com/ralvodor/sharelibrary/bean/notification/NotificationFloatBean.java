/*
 * Data for the floating banner at the top of the notification list; valid() gates it on a positive
 * noAckNum.
 */
package com.ralvodor.sharelibrary.bean.notification;

/**
 * 我的通知顶部浮窗
 */

public class NotificationFloatBean {

    public int id;
    public String title;
    public String icon;
    public String content;
    public int noAckNum;
    public String actText;
    public String url;

    public boolean valid() {
        return noAckNum > 0;
    }
}
