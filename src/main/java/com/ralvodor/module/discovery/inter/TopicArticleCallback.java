/*
 * Callback that receives a topic's article list along with an isRefresh flag.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.bean.SpecialTopicBean;

public interface TopicArticleCallback {

    void onGetTopicArticleListFinish(boolean isRefresh, SpecialTopicBean specialTopicBean);

}
