/*
 * Reward account reply: mall_note, mall_status, todayDelta and gift_vote sit beside a nested
 * Account. The Account holds a member id, a reward string, teacher and status ints, and createTime
 * and updateTime longs. toString nests Account's own toString, or prints null when account is
 * missing.
 */
package com.ralvodor.parseBean;

import com.ralvodor.parseBean.base.BasisBean;

public class RewardAccountParseBean extends BasisBean {
    public String mall_note;
    /**
     * 账户信息
     */
    public Account account;
    public String todayDelta;
    public int mall_status;
    public String gift_vote;
    public static class Account {
        public String memberid;
        /**
         * Kept as a string, while TaskLogs in the task history reply uses an int reward.
         */
        public String reward;
        public int teacher;
        public long createTime;
        public long updateTime;
        public int status;

        @Override
        public String toString() {
            return "Account{" +
                    "memberid='" + memberid + '\'' +
                    ", reward='" + reward + '\'' +
                    ", teacher=" + teacher +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", status=" + status +
                    '}';
        }
    }
    @Override
    public String toString() {
        return "RewardAccountParseBean{" +
                "mall_note='" + mall_note + '\'' +
                ", account=" + account +
                ", todayDelta='" + todayDelta + '\'' +
                ", mall_status=" + mall_status +
                ", gift_vote='" + gift_vote + '\'' +
                '}';
    }
}
