/*
 * Holds the parsed reply for a member's profile header; the base success flag comes from BaseBean,
 * and the member data sits in data.
 */
package com.ralvodor.community.attention;

import com.ralvodor.sharelibrary.base.BaseBean;

public class CommunityInfoUserBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * 粉丝数
         */
        public int fanCount;
        /**
         * 粉丝数文字表示
         */
        public String fanCountText;
        /**
         * 关注数
         */
        public int followCount;
        public String followCountText;
        /**
         * Raw follow state of the viewer toward this member; isAttentioned treats only 1 as
         * followed.
         */
        public int followStatus;
        /**
         * 获赞数
         */
        public int gainLikeCount;
        public String gainLikeCountText;
        public String name;
        public String photo;
        /**
         * 主贴数
         */
        public int publishCount;
        public String publishCountText;
        public String shortIntro;

        /**
         * Any value other than 1, including 0 or an unexpected code, counts as not followed.
         */
        public boolean isAttentioned() {
            return followStatus == 1;
        }
    }

}
