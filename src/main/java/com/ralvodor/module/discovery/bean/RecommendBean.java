/*
 * Data holder for a recommended item: an advanceId string plus a nested PostBean that carries
 * author display fields, media lists, counters and jump settings.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class RecommendBean extends BaseBean {


    public String advanceId;

    public RecommendBean.PostBean post;

    /**
     * Nested post record; every field is public with no initialiser, so values absent from the
     * input stay null for strings and lists and zero for numbers.
     */
    public static class PostBean {

        public String nick;
        public String avatar;
        public String color;
        public String coverSize;
        public String medal;
        public List<String> cover;
        public List<String> thumbnail;
        /**
         * 标签ID
         */
        public int tagId;
        public int isContentStream;
        public long id;
        public int pv;
        /**
         * pv, replys and likeCount are int counters, and isLike below is an int flag rather than a
         * boolean.
         */
        public int replys;
        /**
         * 是否点赞
         */
        public int isLike;
        /**
         * 点赞数量
         */
        public int likeCount;
        public int picOrVideo;
        /**
         * 跳转类型
         */
        public int pageJumpType;
        /**
         * 跳转路径
         */
        public String jumpLink;
        public int source;
        /**
         * 发表时间
         */
        public long create_time;
        public String plate_id;
        public String post_id;
        public String title;
        public long memberid;
    }
}
