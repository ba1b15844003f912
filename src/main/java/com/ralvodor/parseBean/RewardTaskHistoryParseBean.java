/*
 * Reward task history reply: count as a string, plus task and logs lists that share the TaskLogs
 * type, so ongoing and finished entries carry the same fields. Each TaskLogs holds int delta,
 * reward, times and max_times, string ids, status and remark, and a long createTime.
 */
package com.ralvodor.parseBean;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class RewardTaskHistoryParseBean extends BasisBean {
    /** count：待审批任务数目*/
    public String count;
    /** task:正在进行的任务*/
    public ArrayList<TaskLogs> task;
    /** logs:任务充值完成后的历史*/
    public ArrayList<TaskLogs> logs;

    public static class TaskLogs {

        public String name;
        public int delta;
        public int reward;
        public int times;
        public int max_times;
        public String id;
        public String memberid;
        public String actionId;
        public String refId;
        public String status;
        public String remark;
        public long createTime;

        @Override
        public String toString() {
            return "TaskLogs{" +
                    "name='" + name + '\'' +
                    ", delta=" + delta +
                    ", reward=" + reward +
                    ", times=" + times +
                    ", max_times=" + max_times +
                    ", id='" + id + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", actionId='" + actionId + '\'' +
                    ", refId='" + refId + '\'' +
                    ", status='" + status + '\'' +
                    ", remark='" + remark + '\'' +
                    ", createTime=" + createTime +
                    '}';
        }
    }

    /**
     * Lists task before count and logs and shows each entry through TaskLogs.toString; a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "RewardTaskHistoryParseBean{" +
                "task=" + task +
                ", count='" + count + '\'' +
                ", logs=" + logs +
                '}';
    }
}
