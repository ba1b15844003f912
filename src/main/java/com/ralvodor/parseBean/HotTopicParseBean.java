package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/**
 * Response bean holding a list of HotTopic items; each item is itself a BaseBean with post fields,
 * a cover list and an int ctype.
 */
public class HotTopicParseBean extends BaseBean {
    public ArrayList<HotTopic> data;

    @Override
    public String toString() {
        return "HotTopicParseBean [ errcode=" + errcode + ", errmsg=" + errmsg + ", data=" + data + " ]";
    }

    public static class HotTopic extends BaseBean {
        public String post_id;
        public String title;
        public String des;
        public String memberid;
        public String avatar;
        public ArrayList<String> cover;
        public int ctype;

        /**
         * True only when ctype equals 10; an unset ctype is 0, so it gives false.
         */
        public boolean isFeed() {
            return ctype == 10;
        }

        @Override
        public String toString() {
            return "HotTopic { post_id : " + post_id + " title : " + title + " des : " + des + " memberid : " + memberid + " avatar : " + avatar + "" +
                    " cover : " + cover + " ctype : " + ctype + " }";
        }
    }
}
