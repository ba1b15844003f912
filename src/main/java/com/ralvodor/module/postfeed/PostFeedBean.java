/*
 * Holds one feed reply in public fields: data lists the entries, and each entry carries a post,
 * its comments, the reader's own comment and an ad. PostFeedActivity edits these objects in place
 * after like, unlike and follow calls, so the rows show the new state without a reload.
 */
package com.ralvodor.module.postfeed;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * A page of the post feed (the posts of a plate or topic shown one after another): each entry is a
 * post with its author, pictures or video, recommended goods, counts and sharing data, the first
 * comment and the reader's own comment, or an ad.
 */
public class PostFeedBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * Can be null; PostFeedActivity ignores every action on an entry whose post is null.
         */
        public PostBean post;
        public List<CommentListBean> commentList;
        public CommentListBean myComment;
        public BeiliaoAdBean beiliaoAd;

        public static class PostBean {
            public String postId;
            public String plateId;
            public String title;
            public String content;
            public long createTime; // seconds
            /**
             * likeCount and isLike are updated together by the like and unlike callbacks, so the
             * two stay in step.
             */
            public int likeCount;
            public int replyCount;
            public int isLike; // 1 liked by the reader
            /**
             * Can be null. Follow taps are then ignored, and the author id is sent as an empty
             * string.
             */
            public UserBean user;
            public VideoBean video;
            public List<ImageBean> imagesList;
            public RecommendGoodsBean recommendGoods;
            public ShareInfoBean shareInfo;
            public MiniProgramInfoBean miniProgramInfo;

            public static class ImageBean {
                public String url;
            }

            public static class VideoBean {
                public String videoUrl;
                public String videoThumbnail;
            }

            public static class RecommendGoodsBean {
                public String link;
                public String pic;
                public String goodsTitle;
                public String price;
            }

            public static class ShareInfoBean {
                public String shareUrl;
                public String defaultContent;
            }

            public static class MiniProgramInfoBean {
                public String wxShareMiniproId;
                public String wxShareMiniproPath;
            }
        }

        public static class UserBean {
            /**
             * Sent to the presenter as its decimal text.
             */
            public long memberId;
            public String name;
            public String photo;
            public String shortIntro;
            /**
             * 1 means followed: a follow tap sends 0 for such a user and 1 for any other value,
             * and the success callback writes the new value here.
             */
            public int followStatus;
        }

        public static class CommentListBean {
            public String content;
            public UserBean user;
        }

        public static class BeiliaoAdBean {
            public String adImage;
            public String adJumpUrl;
        }
    }
}
