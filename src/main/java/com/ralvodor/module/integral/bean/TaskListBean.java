/*
 * Carries two task lists of the same item type plus the sign-in totals beside them; each
 * TaskItemBean is a plain holder with getters and setters. taskId is an int, so an unset id reads
 * 0, while reward, times and completeTimes may be null.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * parent/reward/task/list: the points tasks, the seven sign-in days and today's sign-in state (signInStatus 1 = signed in today).
 */
public class TaskListBean extends BaseBean {
    public List<TaskItemBean> list;
    /**
     * Same item type as list, held in a separate field.
     */
    public List<TaskItemBean> loginTaskList;
    public Integer loginDayNum;
    /**
     * An int, unlike the Integer fields beside it, so an absent value reads 0, which is not the
     * signed-in value 1.
     */
    public int signInStatus;
    /**
     * Integer, so it may be null; unboxing a null throws.
     */
    public Integer tomorrowSignInReward;

    public static class TaskItemBean implements Serializable {
        private int taskId;
        private String name;
        private String remark;
        private Integer reward;
        private Integer times;
        /**
         * times and completeTimes are separate Integers; nothing here compares them or keeps one
         * below the other.
         */
        private Integer completeTimes;
        private String url;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Integer getReward() {
            return reward;
        }

        public void setReward(Integer reward) {
            this.reward = reward;
        }

        public Integer getTimes() {
            return times;
        }

        public void setTimes(Integer times) {
            this.times = times;
        }

        public Integer getCompleteTimes() {
            return completeTimes;
        }

        public void setCompleteTimes(Integer completeTimes) {
            this.completeTimes = completeTimes;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
