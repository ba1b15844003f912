/*
 * Wraps one HotTopicAd in data. toString embeds that object's own toString, or "null" when data is
 * absent.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class TopicDetailAd extends BaseBean {
    public HotTopicAd data;

    @Override
    public String toString() {
        return "TopicDetailAd{" +
                "data=" + data +
                '}';
    }
}
