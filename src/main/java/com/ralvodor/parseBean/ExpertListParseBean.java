/*
 * Parses an expert post list for a plate: the plate name and id at the top level, and a list of
 * Expert entries. Each entry carries author fields, cover images, a creation time and counts. The
 * toString methods only build log text, and the beans hold no other logic.
 */
package com.ralvodor.parseBean;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 宝贝版宝贝圈专家Model类
 */
public class ExpertListParseBean extends BasisBean {

    public String plate_name;
    public String plate_id;
    public ArrayList<Expert> data;

    @Override
    public String toString() {
        return "ExpertListParseBean{" +
                "data=" + data +
                ", plate_name='" + plate_name + '\'' +
                ", plate_id='" + plate_id + '\'' +
                '}';
    }

    /**
     * Each entry carries its own plate_id and post_id, separate from the list-level plate_id.
     */
    public static class Expert {
        public String plate_id;
        public String post_id;
        public String title;
        public String memberid;
        public String avatar;
        public String medal;
        public String color;
        public String nick;
        public ArrayList<String> cover;
        /**
         * create_time is a long while replys and pv stay strings, so numeric use of those two
         * needs parsing.
         */
        public long create_time;
        public String replys;
        public String pv;

        @Override
        public String toString() {
            return "Expert{" +
                    "plate_id='" + plate_id + '\'' +
                    ", post_id='" + post_id + '\'' +
                    ", title='" + title + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", medal='" + medal + '\'' +
                    ", color='" + color + '\'' +
                    ", nick='" + nick + '\'' +
                    ", cover=" + cover +
                    ", create_time=" + create_time +
                    ", replys=" + replys +
                    ", pv=" + pv +
                    '}';
        }
    }
}
