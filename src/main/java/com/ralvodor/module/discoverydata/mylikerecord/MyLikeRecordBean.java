/*
 * Holds the liked-posts response as parsed from JSON by GsonUtil: an envelope with data, whose
 * list carries one PostBean per liked post. The field names follow the JSON keys. isVideo is true
 * only when picOrVideo equals 2.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class MyLikeRecordBean extends BaseBean {

    public DataBean data;

    public static class DataBean extends BaseBean {
        public List<PostBean> list;
    }

    public static class PostBean extends BaseBean {
        public long create_time;
        public int likeCount;
        public int replys;
        public int pv;
        public String title;
        public String avatar;
        public String memberid;
        public String nick;
        public String post_id;
        public List<String> cover;
        public List<String> thumbnail;
        public String plate_id;
        public int picOrVideo;

        public boolean isVideo() {
            return picOrVideo == 2;
        }
    }
}
