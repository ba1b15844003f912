/*
 * Receives SpecialTopicLoader's result: the parsed topic bean, or null on failure.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.bean.SpecialTopicBean;

/**
 * description: 发现页专题详情数据加载监听器。
 */
public interface SpecialTopicListener {

    void onSpecialTopic(boolean success, SpecialTopicBean data);
}
