/*
 * Gson target for a story's reply list, where each reply carries author nick and photo, text, an
 * optional picture with its size, a like count, an id, a time and a like flag.
 */
package com.ralvodor.module.home.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class StoryReplyListParseBean extends BaseBean {

    public List<ReplyBean> data;

    public static class ReplyBean implements Serializable {
        public String nick;
        public String photo;
        public String content;
        public String pic;
        public String picSize;
        public String likeCount;
        public int replyId;
        public long createTime;
        /**
         * Only the value 1 counts as liked in isLike(), so the default 0 or any other number reads
         * as not liked.
         */
        public int isLike = 0;

        public boolean isLike() {
            return isLike == 1;
        }
    }
}
