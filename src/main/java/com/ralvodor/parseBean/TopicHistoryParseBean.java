/*
 * Parses a topic history response holding two lists of topic entries. isSuccess adds a non-null
 * data check to the base rule.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TopicHistoryParseBean extends BaseBean{

    public DataBean data;



    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }

    public static class DataBean implements Serializable{
        public List<TopicsBean> topicTags;
        public List<TopicsBean> topics;


    }


    public static class TopicsBean implements Serializable{
        public int topicId;
        public String name;
        public String banner;
        public int startTime;
        public int endTime;

        public int conJoin;

        /**
         * startTime and endTime are int seconds. Multiplying by the long 1000l widens the value
         * first, so 1,700,000,000 becomes 1,700,000,000,000 without overflowing int.
         */
        public CharSequence getShowTime(){
            return String.format("%s 至 %s",
                    DateTimeUtils.formatDate(new Date(startTime * 1000l)),
                    DateTimeUtils.formatDate(new Date(endTime * 1000l)));
        }

        /**
         * True while the end time is still ahead of the clock.
         */
        public boolean isValid(){
            return endTime *1000l > System.currentTimeMillis();
        }

    }


}
