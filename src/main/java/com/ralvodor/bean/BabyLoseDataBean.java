/*
 * Serializable response with one BabyLostBean and two message strings, extending BasisBean.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.base.BasisBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目名称：模块
 * 类的介绍：bean
 */
public class BabyLoseDataBean extends BasisBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization reading older serialized instances after
     * compatible class changes; changing it makes such data unreadable.
     */
    public static final long serialVersionUID = 1L;

    public BabyLostBean babyLost;
    public String success_submit_msg;
    public String search_advice;

    public static class BabyLostBean implements Serializable {

        public String contact_phone;
        public String baby_name;
        public String gender;
        public String lost_desc;
        public int       age;
        /**
         * lost_time is a long here, while AlarmDataBean keeps its lost time as a string.
         */
        public long lost_time;
        public String     lost_addr;
        public ArrayList<String> baby_img;
        public LngLatBean         addr_lng_lat;

    }

    public static class LngLatBean implements Serializable {
        /**
         * lng : 116.456789
         * lat : 36.5476832
         */

        public String lng;
        public String lat;
    }
}
