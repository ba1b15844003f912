package com.ralvodor.parseBean;

import com.ralvodor.parseBean.base.BasisBean;

/**
 * Extends BasisBean rather than BaseBean. It adds the latest message text, a long creation time
 * and an int corner-mark count; both numbers are 0 until set.
 */
public class CommunityNoticeMsg extends BasisBean {

    public String latestMsg;

    public long createdatetime;

    public int cornerMarkCount;


    @Override
    public String toString() {
        return "CommunityNoticeMsg { errcode : " + errcode + ", errcode :" + errcode + ", latestMsg : " + latestMsg + ", createdatetime : " + createdatetime + ", cornerMarkCount :" + cornerMarkCount + " }";
    }
}
