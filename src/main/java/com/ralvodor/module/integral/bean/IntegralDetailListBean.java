/*
 * Wraps the points log in a BaseBean; each DetailItemBean is a plain holder with getters and
 * setters, and its fields are objects, so any of them may be null.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * parent/reward/log_list: the points log, one line per change.
 */
public class IntegralDetailListBean extends BaseBean {
    public List<DetailItemBean> list;

    public static class DetailItemBean implements Serializable {
        private String title;
        /**
         * Integer, so it can be null; unboxing a null delta into an int throws.
         */
        private Integer delta;
        /**
         * Kept as the raw string, not parsed into a date here.
         */
        private String createTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getDelta() {
            return delta;
        }

        public void setDelta(Integer delta) {
            this.delta = delta;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
