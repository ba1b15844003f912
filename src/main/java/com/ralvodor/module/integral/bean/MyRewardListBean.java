/*
 * Wraps the exchanged prizes in a BaseBean; each RewardItemBean is a plain holder with getters and
 * setters and no logic. Every field but status is a String, kept as it arrives, so codes, tracking
 * numbers and times are never parsed here.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * parent/reward/task/prize_list: the prizes the parent exchanged points for.
 */
public class MyRewardListBean extends BaseBean {
    public List<RewardItemBean> list;

    public static class RewardItemBean implements Serializable {
        private String prizeName;
        /**
         * A URL string only; loading the image is left to whoever reads it.
         */
        private String coverUrl;
        private String prizeCode;
        private String courierNumber;
        /**
         * status is a number and statusStr its text; the two are set independently, and nothing
         * here keeps them in agreement.
         */
        private Integer status;
        private String statusStr;
        /**
         * Raw string, not parsed into a date.
         */
        private String createTime;

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getPrizeCode() {
            return prizeCode;
        }

        public void setPrizeCode(String prizeCode) {
            this.prizeCode = prizeCode;
        }

        public String getCourierNumber() {
            return courierNumber;
        }

        public void setCourierNumber(String courierNumber) {
            this.courierNumber = courierNumber;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
