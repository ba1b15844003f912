/*
 * Parses a topic's post list. isSuccess needs errcode 0 and non-null data and data.posts, so an
 * empty posts list still counts as success.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.ClassChatListBean;

import java.io.Serializable;
import java.util.List;

public class TopicPostsParseBean extends BaseBean{

    public DataBean data;

    @Override
    public boolean isSuccess() {
        return errcode == 0 && data != null && data.posts != null;
    }

    public static class DataBean implements Serializable{
        public List<ClassChatListBean> posts;
    }

}
