/*
 * Wraps one page of parent notices in DataBean, together with two counters.
 */
package com.ralvodor.sharelibrary.bean.notification;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Reply to the parent notification list request: one page of notices, how many still wait for the
 * parent's confirmation, and how many have expired.
 */
public class NotificationParentBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * The counters are separate from list, so their values do not have to match list.size().
         */
        public int noAckNum;
        public int expiredCount;
        public List<NotificationListBean> list;
    }
}
