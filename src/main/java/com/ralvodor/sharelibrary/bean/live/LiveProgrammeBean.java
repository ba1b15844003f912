/*
 * Model of a live programme entry whose status code drives both its display label and the
 * booking/waiting check used by LiveProgrammeItem.
 */
package com.ralvodor.sharelibrary.bean.live;

public class LiveProgrammeBean {
    public String playUrl;

    /** 主题名称 */
    public String programmeName;
    /** 评论数 */
    public int commentCount;
    /** 节目id */
    public int id;
    /** 节目状态:1.正在直播 */
    public int status;
    /** 某节目id */
    public int programmeId;

    /** 开始时间 */
    public long startTimeStamp = 0;

    public int pv;
    public String picUrl;

    /**
     * 状态文本
     */
    public String getStatusString() {
        // Only status 1 gets a label; every other status yields an empty string.
        String statusStr = "";
        if (status == 1)
            statusStr = "直播";
        return statusStr;
    }

    public boolean isBookingOrWaiting(){
        // Here 5 and 6 mark booking and waiting, codes other than those in LivePlayInfoBean's
        // programme.
        return status == 5 || status == 6;
    }
}
