/*
 * Holds one page of a member's published posts as parsed from the server reply, and is used by
 * both PostListAdapter and HistoryAdapter.
 */
package com.ralvodor.community.attention;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class CommunityInfoUserRecordBean  extends BaseBean {

    /**
     * May be null or empty; CommunityInfoFragment treats either case as "no more posts" and turns
     * load-more off.
     */
    public List<PostBean> post;

    public static class PostBean {

        /**
         * The field name matches the snake-case JSON key directly, as post_id and plate_id do.
         */
        public long create_time;

        /**
         * 第一张图片 格式为WxH
         */
        public String coverSize;

        /**
         * 成员id
         */
        public String memberid;
        /**
         * 成员头像
         */
        public String avatar;
        /**
         * 成员昵称
         */
        public String nick;

        /**
         * 帖子标题
         */
        public String title;

        /**
         * 帖子id
         */
        public String post_id;

        /**
         * 帖子板块编号
         */
        public String plate_id;

        /**
         * 观看数
         */
        public int pv;
        /**
         * 是否点赞  1是 0否
         */
        public int isLike;
        /**
         * 点赞数
         */
        public int likeCount;
        /**
         * 回复数
         */
        public int replys;
        /**
         * 大图
         */
        public List<String> cover;
        /**
         * 缩略图
         */
        public List<String> thumbnail;
        /**
         * 0：未知（不处理）
         1：图片
         2：视频
         */
        public int picOrVideo;

        /**
         * 是否为视频
         */
        public boolean isVideo() {
            // Only 2 counts as video; both 0 (unknown) and 1 (picture) leave the video icon
            // hidden.
            return picOrVideo == 2;
        }

    }
}
