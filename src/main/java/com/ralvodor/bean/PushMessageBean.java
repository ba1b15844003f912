/*
 * Serializable push notification payload. isNotify is true only when notification equals 1, and
 * getContentText shows blcontent when it is non-empty, otherwise alert.
 */
package com.ralvodor.bean;

import com.ralvodor.util.CheckUtil;

import java.io.Serializable;

public class PushMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 参数列表
    public String data;
    // 消息正文
    public String alert;
    public String blcontent;//备用show text
    // 图片地址
    public String blimage;
    // 语音信息
    public String sound;
    //角标
    public int badge;
    /**
     * Defaults to 1, so a message is treated as notifying unless the payload sets another value.
     */
    public int notification = 1;
    //服务器当前推送时间戳
    public int time;

    @Override
    public String toString() {
        // Only alert, badge and data appear in the text, not the other fields.
        return "PushMessageBean [alert=" + alert
                + ", badge=" + badge + ", data="
                + data + "]";
    }

    public boolean isNotify() {
        return 1 == notification;
    }

    public String getContentText() {
        if (!CheckUtil.isCharSequenceEmpty(blcontent)) {
            return blcontent;
        } else {
            return alert;
        }
    }
}
