/*
 * Wraps the live data in DataBean: the current play count and a list of comments. CommentsBean
 * keeps the raw isFlower int and turns it into a boolean.
 */
package com.ralvodor.sharelibrary.bean.live;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Real-time data of a live programme (plus/live/realtime_data): how many watch it and the comments
 * and flowers posted after the lastCommentId asked for, oldest first.
 */
public class LivePlayInteractiveBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public int playCount;
        public List<CommentsBean> comments;

        /** A comment, or a flower (isFlower 1, empty content) sent by a viewer. */
        public static class CommentsBean {
            /**
             * Comment id, a long, which a request can pass back as lastCommentId.
             */
            public long id;
            public String nick;
            public String content;
            public int isFlower;

            /**
             * Only 1 marks a flower; any other value is an ordinary comment.
             */
            public boolean isFlower() {
                return isFlower == 1;
            }
        }
    }
}
