/*
 * Carries the result of adding a timeline entry: the new ids, status and time. errcode and errmsg
 * come from RewardOpenAppParseBean and are shown in toString.
 */
package com.ralvodor.parseBean;

public class TimeLineAddParseBean extends RewardOpenAppParseBean {

    public String timelineid;

    public String replyid;

    public String status;

    public String time;

    public String checkinid;

    public String calendarid;

    @Override
    public String toString() {
        return "TimeLineAddParseBean [timelineid=" + timelineid + ", replyid=" + replyid + ", status=" + status + ", errcode=" + errcode + ", errmsg=" + errmsg + ", time=" + time + "]";
    }
}
