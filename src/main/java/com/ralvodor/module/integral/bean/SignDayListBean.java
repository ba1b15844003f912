/*
 * Holds the sign-in row as a list of plain items whose three fields are primitives, so an item
 * never set reads day 0, task 0 and unchecked.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The sign-in days row (built on the client from the login tasks).
 */
public class SignDayListBean extends BaseBean {
    /**
     * May be null as well as empty.
     */
    public List<DayItemBean> list;

    public static class DayItemBean implements Serializable {
        private int day;
        private int taskId;
        private boolean imgChecked;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public boolean getImgChecked() {
            return imgChecked;
        }

        public void setImgChecked(boolean imgChecked) {
            this.imgChecked = imgChecked;
        }
    }
}
