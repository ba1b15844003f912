/*
 * Parses a topic detail response and offers helpers for the topic's display time range, join
 * permission and ended state. isSuccess also needs data and data.topic to be present, not just
 * errcode 0.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.DateTimeUtils;

import java.util.Date;

public class TopicDetailParseBean extends BaseBean{
    public DataBean data;

    @Override
    public boolean isSuccess() {
        return errcode == 0 && data != null && data.topic != null;
    }

    public static class DataBean {
        public TopicBean topic;
    }

    public static class TopicBean {

        /**
         * 话题id
         */
        public int topicId;
        /**
         * 话题主题
         */
        public String name;
        /**
         * 话题说明
         */
        public String intro;
        /**
         * 话题banner
         */
        public String banner;
        /**
         * 参加活动须知
         */
        public String activityRule;

        public int status;
        /**
         * 是否可参与
         */
        public int canJoin;

        public long startTime;
        public long endTime;

        /**
         * startTime and endTime are in seconds. Each is multiplied by 1000 into milliseconds for
         * Date before both ends are formatted into the label.
         */
        public CharSequence getShowTime() {
            return String.format("活动时间： %s 至 %s",
                    DateTimeUtils.formatDate(new Date(startTime * 1000l)),
                    DateTimeUtils.formatDate(new Date(endTime * 1000l)));
        }

        public boolean canJoin() {
            return canJoin == 1;
        }

        /**
         * True once the clock passes endTime converted to milliseconds, so an unset endTime of 0
         * counts as ended.
         */
        public boolean isEnded() {
            return endTime * 1000l < System.currentTimeMillis();
        }
    }
}
